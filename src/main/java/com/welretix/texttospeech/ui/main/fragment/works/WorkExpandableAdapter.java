/*
 * Shows two collapsible groups: group 0 lists up to four example recordings and a trailing "more"
 * row, and group 1 lists the user's own recordings and a trailing tip row. getChildView binds each
 * row and attaches small listener objects. Most of them call back through the shared listener
 * field, while an own work's arrow toggles selectedChild and selectedGroup and then redraws.
 * updateData swaps both lists and refreshes, and the child counts and the counts in the group
 * titles are derived from whichever lists are current.
 */
package com.welretix.texttospeech.ui.main.fragment.works;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.welretix.texttospeech.ui.main.fragment.works.WorkListAdapter.WorkActionListener;
import com.welretix.text.StringUtils;
import com.welretix.util.ScreenUtils;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class WorkExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The click listeners in this package that call it check it for null first.
	 */
	WorkActionListener listener;
	private ArrayList<VoiceRecord> myWorks;
	private ArrayList<VoiceRecord> exampleWorks;
	/**
	 * Child index in group 1 whose action menu is open, or -1 for none.
	 */
	int selectedChild = -1;
	/**
	 * Written together with selectedChild by the toggle listener; starts at 0.
	 */
	int selectedGroup;
	/**
	 * Pixel height written into every row's separator on each bind.
	 */
	private int separatorHeight;

	public WorkExpandableAdapter(ArrayList<VoiceRecord> myWorks,
			ArrayList<VoiceRecord> exampleWorks, WorkActionListener listener) {
		this.myWorks = myWorks;
		this.listener = listener;
		this.exampleWorks = exampleWorks;
		// thicker separator lines on larger screens
		if (ScreenUtils.getScreenWidth(MyApplication.getInstance()) > 960) {
			// For example, a width of 1080 takes this branch and gets 2; a width of 720 gets 1.
			separatorHeight = 2;
		} else {
			separatorHeight = 1;
		}
	}

	/**
	 * Keeps the given lists by reference; selectedChild is untouched, so an open menu stays on the
	 * same child index afterwards.
	 */
	public void updateData(ArrayList<VoiceRecord> myWorks,
			ArrayList<VoiceRecord> exampleWorks) {
		this.myWorks = myWorks;
		this.exampleWorks = exampleWorks;
		notifyDataSetChanged();
	}

	/**
	 * Changes only selectedChild and does not redraw, so the menu moves on the next refresh of the
	 * list.
	 */
	public void setSelectedPosition(int p) {
		selectedChild = p;
	}

	@Override
	public int getGroupCount() {
		// 0 is the examples group and 1 is the user's own works.
		return 2;
	}

	@Override
	public int getChildrenCount(int p) {
		// Example: 7 examples give 5 children (4 examples and the more row); 3 examples give 3 and
		// no more row; null gives 0. For own works, 2 records give 3 children, the last being the
		// tip; null or empty gives 1, only the tip.
		int childCount = 0;
		if (p == 0) {
			// at most four examples plus a "more" entry
			if (exampleWorks != null && exampleWorks.size() > 4) {
				childCount = 5;
			} else if (exampleWorks != null){
				childCount = exampleWorks.size();
			}
		} else if (p == 1) {
			// the last row holds a tip text
			if (myWorks == null) {
				childCount = 1;
			} else {
				childCount = myWorks.size() + 1;
			}
		}
		return childCount;
	}

	@Override
	public Object getGroup(int p) {
		return p;
	}

	@Override
	public Object getChild(int p, int c) {
		return c;
	}

	@Override
	public long getGroupId(int p) {
		return p;
	}

	@Override
	public long getChildId(int p, int c) {
		return p;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int p, boolean isExpand, View v, ViewGroup parent) {
		GroupHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.home_work_group_item, null);
			holder = new GroupHolder();
			holder.title = (TextView) v.findViewById(R.id.bgm_col_name);
			holder.icon = (ImageView) v.findViewById(R.id.group_icon);
			v.setTag(holder);
		} else {
			holder = (GroupHolder) v.getTag();
		}
		// The title is rebuilt on every bind, so its count follows the current list.
		if (p == 0) {
			holder.title.setText(buildExampleTitle());
		} else if (p == 1) {
			holder.title.setText(buildMyTitle());
		}

		if (!isExpand) {
			holder.icon.setImageResource(R.drawable.expand_arr_nor);
		} else {
			holder.icon.setImageResource(R.drawable.expand_arr_sel);
		}
		return v;
	}

	private String getExampleCountText() {
		// Gives for example "(3)" for three examples, and "(0)" when the list is null.
		return String.format("(%s)",
				exampleWorks == null ? "0" : String.valueOf(exampleWorks.size()));
	}

	private SpannableString buildExampleTitle() {
		String first = MyApplication.getInstance().getString(
				R.string.main_second_title);
		String second = getExampleCountText();
		SpannableString ss = new SpannableString(first + second);
		// Only the label, indices 0 to first.length(), gets the colour; the count suffix keeps the
		// view's own text colour.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
				first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private String getMyCountText() {
		return String.format("(%s)",
				myWorks == null ? "0" : String.valueOf(myWorks.size()));
	}

	private SpannableString buildMyTitle() {
		String first = MyApplication.getInstance().getString(
				R.string.main_first_title);
		String second = getMyCountText();
		SpannableString ss = new SpannableString(first + second);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
				first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public View getChildView(final int p, final int c, boolean last, View v,
			ViewGroup parent) {
		ChildHolder holder;
		if (v == null) {
			v = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.work_expand_child, null);
			holder = new ChildHolder();
			holder.workName = (TextView) v.findViewById(R.id.work_name);
			holder.ttsInfo = (TextView) v.findViewById(R.id.tts_info);
			holder.arrow = v.findViewById(R.id.arr);
			holder.arrowIcon = (ImageView) v.findViewById(R.id.arr_iv);
			holder.menuLayout = v.findViewById(R.id.menu_layout);
			holder.editButton = (TextView) v.findViewById(R.id.edit);
			holder.shareButton = (TextView) v.findViewById(R.id.share);
			holder.exportButton = (TextView) v.findViewById(R.id.export);
			holder.deleteButton = (TextView) v.findViewById(R.id.del);
			holder.moreSamples = (TextView) v.findViewById(R.id.more_samples);
			holder.workInfo = v.findViewById(R.id.work_info);
			holder.separator = v.findViewById(R.id.sep_line);
			v.setTag(holder);
		} else {
			holder = (ChildHolder) v.getTag();
		}

		// Reset first, because the tip row hides the separator and a recycled view would otherwise
		// stay hidden.
		holder.separator.setVisibility(View.VISIBLE);

		holder.separator.getLayoutParams().height = separatorHeight;
		if (p == 1) {
			// The last index of group 1 is the tip row. With 3 works c == 3 is the tip and shows
			// the sharing tip; with no works the count is 1 and the add-work tip is shown.
			if (c == getChildrenCount(p) - 1) {
				holder.moreSamples.setVisibility(View.VISIBLE);
				if (getChildrenCount(p) > 1) {
					holder.moreSamples.setText(R.string.share_work_tips);
				} else {
					holder.moreSamples.setText(R.string.add_work_tip);
				}
				holder.moreSamples.setTextColor(Color.parseColor("#999999"));
				holder.moreSamples.setTextSize(12);
				// Clears the more-samples listener this view may have received as the examples
				// group's last row, so the tip text does not react to clicks.
				holder.moreSamples.setOnClickListener(null);
				holder.menuLayout.setVisibility(View.GONE);
				holder.workInfo.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
			} else {
				holder.moreSamples.setVisibility(View.GONE);
				holder.workInfo.setVisibility(View.VISIBLE);
				// The open menu is identified by child index alone, and only group 1 rows compare
				// against it.
				if (c == selectedChild) {
					holder.menuLayout.setVisibility(View.VISIBLE);
					holder.arrowIcon.setImageResource(R.drawable.arrow_up);
				} else {
					holder.menuLayout.setVisibility(View.GONE);
					holder.arrowIcon.setImageResource(R.drawable.arrow_down);
				}

				// c is below myWorks.size() here, since only the last index is the tip row.
				final VoiceRecord work = myWorks.get(c);

				if (StringUtils.isEmpty(work.desc)) {
					if (StringUtils.isEmpty(work.title)) {
						holder.workName.setText(work.text);
					} else {
						holder.workName.setText(work.title);
					}
				} else {
					holder.workName.setText(work.desc);
				}
				// Unlike example rows, the voice name goes through the display-name lookup in
				// buildAnchorSubtitle.
				holder.ttsInfo.setText(buildAnchorSubtitle(work.bgMusicName,
						work.voiceName));

				// Fresh listeners on every bind capture this row's c, p and record, replacing the
				// ones left from the view's previous row.
				holder.arrow.setOnClickListener(new ChildToggleListener(this, c, p));

				holder.editButton.setOnClickListener(new EditClickListener(this, work));

				holder.shareButton.setOnClickListener(new ShareClickListener(this, work,
						p));

				holder.exportButton.setOnClickListener(new ExportClickListener(this, work));

				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, work,
						c));

			}
		} else {
			// Indices 0 to 3 are examples; index 4 exists only when there are more than four
			// examples and is the more row.
			if (c < 4) {
				holder.workInfo.setVisibility(View.VISIBLE);
				holder.menuLayout.setVisibility(View.GONE);
				holder.moreSamples.setVisibility(View.GONE);
				// Example rows never show the menu; the arrow shows a share icon and its click
				// goes to onShare through PlayClickListener.
				holder.arrowIcon.setImageResource(R.drawable.example_share);
				final VoiceRecord work = exampleWorks.get(c);
				if (StringUtils.isEmpty(work.desc)) {
					if (StringUtils.isEmpty(work.title)) {
						holder.workName.setText(work.text);
					} else {
						holder.workName.setText(work.title);
					}
				} else {
					holder.workName.setText(work.desc);
				}
				// Examples show the raw voiceName, with no display-name lookup.
				holder.ttsInfo.setText(buildSubtitle(work.bgMusicName, work.voiceName));
				holder.arrow.setOnClickListener(new PlayClickListener(this, work, p));

			} else {
				// The tip row of group 1 clears this click listener when it reuses the view.
				holder.moreSamples.setVisibility(View.VISIBLE);
				holder.moreSamples.setText("更多示例");
				holder.moreSamples.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.base_red));
				holder.moreSamples.setTextSize(14);
				holder.moreSamples.setOnClickListener(new MoreSamplesClickListener(this));
				holder.menuLayout.setVisibility(View.GONE);
				holder.workInfo.setVisibility(View.GONE);
			}
		}

		return v;
	}

	/**
	 * Formats the voice name, and appends the background music name only when one is set.
	 */
	private String buildSubtitle(String bgMusic, String person) {
		if (StringUtils.isEmpty(bgMusic)) {
			return String.format("发音人:%s", person);
		} else {
			return String.format("发音人:%1$s   背景音乐:%2$s", person, bgMusic);
		}
	}

	/**
	 * Takes the display name for person from the manager's name map. If that is empty it uses the
	 * text before the first newline, so "abc\nxyz" gives "abc". Any exception, such as a null
	 * person reaching split, is printed and the empty string is returned.
	 */
	private String buildAnchorSubtitle(String bgMusic, String person) {
		String workAnchorString = "";
		try {
			String chinesename = VoicePersionManage
					.instance(MyApplication.getInstance()).mAnchorNameMap
					.get(person);
			if (StringUtils.isEmpty(chinesename)) {
				chinesename = person.split("\n")[0];
			}
			if (StringUtils.isEmpty(bgMusic)) {
				workAnchorString = String.format("发音人:%s", chinesename);
			} else {
				workAnchorString = String.format("发音人:%1$s   背景音乐:%2$s",
						chinesename, bgMusic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return workAnchorString;
	}

	@Override
	public boolean isChildSelectable(int p, int c) {
		return true;
	}

	private static class GroupHolder {
		public TextView title;
		public ImageView icon;
	}

	/**
	 * One child row's views, found once at inflation and reused whenever the list recycles the
	 * row.
	 */
	private static class ChildHolder {
		View workInfo;
		TextView workName;
		TextView ttsInfo;
		View arrow;
		TextView editButton;
		TextView shareButton;
		TextView exportButton;
		TextView deleteButton;
		ImageView arrowIcon;
		View menuLayout;
		TextView moreSamples;
		View separator;
	}
}
