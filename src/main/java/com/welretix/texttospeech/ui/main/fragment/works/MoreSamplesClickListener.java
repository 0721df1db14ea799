/*
 * Forwards a click on the trailing row of the examples group to the adapter listener's
 * onMoreSamples, if a listener is set.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

class MoreSamplesClickListener implements View.OnClickListener {
	final WorkExpandableAdapter adapter;

	MoreSamplesClickListener(WorkExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onMoreSamples();
		}
	}
}
