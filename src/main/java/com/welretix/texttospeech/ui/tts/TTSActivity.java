/*
 * Lets the user type or paste text, pick a voice and a speed, preview it as speech, and pass the
 * synthesized audio to the background-music screen. onCreate builds the views, then loads the
 * voice list and stored speed, and may schedule a one-time edit tip. Clicks go through onClick to
 * the object returned by SynthesizerManage.instance(this), and its callbacks come back through
 * runOnUiThread tasks. The selected voice position, the voice name and speed in SettingsStore, and
 * the cached PCM file must stay in step. That is why each voice or speed change cancels synthesis
 * and clears the PCM file, so the next step synthesizes again.
 */
package com.welretix.texttospeech.ui.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.texttospeech.base.ui.CommonTipsDialog;
import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.tts.BaseSynthesizer;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.tts.VoicePersion;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.welretix.texttospeech.controller.ProgressWheel;
import com.welretix.texttospeech.ui.bgmusic.BgmActivity;
import com.welretix.util.DensityUtil;
import com.welretix.util.NumberParser;
import com.welretix.util.SdCardHelper;
import com.welretix.text.StringUtils;
import com.welretix.file.FileUtils;
import com.my.ggjmly.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is its own click, seek bar, synthesizer and voice-selection listener, so every user
 * and synthesis event converges on this one object and its shared fields.
 */
public class TTSActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,
       BaseSynthesizer.SynthesizerManageListener,VoicePersonAdapter.OnPersonSelectedListener {


    ImageView playAnimView;
    ProgressWheel progressWheel;

    EditText contentEdit;
    TextView playButton;
    View botLayout;
    RecyclerView voiceRecycler;
    private RecyclerView.LayoutManager voiceLayoutManager;
    AnimationDrawable playAnimation;
    ArrayList<VoicePersion> voiceList;
    VoicePersonAdapter voiceAdapter;
    /**
     * Index into voiceList of the current voice, in the same order as findSelectedVoiceIndex
     * computes; onPersonSelected sets it to -1 after an unpurchased pick.
     */
    private int selectedPosition;

    private ImageView tipView;

    private CommonTipsDialog editTipDialog;

    private SeekBar speedBar;
    private Boolean pendingFlag = false;

    /**
     * Given to the lazily created synthesizing dialog in showSynthesizingDialog.
     */
    CommonTipsDialog.TipsCallback dialogListener = new TtsCancelListener(this);


    final Handler handler = new PlayStopHandler(this);
    /**
     * Carries only the delayed edit-tip message; its what value is never inspected.
     */
    private final Handler tipHandler = new EditTipHandler(this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: initData uses voiceRecycler and speedBar, which are assigned
        // there.
        initViews();
        initData();

        // markEditTipShown in showEditTipDialog sets this flag, so the delayed tip appears only
        // until it has been displayed once.
        if (!SettingsStore.getInstance(this).hasShownEditTip()) {
            tipHandler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Synthesis started from this screen through instance(this) is cancelled when the activity
        // is destroyed.
        SynthesizerManage.instance(this).cancel();
        // A screen left within the second shows no tip; a later launch shows it.
        tipHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call builds a new dialog and overwrites editTipDialog, so the title click dismisses the
     * previous one before calling this.
     */
    private void showEditTipDialog() {
        editTipDialog = new CommonTipsDialog(TTSActivity.this, null, R.style.edittip_dlgalpha_anim);
        editTipDialog.setCancelable(true);
        editTipDialog.setTitle("编辑技巧");
        editTipDialog.showMessage(getString(R.string.tts_edit_tps), getString(R.string.dialog_common_i_know));

        // The tip counts as shown as soon as it is displayed, not when the user closes it.
        SettingsStore.getInstance(TTSActivity.this).markEditTipShown();
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending delayed message
     * does not hold the activity strongly.
     */
    private static class EditTipHandler extends Handler {
        WeakReference<TTSActivity> activityRef;

        public EditTipHandler(TTSActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // This message is posted with a one-second delay from onCreate and removed in
            // onDestroy, so the activity is still there.
            activityRef.get().showEditTipDialog();
        }
    }

        /**
         * Reads the first item of the primary clip and tries its text under each MIME type in
         * turn: plain, intent, HTML, then URI list. It stops at the first non-empty result. Every
         * branch reads getText of item 0, so the MIME checks only decide whether a read is
         * attempted. Example: an HTML-only clip whose item text is "abc" fails the plain and
         * intent checks and returns "abc" at the third. The result is null when there is no clip
         * or no text.
         */
        private String readClipboardText() {
        String clipboardText = null;
        ClipboardManager clipManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipManager.hasPrimaryClip()) {
            if(clipManager.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                CharSequence cs = clipManager.getPrimaryClip().getItemAt(0).getText();
                if(null != cs) {
                    clipboardText = cs.toString();
                }

            }
            if(StringUtils.isEmpty(clipboardText)
                    && clipManager.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_INTENT)) {
                CharSequence cs = clipManager.getPrimaryClip().getItemAt(0).getText();
                if(null != cs) {
                    clipboardText = cs.toString();
                }
            }
            if(StringUtils.isEmpty(clipboardText)
                    && clipManager.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_HTML)) {
                CharSequence cs = clipManager.getPrimaryClip().getItemAt(0).getText();
                if(null != cs) {
                    clipboardText = cs.toString();
                }
            }
            if(StringUtils.isEmpty(clipboardText)
                    && clipManager.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_URILIST)) {
                CharSequence cs = clipManager.getPrimaryClip().getItemAt(0).getText();
                if(null != cs) {
                    clipboardText = cs.toString();
                }
            }
        }
        return clipboardText;
    }

    void initViews() {
        setContentView(R.layout.activity_tts);
        findViewById(R.id.next_step).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        tipView = (ImageView)findViewById(R.id.tip);


        playButton = (TextView)findViewById(R.id.play_btn);
        playButton.setText(R.string.click_play);

        botLayout = findViewById(R.id.bot_layout);
        botLayout.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.content);

        // 复制粘贴
        try {
            // The clipboard is read only on API level above 13. Any exception while reading is
            // printed and the edit box keeps its content.
            if(Build.VERSION.SDK_INT > 13) {
                String clipboardText = readClipboardText();
                if(StringUtils.isNotEmpty(clipboardText)) {
                    // Clipboard text is appended every time the screen is created, without asking
                    // the user.
                    contentEdit.append(clipboardText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentEdit.addTextChangedListener(new ClipboardCopyWatcher(this));

        voiceRecycler = (RecyclerView) findViewById(R.id.anchor_listview);
        // Voices are laid out in one horizontal row.
        voiceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        voiceRecycler.setHasFixedSize(true);
        voiceRecycler.setLayoutManager(voiceLayoutManager);
        final ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerSize(1);
        decoration.setColor(getResources().getColor(R.color.divider));
        voiceRecycler.addItemDecoration(decoration);

        speedBar = (SeekBar)findViewById(R.id.speed_bar);
        speedBar.setOnSeekBarChangeListener(this);

        playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        playAnimView = (ImageView)findViewById(R.id.play_anim);


        progressWheel = (ProgressWheel)findViewById(R.id.progress_wheel);
        // The wheel's bar width is 1.5 dp, converted to pixels for this screen's density.
        progressWheel.setBarWidth(DensityUtil.dpToPx(1.5f));
    }

    /**
     * Maps the stored voice name to an adapter position. A match in mBasicArray returns its index.
     * A match in mPurchaseArray returns its index plus 4, so mPurchaseArray[1] gives 5. No match
     * gives 0, the first voice. The stored name must not be null because equals is called on it.
     * The offset of 4 must match the -4 in onPersonSelected and the order of getBdList plus
     * getYZSList in loadVoiceList.
     */
    private int findSelectedVoiceIndex() {

        String name = SettingsStore.getInstance(this).getVoicePersionName();

        for (int i = 0; i < VoicePersionManage.instance(this).mBasicArray.size(); i++) {
            if (name.equals(VoicePersionManage.instance(this).mBasicArray.get(i).mName)) {
                return i;
            }
        }

        // 付费发音人排在4个基础发音人之后
        for (int i = 0; i < VoicePersionManage.instance(this).mPurchaseArray.size(); i++) {
            if (name.equals(VoicePersionManage.instance(this).mPurchaseArray.get(i).mName)) {
                return i+4;
            }
        }
        return 0;
    }

    /**
     * The adapter list is the getBdList entries followed by the getYZSList entries. Positions from
     * findSelectedVoiceIndex are applied to this list.
     */
    private void loadVoiceList() {
        voiceList = new ArrayList<>();
        voiceList.addAll(VoicePersionManage.instance(this).getBdList());
        voiceList.addAll(VoicePersionManage.instance(this).getYZSList());
        voiceAdapter = new VoicePersonAdapter(this, voiceList, this);
        voiceRecycler.setAdapter(voiceAdapter);

        selectedPosition = findSelectedVoiceIndex();
        voiceAdapter.setSelected(selectedPosition);
    }



    void initData() {
        loadVoiceList();

        // Clears PCM left from an earlier session; otherwise next_step would find content at
        // getRawPcmFilePath and skip synthesis.
        SynthesizerManage.instance(this).clearPcmFile();
        // The stored speed is a string; when it cannot be parsed, the bar falls back to 50.
        speedBar.setProgress(NumberParser.parseIntOrDefault(SettingsStore.getInstance(this).getVoiceSpeed(), 50));

    }

    CommonTipsDialog loadingDialog;
    /**
     * Creates the dialog once and reuses it on later calls; each showing resets its progress to 0.
     */
    private void showSynthesizingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonTipsDialog(this, dialogListener);
        }
        loadingDialog.showMessage("合成中，请稍后", "取消");
        loadingDialog.showProgress(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // Dismisses any open tip so two tip dialogs never stack.
                if (editTipDialog!=null){
                    editTipDialog.dismiss();
                }
                showEditTipDialog();
                break;
            case R.id.back:
                SynthesizerManage.instance(this).cancel();
                this.finish();
                break;
            case R.id.next_step:
                if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
                    // Trial limit: when getMusicSampleType is 0 and the stored voice is not
                    // purchased, untrimmed text longer than 10 characters only shows the notice.
                    // For example, 11 characters gives the notice and nothing is synthesized,
                    // while 10 characters proceed.
                    if(ConfigCache.getInstance(this).getMusicSampleType()==0&&!VoicePersionManage.instance(this).isPurchaseVoicePersion(SettingsStore.getInstance(this).getVoicePersionName())&&contentEdit.getText().toString().length()>10){
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("当前发音人未解锁，只能试听，试听时可朗读10个字")
                                .setPositiveButton("确定", null)
                                .show();
                        break;
                    }

                    if (!SdCardHelper.isMounted()) {
                        Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Any available space above zero passes this check.
                    if (SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath()) <= 0) {
                        Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Four cases follow. Fully buffered and still working: stop, save the PCM and
                    // open the music page. Working and playing: only show the progress dialog.
                    // Idle: synthesize, or reuse existing PCM. Any other combination, such as
                    // working, not playing and under 100 percent buffered, does nothing.
                    if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && SynthesizerManage.instance(this).isWorking) {
                        SynthesizerManage.instance(this).pauseSpeaking();
                        SynthesizerManage.instance(this).finishWhenBufferSuccess();
                        SynthesizerManage.instance(this).cancel();
                        SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
                        // finish only marks the activity for closing, so openBgmPage still runs
                        // and reads mTtsData from the synthesizer.
                        this.finish();
                        openBgmPage();
                    } else
                        if (SynthesizerManage.instance(this).isWorking && SynthesizerManage.instance(this).isPlaying) {
                        showSynthesizingDialog();
                    } else if (!SynthesizerManage.instance(this).isWorking
                            && !SynthesizerManage.instance(this).isPlaying) {

                        // Audio already made by a preview is saved and reused instead of being
                        // synthesized again. The listener is set before start so that end and
                        // progress callbacks reach this activity. The second argument of start is
                        // true here and false in the preview path.
                        if (!FileUtils.hasContent(SynthesizerManage.instance(this).getRawPcmFilePath())) {
                            showSynthesizingDialog();
                            SynthesizerManage.instance(this).setSynthesizerManageListener(this);
                            SynthesizerManage.instance(this).start(contentEdit.getText().toString(), true);
                        } else {
                            SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
                            this.finish();
                            openBgmPage();
                        }
                    }

                } else {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bot_layout:
                // The bottom button toggles between three states. Playing pauses and restores the
                // idle icon and label. Working but not playing resumes. Otherwise a new preview
                // starts and the progress wheel replaces the animation.
                if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {

                    if (SynthesizerManage.instance(this).isPlaying) {
                        SynthesizerManage.instance(this).pauseSpeaking();
                        if (playAnimation != null) {
                            playAnimation.stop();
                        }
                        playAnimView.setImageResource(R.drawable.voice2);
                        playButton.setText(R.string.click_play);
                    } else if (SynthesizerManage.instance(this).isWorking) {
                        SynthesizerManage.instance(this).resumeSpeaking();
                        // Calling the callback directly posts the same StartPlaybackTask the
                        // synthesizer would, so resume and start update the views the same way.
                        onSynthesizePlaying();
                    } else {
                        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
                        SynthesizerManage.instance(this).start(contentEdit.getText().toString(), false);
                        botLayout.setBackgroundResource(R.drawable.tts_play_btn_working_bg);
                        progressWheel.setVisibility(View.VISIBLE);
                        playAnimView.setVisibility(View.GONE);

                    }

                } else {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    final void openBgmPage() {
        // Passes the synthesizer's mTtsData to the background-music screen, so it must be called
        // after the PCM file has been saved.
        BgmActivity.start(SynthesizerManage.instance(this).mTtsData, this);
    }

    @Override
    public void onSynthesizeRange(int startPos, int endPos) {

    }

    @Override
    public void onSynthesizeEnd(int percent, String resultDesc) {
        // Synthesizer callbacks are forwarded through runOnUiThread, so view updates run on the UI
        // thread whichever thread invokes them.
        runOnUiThread(new SynthesizeFinishTask(this, percent, resultDesc));
    }

    @Override
    public void onSynthesizeBufferProgress(int percent) {
        runOnUiThread(new ProgressUpdateTask(this, percent));
    }

    @Override
    public void onSynthesizePlayProgress(int percent) {

    }

    @Override
    public void onSynthesizePlaying() {
        runOnUiThread(new StartPlaybackTask(this));

    }

    @Override
    public void onSynthesizePause() {

        runOnUiThread(new PausePlaybackTask(this));
    }


    @Override
    public void onPersonSelected(int position) {
        // Picking the already selected position does nothing; after an unpurchased pick
        // selectedPosition is -1, so any next tap counts as a change.
        if (position != selectedPosition) {
            String newVoicePersion;
            // Cached audio is cleared before the purchase check, so even a voice that then opens
            // the purchase dialog drops the current PCM.
            SynthesizerManage.instance(this).clearPcmFile();
            // When getMusicSampleType is 1, the voice is stored through setBDVoicePersionId and
            // setVoicePersionNameAlt, and the speed and static voiceEngine follow the position.
            // For example, position 2 sets speed 60 and engine 0, while position 5 sets speed 50
            // and engine 1.
            if( ConfigCache.getInstance(this).getMusicSampleType()==1){
                SettingsStore.getInstance(this).setBDVoicePersionId(voiceList.get(position).mName);
                SettingsStore.getInstance(this).setVoicePersionNameAlt(voiceList.get(position).mShow);

                //刷新推荐语速
                selectedPosition = position;
                SynthesizerManage.instance(this).cancel();
                if (position < 4) {
                    speedBar.setProgress(60);
                    SettingsStore.getInstance(this).setVoiceSpeed(speedBar.getProgress());
                    SynthesizerManage.voiceEngine = 0;
                } else {
                    speedBar.setProgress(50);
                    SettingsStore.getInstance(this).setVoiceSpeed(speedBar.getProgress());
                    SynthesizerManage.voiceEngine = 1;

                }
            }else{

                if (position >= 4) {
                    // Positions 4 and up map back into mPurchaseArray by subtracting the four
                    // basic voices. An unpurchased voice opens the purchase dialog and returns
                    // early, so the stored name and speed stay unchanged until the callback acts.
                    newVoicePersion = VoicePersionManage.instance(this).mPurchaseArray.get(position-4).mName;
                    if (!VoicePersionManage.instance(this).isPurchaseVoicePersion(newVoicePersion)) {
                        // 试听 stores this voice behind the screen's back: the next tap selects
                        // again, also on the voice selected before.
                        selectedPosition = -1;
                        // The tapped position is handed to VoiceFreeCallback so it can act on that
                        // voice later.
                        DialogHelper.showPurchaseDialog(this, newVoicePersion, new VoiceFreeCallback(this, position));
                        return;
                    }
                } else {
                    // Positions below 4 index mBasicArray directly.
                    newVoicePersion = VoicePersionManage.instance(this).mBasicArray.get(position).mName;
                }
                SettingsStore.getInstance(this).setVoicePersionName(newVoicePersion);
                selectedPosition = position;
                SynthesizerManage.instance(this).cancel();

                // In this branch every accepted voice change resets the speed to 50 and stores it.
                speedBar.setProgress(50);
                SettingsStore.getInstance(this).setVoiceSpeed(speedBar.getProgress());
            }
        }
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only the end of a drag acts; onProgressChanged is empty, so positions passed during the drag
     * neither store a speed nor cancel synthesis.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


        // Only speedBar writes a speed, but the cancel and clear below run for any seek bar that
        // reports here.
        if(seekBar == speedBar){
            SettingsStore.getInstance(this).setVoiceSpeed(speedBar.getProgress());
        }

            // Any speed change cancels the current synthesis and drops its audio, since it was
            // made at the old speed.
            SynthesizerManage.instance(this).cancel();
            SynthesizerManage.instance(this).clearPcmFile();

    }

}
