/*
 * Handles a share click in an own-work row: passes the row's record and its group index, which is
 * 1 for the user's works, to the listener's onShare; ignored while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class ShareClickListener implements View.OnClickListener {
	final WorkExpandableAdapter adapter;
	private final VoiceRecord work;
	private final int group;

	ShareClickListener(WorkExpandableAdapter adapter, VoiceRecord work, int group) {
		this.adapter = adapter;
		this.work = work;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onShare(work, group);
		}
	}
}
