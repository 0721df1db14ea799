/*
 * Flat list adapter that shows three sections of music one after another: available items first,
 * then activated, then downloaded. The cached section counts split each row's position into a
 * section and an index within it, and the first row of each section also shows that section's
 * header. Row and delete-button clicks go through small listener classes to the MusicListListener,
 * with type code 0, 1 or 2 for the three sections. The click listeners write selectedPosition, and
 * getView and getSelectedItem read it.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.download.DownloadTask;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter
{
    /**
     * Any section list may be null, which counts as empty.
     */
    private ArrayList<DownloadTask> availableList;
    private ArrayList<DownloadTask> activatedList;
    private ArrayList<DownloadTask> downloadedList;
    /**
     * These are the cached section sizes that getView uses to map a row to a section; setLists and
     * getCount refresh them.
     */
    private int availableCount;
    private int activatedCount;
    private int downloadedCount;

    /**
     * Holds the adapter-wide row of the last selected item, or -1 for none; the row click
     * listeners and setSelectedPosition write it.
     */
    int selectedPosition = -1;

    MusicListListener listener;

    /**
     * type is 0 for available, 1 for activated and 2 for downloaded, and position is the item's
     * index in that section's list.
     */
    public static interface MusicListListener
    {
        void onItemClick(DownloadTask item, int type, int position);
        void onItemDelete(DownloadTask item, int type, int position);
    }

    public MusicListAdapter(ArrayList<DownloadTask> downloadedList,
                            ArrayList<DownloadTask> activatedList,
                            ArrayList<DownloadTask> availableList,
                            MusicListListener listener){
        setLists(downloadedList, activatedList, availableList);

        this.listener = listener;
    }

    public DownloadTask getSelectedItem()
    {
        // Only available rows count. After an activated row is clicked, selectedPosition is at or
        // past availableCount, so this returns null. For example, with 2 available items,
        // selection 1 returns the second item and selection 3 returns null.
        if (availableList != null && selectedPosition >= 0 && availableCount > selectedPosition)
        {
            return availableList.get(selectedPosition);
        }

        return null;
    }

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }

    public void setLists(ArrayList<DownloadTask> downloadedList,
                         ArrayList<DownloadTask> activatedList,
                         ArrayList<DownloadTask> availableList)
    {
        this.downloadedList = downloadedList;
        this.activatedList = activatedList;
        this.availableList = availableList;

        // Counts are taken here and again in getCount, and a null list counts as 0.
        downloadedCount = (downloadedList != null) ? downloadedList.size() : 0;
        activatedCount = (activatedList != null) ? activatedList.size() : 0;
        availableCount = (availableList != null) ? availableList.size() : 0;
    }

    @Override
    public int getCount() {
        // Recounting on each call picks up lists changed in place without a call to setLists, and
        // keeps the counts getView uses in step with the total reported. For example, 2 available,
        // 3 activated and 4 downloaded items give 9 rows.
        downloadedCount = (downloadedList != null) ? downloadedList.size() : 0;
        activatedCount = (activatedList != null) ? activatedList.size() : 0;
        availableCount = (availableList != null) ? availableList.size() : 0;

        return downloadedCount + activatedCount + availableCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.localmusic_item, null);
            holder = new ViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.part_title_layout);
            holder.titleText = (TextView)convertView.findViewById(R.id.part_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.localmusic_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.localmusic_title);
            holder.infoText = (TextView) convertView.findViewById(R.id.localmusic_desc);

            holder.subIcon = (ImageView) convertView.findViewById(R.id.localmusic_subimg);
            holder.infoLayout =  convertView.findViewById(R.id.bgm_info_layout);
            holder.deleteButton = convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still carries the last row's state, so the marker is hidden and the
        // delete button shown before each bind; the available branch may change them back.
        holder.subIcon.setVisibility(View.GONE);

        holder.deleteButton.setVisibility(View.VISIBLE);

        DownloadTask item = null;
        // With 2 available, 3 activated and 4 downloaded items, rows 0-1 are available, rows 2-4
        // are activated with index row minus 2, and rows 5-8 are downloaded with index row minus
        // 5.
        if (position < availableCount)
        {
            // Only the first row of a section shows the header; the other rows hide it explicitly,
            // because a recycled view may have shown it.
            if (position == 0)
            {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(MyApplication.getInstance().getString(R.string.bgmusic_available));
                if (availableList == null || availableList.size() == 0)
                {
                    holder.infoLayout.setVisibility(View.GONE);

                    convertView.setOnClickListener(null);

                    return convertView;
                }
                else {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            item = availableList.get(position);
            holder.nameText.setText(item.name);
            holder.infoText.setText("已购买");

            holder.icon.setImageResource(R.drawable.download_music_play);

            // The delete button of a selected item becomes INVISIBLE rather than GONE, so the row
            // keeps its layout.
            if (item.selected)
            {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            // The listeners capture this row's item and position when the row is bound, so a fresh
            // one is set on every bind.
            convertView.setOnClickListener(new AvailableItemClickListener(this, position, item));

            holder.deleteButton.setOnClickListener(new DeleteAvailableClickListener(this,item,position));

            // The marker appears only in the available section, where the row number and the list
            // index agree.
            if (position == selectedPosition) {
                holder.subIcon.setVisibility(View.VISIBLE);
            }
        }
        else if (position >= availableCount && position < availableCount + activatedCount)
        {
            if (position == availableCount)
            {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(MyApplication.getInstance().getString(R.string.bgmusic_activated));
                if (activatedList == null || activatedList.size() == 0)
                {
                    holder.infoLayout.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);
                    return convertView;
                }
                else {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            holder.infoLayout.setVisibility(View.VISIBLE);

            holder.infoLayout.setVisibility(View.VISIBLE);
            // For example, row 3 with 2 available items is index 1 in activatedList.
            int index = position - availableCount;
            item = activatedList.get(index);
            holder.nameText.setText(item.name);

            String infoText = String.format("%d金币", item.score);
            holder.infoText.setText(infoText);

            holder.icon.setImageResource(R.drawable.download_music_play);

            convertView.setOnClickListener(new ActivatedItemClickListener(this, position, item, index));

            holder.deleteButton.setOnClickListener(new DeleteActivatedClickListener(this,item,index));
        }
        else if (position >= availableCount + activatedCount && position < availableCount + activatedCount + downloadedCount)
        {
            if (position == availableCount + activatedCount)
            {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(MyApplication.getInstance().getString(R.string.bgmusic_downloadlist));
                if (downloadedList == null || downloadedList.size() == 0)
                {
                    holder.infoLayout.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);

                    return convertView;
                }
                else {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            holder.infoLayout.setVisibility(View.VISIBLE);

            int index = position - availableCount - activatedCount;
            item = downloadedList.get(index);
            holder.nameText.setText(item.name);

            // Progress is downloadedLength*100/totalLength in float; 512 of 2048 shows 25.0, and
            // %% prints a literal percent sign.
            String infoText = String.format("%d金币  %sMB  %.1f%%",
                    item.score,
                    item.size,
                    item.downloadedLength * 100.0f / item.totalLength);
            holder.infoText.setText(infoText);

            // The icon follows the download status, and Finished uses the same play icon as the
            // other sections.
            switch (item.status)
            {
                case Downloading:
                    holder.icon.setImageResource(R.drawable.downloading);
                    break;

                case Failed:
                    holder.icon.setImageResource(R.drawable.download_fail);
                    break;

                case Waiting:
                    holder.icon.setImageResource(R.drawable.download_waiting);
                    break;

                case Paused:
                    holder.icon.setImageResource(R.drawable.download_paused);
                    break;

                case Finished:
                    holder.icon.setImageResource(R.drawable.download_music_play);
                    break;
            }

            // Downloaded rows never get the selection marker, and clicking one leaves
            // selectedPosition unchanged.
            convertView.setOnClickListener(new DownloadItemClickListener(this, item, index));

            holder.deleteButton.setOnClickListener(new DeleteDownloadClickListener(this, item, index));
        }

        return convertView;
    }

    /**
     * Stored in the row's tag so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder
    {
        View titleLayout;
        TextView titleText;
        ImageView icon;
        TextView nameText;
        TextView infoText;
        ImageView subIcon;
        View infoLayout;
        View deleteButton;
    }
}
