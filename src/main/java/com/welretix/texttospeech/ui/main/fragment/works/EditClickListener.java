/*
 * Forwards a click on an expandable-list row's edit button to the adapter's action listener, with
 * the record bound to that row; ignored while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class EditClickListener implements View.OnClickListener {
	final WorkExpandableAdapter adapter;

	private final VoiceRecord work;

	EditClickListener(WorkExpandableAdapter adapter, VoiceRecord work) {
		this.adapter = adapter;
		this.work = work;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onEdit(work);
		}
	}
}
