/*
 * Expandable-list adapter for online background music, where each group row shows a category name
 * and each child row shows a song with its price and size. Groups come from the list passed in,
 * and children come from each category's items. Rows are recycled through view holders kept in the
 * view tag. A click on a child row reaches the OnlineSongListener through OnlineItemClickListener
 * rather than through the list's own child-click handling.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicCategory;
import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicItem;
import com.welretix.util.ScreenUtils;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class SongListAdapter extends BaseExpandableListAdapter
{
    /**
     * The category list must not be null, because getGroupCount calls size on it.
     */
    ArrayList<BgMusicCategory> groups;

    OnlineSongListener listener;

    /**
     * Separator thickness in pixels, set once in the constructor from the screen width.
     */
    private int separatorHeight;

    public static interface OnlineSongListener
    {
        void onItemClick(BgMusicItem item);
    }

    public SongListAdapter(ArrayList<BgMusicCategory> groups, OnlineSongListener listener)
    {
        this.groups = groups;
        this.listener = listener;

        int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getInstance());
        // Wider screens get a thicker line: a width of 1080 gives 2, a width of 720 gives 1, and
        // exactly 960 still gives 1.
        if (screenWidth > 960) {
            separatorHeight = 2;
        }
        else {
            separatorHeight = 1;
        }
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A null category counts as having no children, so it expands to nothing.
        return groups.get(groupPosition) != null ? groups.get(groupPosition).items.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children are not selectable, so clicks on them are handled by the listener set on each
        // child view.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.home_work_group_item, null);
            holder = new GroupViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.bgm_col_name);
            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        BgMusicCategory group = groups.get(groupPosition);
        // For a null category the name is not set, so a recycled row keeps its earlier text.
        if (group != null) {
            holder.nameText.setText(group.typeName);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
        final ChildViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.onlinechild_item, null);
            holder = new ChildViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.bgm_name);
            holder.separator = convertView.findViewById(R.id.sep_line);
            holder.infoText = (TextView) convertView.findViewById(R.id.bgm_info);
            convertView.setTag(holder);
        }
        else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Visibility and height are set on every bind, so a recycled row always gets the current
        // separator.
        holder.separator.setVisibility(View.VISIBLE);
        holder.separator.getLayoutParams().height = separatorHeight;

        BgMusicCategory group = groups.get(groupPosition);
        if (group != null && group.items.size() > 0)
        {
            BgMusicItem item = group.items.get(childPosition);
            if (item != null)
            {
                holder.nameText.setText(item.name);
                // A score of 0 shows a free label with the size; otherwise the coin count comes
                // first, so score 5 and size 3.2 show 5 coins and 3.2MB.
                if (item.score == 0) {
                    String infoText = String.format("免费  %sMB", item.size);
                    holder.infoText.setText(infoText);
                }
                else {
                    String infoText = String.format("%d个金币  %sMB", item.score, item.size);
                    holder.infoText.setText(infoText);
                }
            }

            // A new listener is attached on each bind, so a click reports the item now in this row
            // and not the one it showed before it was recycled.
            convertView.setOnClickListener(new OnlineItemClickListener(this, item));
        }

        return convertView;
    }

    private static class GroupViewHolder
    {
        public TextView nameText;
    }

    private static class ChildViewHolder
    {
        public TextView nameText;

        public View separator;

        public TextView infoText;
    }
}
