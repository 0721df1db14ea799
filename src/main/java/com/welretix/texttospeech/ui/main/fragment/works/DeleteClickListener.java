package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

/**
 * The stored int is the child position in group 1, passed on with the work.
 */
class DeleteClickListener implements View.OnClickListener {
	final WorkExpandableAdapter adapter;
	private final VoiceRecord work;
	private final int position;

	DeleteClickListener(WorkExpandableAdapter adapter, VoiceRecord work,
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
