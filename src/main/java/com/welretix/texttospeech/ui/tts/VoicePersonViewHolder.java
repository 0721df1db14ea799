/*
 * Holds references to the base view, cover image, name text and selection icon of one voice-person
 * row, looked up once when the holder is created so the adapter can bind without further lookups.
 */
package com.welretix.texttospeech.ui.tts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.ggjmly.R;

public class VoicePersonViewHolder extends RecyclerView.ViewHolder {

	public View baseView;
	public ImageView coverImg;
	public TextView nameText;

	public ImageView statusIcon;

	public VoicePersonViewHolder(View itemView) {
		super(itemView);
		baseView = itemView.findViewById(R.id.base_view);
		coverImg = (ImageView) itemView.findViewById(R.id.anchor_img_cover);
		nameText = (TextView) itemView.findViewById(R.id.anchor_name);
		statusIcon = (ImageView) itemView.findViewById(R.id.selected_status_icon);
	}

}
