/*
 * Hosts the main screen: a two-page ViewPager with a work list and a user centre, a tab bar that
 * follows the current page, and a button that opens text-to-speech input. onCreate wires the
 * views, builds the fragment list in page order, asks for storage and then phone-state permission,
 * creates the storage folders and starts an update check. Permission results drive a chain:
 * granting storage recreates the folders and asks for phone state next, while refusing either one
 * shows a dialog whose confirm ends the process. Tab clicks and page scrolls both update the tab
 * icons and colours.
 */
package com.welretix.texttospeech.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.base.update.AppUpdater;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;
import com.welretix.texttospeech.ui.main.fragment.WorkFragment;
import com.welretix.texttospeech.ui.tts.TTSActivity;
import com.my.ggjmly.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * The index in this list is the page index; tab clicks assume the work list is 0 and the user
	 * centre is 1.
	 */
	List<Fragment> fragments;
	ViewPager viewPager;

	TextView listTab;
	TextView userTab;

	int selectedPage = -1;
	boolean firstResumeDone;
	AppUpdater updateChecker;

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// This activity handles all three clicks in onClick and switches on the view id.
		this.findViewById(R.id.btn_add).setOnClickListener(this);
		this.findViewById(R.id.tabbar_list_id).setOnClickListener(this);
		this.findViewById(R.id.tabbar_usercenter_id).setOnClickListener(
				this);
		// 初始化界面
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		// 填充Fragments到数组中
		fragments = new ArrayList<Fragment>();
		WorkFragment workFragment = new WorkFragment();
		fragments.add(workFragment);
		UserCenterFragment userCenterFragment = new UserCenterFragment();
		fragments.add(userCenterFragment);
		// 设置适配器
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

		listTab = (TextView) findViewById(R.id.tabbar_list_id);
		userTab = (TextView) findViewById(R.id.tabbar_usercenter_id);

		com.umeng.fb.FeedbackAgent agent = new com.umeng.fb.FeedbackAgent(this);
		agent.sync();
		// Folder creation also runs again in the result handler once storage is granted.
		this.requestStoragePermissions();
		this.ensureStorageDirs();

		// The synthesizer is set up at start only when the cached sample type is 1.
		if (ConfigCache.getInstance(this).getMusicSampleType() == 1) {
			SynthesizerManage.instance(this);
		}
		updateChecker = new AppUpdater(this);
		updateChecker.checkForUpdate();
	}

	public void ensureStorageDirs() {
		// initRootPath runs before the path getters are read; each missing folder is then created
		// together with any missing parents, which is what mkdirs does.
		CommonConfig.initRootPath();
		File dir = new File(CommonConfig.getVoiceDataPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(CommonConfig.getMusicPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(CommonConfig.getConfPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(CommonConfig.getLogPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(CommonConfig.getTmpPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Each permission is requested on its own, with request codes 0 and 1 that
	 * onRequestPermissionsResult switches on; phone state is asked once storage is granted, as
	 * only one request can be open at a time.
	 */
	public void requestStoragePermissions() {
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		} else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_PHONE_STATE }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 0:
			// An empty result array counts as a refusal here, unlike case 1.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.ensureStorageDirs();
				// Requesting again now skips storage, which is granted, and asks for phone state
				// with code 1.
				this.requestStoragePermissions();
			} else {
				// Confirming this dialog ends the process through StorageDeniedListener.
				DialogHelper.showTips(this, new StorageDeniedListener(this),
						"您禁止了某些权限，软件即将退出！");
			}
			break;
		case 1:
			// Empty results are a cancellation (another request was still open), not a refusal.
			if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				DialogHelper.showTips(this,
						new PhoneStateDeniedListener(this), "您禁止了某些权限，软件即将退出！");
			}
			break;
		default:
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!firstResumeDone) {
			firstResumeDone = true;
		}
		int curIdx = viewPager.getCurrentItem();
		// Calls the visible page's onResume directly so it refreshes whenever this activity
		// resumes; the bounds check guards against an index beyond the list.
		if (curIdx < fragments.size()) {
			Fragment fragment = fragments.get(curIdx);
			fragment.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabbar_list_id:
			// Page indexes follow the order the fragments were added in onCreate, so 0 is the work
			// list.
			viewPager.setCurrentItem(0, true);
			highlightListTab();
			break;
		case R.id.tabbar_usercenter_id:
			viewPager.setCurrentItem(1, true);
			highlightUserTab();
			break;
		case R.id.btn_add:
			// Opens the text-to-speech screen on top of this one.
			Intent intent = new Intent(HomeActivity.this, TTSActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void highlightListTab() {
		Drawable dbLeft = getResources().getDrawable(
				R.drawable.tabbar_list_selected);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first; without this the icon would not show.
		dbLeft.setBounds(0, 0, dbLeft.getMinimumWidth(),
				dbLeft.getMinimumHeight());
		listTab.setCompoundDrawables(null, dbLeft, null, null);
		listTab.setTextColor(getResources().getColor(R.color.tab_selected_color));

		Drawable dbRight = getResources().getDrawable(R.drawable.tabbar_user);
		dbRight.setBounds(0, 0, dbRight.getMinimumWidth(),
				dbRight.getMinimumHeight());
		userTab.setCompoundDrawables(null, dbRight, null, null);
		userTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));
	}

	private void highlightUserTab() {
		Drawable dbLeft = getResources().getDrawable(R.drawable.tabbar_list);
		dbLeft.setBounds(0, 0, dbLeft.getMinimumWidth(),
				dbLeft.getMinimumHeight());
		listTab.setCompoundDrawables(null, dbLeft, null, null);
		listTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));

		Drawable dbRight = getResources().getDrawable(
				R.drawable.tabbar_user_selected);
		dbRight.setBounds(0, 0, dbRight.getMinimumWidth(),
				dbRight.getMinimumHeight());
		userTab.setCompoundDrawables(null, dbRight, null, null);
		userTab.setTextColor(getResources().getColor(R.color.tab_selected_color));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag from page 0, position stays 0, so the list tab stays highlighted until the
		// scroll settles on page 1.
		if (position == 0) {
			highlightListTab();
		} else {
			highlightUserTab();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Calls the newly selected fragment's onResume so it refreshes each time its page is
		// shown.
		Fragment fragment = fragments.get(position);
		fragment.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
