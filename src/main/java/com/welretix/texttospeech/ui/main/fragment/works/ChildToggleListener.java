/*
 * Toggles the inline menu of one own-work row in the expandable list: a click on the already
 * selected child resets both selection fields to -1, any other click selects this child and group,
 * then every row is redrawn.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.View;

class ChildToggleListener implements View.OnClickListener {
	private final int position;
	private final int group;
	final WorkExpandableAdapter adapter;

	ChildToggleListener(WorkExpandableAdapter adapter, int position, int group) {
		this.adapter = adapter;
		this.position = position;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectedChild == position) {
			adapter.selectedChild = -1;
			adapter.selectedGroup = -1;
		} else {
			adapter.selectedChild = position;
			adapter.selectedGroup = group;
		}
		adapter.notifyDataSetChanged();
	}

}
