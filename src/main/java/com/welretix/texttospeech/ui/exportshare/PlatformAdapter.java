/*
 * Binds each share target to a grid cell that shows its icon and label, and reuses inflated cells
 * through a holder stored in the view tag.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.ggjmly.R;

import java.util.ArrayList;

public class PlatformAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ShareTarget> targets;
	private Context context;
	private ViewHolder holder;
	public PlatformAdapter(Context context,ArrayList<ShareTarget> targets){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.targets = targets;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return targets != null ? targets.size():0;
	}

	@Override
	public Object getItem(int position) {
		return targets!=null?targets.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (targets == null || targets.size() <= 0) {
			return null;
		}
		if (convertView == null)
		{
			// The holder is kept in a field and reassigned on every call, so it points at
			// whichever cell is being bound.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_export_platform,parent, false);
			holder.icon = (ImageView)convertView.findViewById(R.id.adapter_export_platform_app_icon);
			holder.name = (TextView)convertView.findViewById(R.id.adapter_export_platform_app_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShareTarget shareTarget =targets.get(position);
		if (shareTarget == null) {
			return null;
		}
		// The icon is set as the background, so it is stretched to the image view's size.
		holder.icon.setBackgroundDrawable(shareTarget.getIcon());
		holder.name.setText(shareTarget.getLabel());
		return convertView;
	}
	
	final class ViewHolder
	{
		private ImageView icon;
		private TextView name;
	}

}
