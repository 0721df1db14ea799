/*
 * Forwards an export click from a flat-list row to the WorkListAdapter's action listener, with the
 * row's record; ignored while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class WorkExportListener implements View.OnClickListener {
	final WorkListAdapter adapter;
	private final VoiceRecord work;

	WorkExportListener(WorkListAdapter adapter, VoiceRecord work) {
		this.adapter = adapter;
		this.work = work;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onExport(work);
		}
	}
}
