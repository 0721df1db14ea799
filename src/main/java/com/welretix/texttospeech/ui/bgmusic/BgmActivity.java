/*
 * Hosts the background-music screen: a two-page ViewPager whose page 0 is the local music fragment
 * and page 1 the online fragment, with two tab labels kept in step with it. Tab clicks move the
 * pager and restyle the tabs, and pager scrolls restyle them as well. The voice record from the
 * intent is handed to the local fragment, which the save button uses to open settings. Going back
 * clears the download listener, cancels synthesis and closes the screen, and a RESULT_OK from any
 * started activity closes it too.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.my.ggjmly.R;

import java.util.ArrayList;
import java.util.List;

public class BgmActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Record read from the "tts_data" extra; here it is only forwarded to the local fragment.
     */
    private VoiceRecord ttsData;
    
    boolean resumed;
    int selectedTab = -1;

    /**
     * Both fragments are built with the activity, so the pager adapter, onClick and onResume
     * always work with these same two instances.
     */
    LocalMusicFragment localMusicFragment = new LocalMusicFragment();
    OnlineMusicFragment onlineMusicFragment = new OnlineMusicFragment();
    
    ViewPager viewPager;
    List<android.support.v4.app.Fragment> fragments;
    TextView localTab, onlineTab, subTitle;

    /**
     * Opens this screen with the record under the "tts_data" extra, the same key onCreate reads it
     * back from.
     */
    public static void start(VoiceRecord record, Context ctx) {
        Intent intent = new Intent(ctx, BgmActivity.class);
        intent.putExtra("tts_data", record);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgm_tab);
        subTitle = (TextView) findViewById(R.id.sub_title);
        
        findViewById(R.id.tabbar_onlinemusic_id).setOnClickListener(this);
        findViewById(R.id.tabbar_localmusic_id).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.bgmusicViewpager);
        viewPager.setOnPageChangeListener(this);
        // List order fixes the page indices: 0 is local and 1 is online, and the adapter, onClick
        // and onPageScrolled all rely on that.
        fragments = new ArrayList<android.support.v4.app.Fragment>();
        fragments.add(localMusicFragment);
        fragments.add(onlineMusicFragment);
        // 给ViewPager设置适配器
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // 获取控件
        localTab = (TextView) findViewById(R.id.tabbar_localmusic_id);
        onlineTab = (TextView) findViewById(R.id.tabbar_onlinemusic_id);
        findViewById(R.id.save_step).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The record has to reach the local fragment before its openSettings runs, because that
        // call passes it on to the settings screen.
        ttsData = (VoiceRecord)getIntent().getSerializableExtra("tts_data");
        localMusicFragment.setTtsData(ttsData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
        }
        // Forwards onResume to the page currently shown, so the local page reloads its list when
        // the activity comes back; the size check keeps an out-of-range index from throwing.
        int index = viewPager.getCurrentItem();
        if (index < fragments.size()) {
            fragments.get(index).onResume();
        }
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Clearing the shared listener stops download callbacks from reaching the local
            // fragment once this screen closes.
            DownloadManager.getInstance(MyApplication.getInstance()).listener = null;
            DownloadManager.getInstance(MyApplication.getInstance()).start();
            SynthesizerManage.instance(MyApplication.getInstance()).cancel();
            finish();
            break;
        case R.id.save_step:
            // Save always goes through the local fragment, whichever tab is showing.
            localMusicFragment.openSettings();
            break;
        case R.id.tabbar_localmusic_id: // 当本地列表按钮被点击时切换到本地列表项
            viewPager.setCurrentItem(0, true);
            selectLocalTab();
            break;
        case R.id.tabbar_onlinemusic_id: // 当在线音乐按钮被点击时切换到在线音乐项
            viewPager.setCurrentItem(1, true);
            selectOnlineTab();
            break;
        }
    }

    private void selectLocalTab() {
        // The online tab gets the "new" icon only when the configured online count is greater than
        // the stored version: version 3 with count 5 shows it, and 5 with 5 does not.
        int bgVersion = SettingsStore.getInstance(this).getBackgroundMusicVersion();
        int onlineVersion = ConfigCache.getInstance(this).getOnlineMusicCount();
        boolean hasUpdate = onlineVersion > bgVersion;
        // 把图片设置为亮的
        Drawable localDrawable = getResources().getDrawable(R.drawable.tabbar_localmusic_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size and not appear.
        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
        localTab.setCompoundDrawables(null, localDrawable, null, null);
        localTab.setTextColor(getResources().getColor(R.color.tab_selected_color));
        Drawable onlineMusicDrawable;
        if (hasUpdate) {
            onlineMusicDrawable = getResources().getDrawable(R.drawable.tabbar_onlinemusic_new);
        } else {
            onlineMusicDrawable = getResources().getDrawable(R.drawable.tabbar_onlinemusic_normal);
        }
        onlineMusicDrawable.setBounds(0, 0, onlineMusicDrawable.getMinimumWidth(), onlineMusicDrawable.getMinimumHeight());
        onlineTab.setCompoundDrawables(null, onlineMusicDrawable, null, null);
        onlineTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));
    }
    
    private void selectOnlineTab() {
        Drawable localDrawable = getResources().getDrawable(R.drawable.tabbar_localmusic_normal);
        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
        localTab.setCompoundDrawables(null, localDrawable, null, null);
        localTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));
        Drawable onlineMusicDrawable = getResources().getDrawable(R.drawable.tabbar_onlinemusic_selected);
        onlineMusicDrawable.setBounds(0, 0, onlineMusicDrawable.getMinimumWidth(), onlineMusicDrawable.getMinimumHeight());
        onlineTab.setCompoundDrawables(null, onlineMusicDrawable, null, null);
        onlineTab.setTextColor(getResources().getColor(R.color.tab_selected_color));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge, so while dragging from page 0 to page 1 the local
        // tab stays highlighted until page 1 fills the view; this restyles both tabs on every
        // scroll frame.
        if (position == 0) {
            selectLocalTab();
        } else {
            selectOnlineTab();
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            subTitle.setText(R.string.bgmusic_title);
            break;
        case 1:
            subTitle.setText(R.string.bgmusic_title);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns RESULT_OK closes this screen, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
