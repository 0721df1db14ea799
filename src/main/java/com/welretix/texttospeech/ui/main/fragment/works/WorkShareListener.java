/*
 * Forwards a share click from a flat-list row to onShare with a fixed group index of 0; ignored
 * while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class WorkShareListener implements View.OnClickListener {
	final WorkListAdapter adapter;
	private final VoiceRecord work;

	WorkShareListener(WorkListAdapter adapter, VoiceRecord work) {
		this.adapter = adapter;
		this.work = work;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onShare(work, 0);
		}
	}
}
