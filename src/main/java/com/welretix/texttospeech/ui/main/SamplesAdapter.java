/*
 * Binds sample records to list rows that show a title, a line naming the background music and
 * voice, and a share button. Each bind attaches a new SampleShareClickListener holding that row's
 * record, and that listener calls back to the OnShareClickListener given at construction.
 */
package com.welretix.texttospeech.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class SamplesAdapter extends BaseAdapter {
    private ArrayList<VoiceRecord> samples;

    OnShareClickListener shareListener;

    public SamplesAdapter(ArrayList<VoiceRecord> samples,
                      OnShareClickListener listener) {
        this.samples = samples;
        this.shareListener = listener;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return samples.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record; callers that need the record must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String buildInfoText(String bgMusicName, String voiceName) {
        if(StringUtils.isEmpty(bgMusicName)){
            // Empty or null names are shown as the placeholder 无 so the line never has a blank.
            bgMusicName = "无";
        }
        if(StringUtils.isEmpty(voiceName)){
            voiceName = "无";
        }
        // The arguments are positional: %1$s is the music and %2$s the voice, so empty music and
        // voice voiceA gives 背景音乐:无   发音人:voiceA.
        return String.format("背景音乐:%1$s   发音人:%2$s",
                bgMusicName, voiceName);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SampleViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so its root layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.sample_item, null);
            holder = new SampleViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.work_name);
            holder.shareButton = convertView.findViewById(R.id.share);
            holder.info = (TextView) convertView.findViewById(R.id.tts_info);
            convertView.setTag(holder);
        }else{
            holder = (SampleViewHolder) convertView.getTag();
        }
        VoiceRecord item = samples.get(position);
        // The title falls back in order: desc, then title, then the text itself when both are
        // empty.
        if (StringUtils.isEmpty(item.desc)) {
            if (StringUtils.isEmpty(item.title)) {
                holder.title.setText(item.text);
            } else {
                holder.title.setText(item.title);
            }
        } else {
            holder.title.setText(item.desc);
        }
        holder.info.setText(buildInfoText(item.bgMusicName, item.voiceName));
        // A new listener on each bind keeps a recycled row's button tied to the record now shown,
        // not the one it first held.
        holder.shareButton.setOnClickListener(new SampleShareClickListener(this, item));
        return convertView;
    }

    public interface OnShareClickListener {
        void onShareClick(VoiceRecord record);
    }

    private static class SampleViewHolder {
        TextView title;
        TextView info;
        View shareButton;
    }

}
