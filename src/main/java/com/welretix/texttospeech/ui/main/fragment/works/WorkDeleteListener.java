/*
 * Forwards a delete click from a flat-list row to the WorkListAdapter's action listener, with the
 * record and the row position captured when the view was bound; ignored while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class WorkDeleteListener implements View.OnClickListener {
	final WorkListAdapter adapter;
	private final VoiceRecord work;
	private final int position;

	WorkDeleteListener(WorkListAdapter adapter, VoiceRecord work,
			int position) {
		this.adapter = adapter;
		this.work = work;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onDelete(work, position);
		}
	}
}
