/*
 * Binds each VoiceRecord to a recycled row that shows its name, creation time and duration, plus
 * an arrow that toggles a menu of edit, share, export and delete buttons. Each bind attaches fresh
 * listener objects that capture the row's position and record. These call back through the
 * adapter's listener field, except the toggle listener, which rewrites expandedPosition and asks
 * for a full redraw. The WorkActionListener declared here is also the callback type of the
 * expandable adapter.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.text.StringUtils;
import com.my.ggjmly.R;

import java.util.ArrayList;

/**
 * Flat list of works where at most one row, expandedPosition, shows its action menu; the works are
 * given to the constructor.
 */
public class WorkListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private ArrayList<VoiceRecord> works;
	/**
	 * Starts at 0, so the first row shows its menu until it is toggled; -1 means no row is open.
	 */
	int expandedPosition;
	WorkActionListener listener;

	public WorkListAdapter(ArrayList<VoiceRecord> works) {
		this.works = works;
	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int p) {
		return p;
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(final int p, View v, ViewGroup parent) {
		WorkItemHolder holder;
		// Views are inflated once and then reused with their holder in the tag, so everything
		// below is set again for each reused view.
		if (v == null) {
			v = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.work_item, null);
			holder = new WorkItemHolder();
			holder.workName = (TextView) v.findViewById(R.id.work_name);
			holder.birthTime = (TextView) v.findViewById(R.id.birth_time);
			holder.duration = (TextView) v.findViewById(R.id.dur);
			holder.arrow = v.findViewById(R.id.arr);
			holder.arrowIcon = (ImageView) v.findViewById(R.id.arr_iv);
			holder.menuLayout = v.findViewById(R.id.menu_layout);
			holder.editButton = (TextView) v.findViewById(R.id.edit);
			holder.shareButton = (TextView) v.findViewById(R.id.share);
			holder.exportButton = (TextView) v.findViewById(R.id.export);
			holder.deleteButton = (TextView) v.findViewById(R.id.del);
			v.setTag(holder);
		} else {
			holder = (WorkItemHolder) v.getTag();
		}

		if (p == expandedPosition) {
			holder.menuLayout.setVisibility(View.VISIBLE);
			holder.arrowIcon.setImageResource(R.drawable.arrow_up);
		} else {
			holder.menuLayout.setVisibility(View.GONE);
			holder.arrowIcon.setImageResource(R.drawable.arrow_down);
		}

		final VoiceRecord work = works.get(p);
		
		// The name falls back from desc to title to the spoken text, skipping empty ones.
		if (StringUtils.isEmpty(work.desc)) {
			if (StringUtils.isEmpty(work.title)) {
				holder.workName.setText(work.text);
			} else {
				holder.workName.setText(work.title);
			}
		} else {
			holder.workName.setText(work.desc);
		}
		
		holder.birthTime.setText(work.time);
		holder.duration.setText(work.getDurationText());

		// New listeners replace those of the view's previous row, so a click acts on the row
		// currently shown.
		holder.arrow.setOnClickListener(new WorkToggleListener(this, p));

		holder.editButton.setOnClickListener(new WorkEditListener(
				this, work));

		holder.shareButton.setOnClickListener(new WorkShareListener(
				this, work));

		holder.exportButton.setOnClickListener(new WorkExportListener(
				this, work));

		holder.deleteButton.setOnClickListener(new WorkDeleteListener(
				this, work, p));

		return v;
	}

	private static class WorkItemHolder {
		TextView workName;
		TextView birthTime;
		TextView duration;
		View arrow;
		TextView editButton;
		TextView shareButton;
		TextView exportButton;
		TextView deleteButton;

		ImageView arrowIcon;
		View menuLayout;
	}

	/**
	 * group is 0 for examples and 1 for own works in the expandable list, and always 0 from the
	 * flat list. position is the row index at bind time.
	 */
	public interface WorkActionListener {
		void onEdit(VoiceRecord record);

		void onShare(VoiceRecord record, int group);

		void onExport(VoiceRecord record);

		void onDelete(VoiceRecord record, int position);

		void onMoreSamples();
	}
}
