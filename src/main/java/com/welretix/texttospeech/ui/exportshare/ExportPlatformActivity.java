/*
 * Shows a dialog-sized grid of apps that can receive a shared file, and sends the file named by
 * the PATH extra to the app that is tapped. onCreate reads the path, sizes the window, asks
 * ShareTargetResolver for targets and binds them through PlatformAdapter. A grid tap picks the
 * target at that position, and openPlatform sends an explicit ACTION_SEND to its activity and then
 * finishes. The cancel view finishes without sending.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.my.ggjmly.R;

import java.io.File;
import java.util.ArrayList;

public class ExportPlatformActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView platformGrid;
	private ArrayList<ShareTarget> shareTargets;
	private String sharePath;
	private TextView cancelButton;
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_platform);
		// The path must be read before any tap can reach openPlatform, which finishes without
		// sharing when the path is null.
		readPathExtra();
		applyWindowLayout();
		initViews();
	}

	/**
	 * Builds the combined audio and text send intent, and lets the resolver query, merge and sort
	 * the matching activities.
	 */
	private ArrayList<ShareTarget> loadShareTargets() {
		ShareTargetResolver resolver = new ShareTargetResolver(this);
		Intent shareIntent = resolver.createShareIntent();
		return resolver.queryTargets(shareIntent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}

	private void openPlatform(ShareTarget shareTarget) {
		if (sharePath == null) {
			this.finish();
			return;
		}
		ResolveInfo resolveInfo = shareTarget.getResolveInfo();
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type comes only from the extension: a path ending in .mp3 is sent as
		// audio/mpeg, and any other path as text/plain.
		intent.setType(sharePath.endsWith(".mp3") ? "audio/mpeg" : "text/plain");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
		// Setting the class name makes the intent explicit, so no chooser appears and the chosen
		// activity receives it directly.
		intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (shareTargets == null || shareTargets.isEmpty()) {
			return;
		}

		if (position >= shareTargets.size()) {
			return;
		}

		// Grid positions map one to one onto shareTargets because PlatformAdapter reads the same
		// list in the same order.
		ShareTarget shareTarget = shareTargets.get(position);
		if (shareTarget == null) {
			return;
		}
		openPlatform(shareTarget);
	}
	
	
	private void readPathExtra() {
		sharePath = (String) this.getIntent().getSerializableExtra("PATH");
	}

	private void applyWindowLayout() {
		android.view.WindowManager.LayoutParams p = this.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// dpToPx converts the 300 dp width to pixels, so a screen with density 2.0 gets 600 px;
		// the height follows the content.
		p.width = this.dpToPx(300);
		this.getWindow().setAttributes(p);
	}
	
	private void initViews() {
		platformGrid = (GridView) this
				.findViewById(R.id.activity_share_platform_grideview);
		shareTargets = loadShareTargets();
		if (shareTargets == null) {
			this.finish();
		}

		PlatformAdapter platformAdapter = new PlatformAdapter(this, shareTargets);
		platformGrid.setAdapter(platformAdapter);
		platformGrid.setOnItemClickListener(this);
		

		cancelButton = (TextView) this
				.findViewById(R.id.activity_share_platform_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
	}
	
	private int dpToPx(int dps) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// applyDimension multiplies by the display density and the cast truncates, so 300 dp at
		// density 1.5 gives 450 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, displayMetrics);
	}

}
