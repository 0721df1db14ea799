/*
 * Shows a splash screen and, after a delay, opens HomeActivity and finishes itself. A static
 * handler holds the activity only through a weak reference and posts message 0, which calls
 * launchHome. onResume and onPause report the screen to the analytics agent.
 */
package com.welretix.texttospeech.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.my.ggjmly.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

	/**
	 * A static handler class with a weak reference means a queued message does not keep a closed
	 * splash in memory.
	 */
	private SplashHandler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The delay is 1500 ms. A splash closed before then removes the message in onDestroy.
		handler.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
	}

	private void launchHome() {
		// open the home interface
		Intent i = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(i);
		// Finishing takes the splash off the back stack, so pressing back from home does not
		// return here.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private static class SplashHandler extends Handler {

		private WeakReference<SplashActivity> activityRef;

		public SplashHandler(SplashActivity act) {
			activityRef = new WeakReference<SplashActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityRef.get();
			// A cleared reference means the activity is gone, so the message is ignored.
			if (activity != null) {
				activity.launchHome();
			}
		}

	}
}
