/*
 * Opens the clicked row's menu in the flat works list, or closes it by setting expandedPosition to
 * -1 if that row was already open, then redraws every row.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

class WorkToggleListener implements View.OnClickListener {
	final WorkListAdapter adapter;
	private final int position;

	WorkToggleListener(WorkListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.expandedPosition == position) {
			adapter.expandedPosition = -1;
		} else {
			adapter.expandedPosition = position;
		}
		adapter.notifyDataSetChanged();
	}
}
