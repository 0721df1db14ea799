/*
 * Handles the arrow of an example row: a click passes that row's record and its group index, which
 * is 0 for examples, to the listener's onShare; ignored while no listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class PlayClickListener implements View.OnClickListener {
	private final VoiceRecord work;
	private final int group;
	final WorkExpandableAdapter adapter;

	PlayClickListener(WorkExpandableAdapter adapter, VoiceRecord work, int group) {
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
