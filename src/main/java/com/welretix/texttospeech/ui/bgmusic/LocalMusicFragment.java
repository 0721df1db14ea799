/*
 * Shows the local background-music list with an on/off switch and a volume bar, and writes each
 * choice to SettingsStore. The view is inflated in onCreate and returned unchanged by
 * onCreateView, so viewCreated holds back list loads that arrive before that. The fragment
 * registers as the DownloadManager listener, and every download callback posts a message to the
 * handler, which rebuilds the list on the handler's thread. The list is rebuilt from the manager's
 * scored, queued and zero-score tasks plus a built-in default entry. Clicks select an entry, open
 * an options dialog, start or pause a download, or delete an entry.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.player.AudioPlayer;
import com.welretix.player.source.FileAudioSource;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.ui.CommonTipsDialog;
import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.controller.CheckSwitchButton;
import com.welretix.texttospeech.ui.tts.TTsSettingsActivity;
import com.welretix.util.audio.AudioWriterThread;
import com.welretix.text.StringUtils;
import com.my.ggjmly.R;

import java.io.File;
import java.util.ArrayList;

public class LocalMusicFragment extends android.support.v4.app.Fragment implements 
                                    SeekBar.OnSeekBarChangeListener, DownloadManager.DownloadListener,
                                    MusicListAdapter.MusicListListener {
    
    private ListView listView;
    private SeekBar seekBar;
    private CheckSwitchButton switchButton;
    private TextView switchTitle;
    private LinearLayout seekLayout;
    MusicListAdapter musicAdapter;
    private ArrayList<DownloadTask> musicList;
    
    /**
     * Mirrors the switch; openSettings passes it to the settings screen.
     */
    private boolean bgmEnabled;
    /**
     * Last clicked task, compared by name in onItemClick to detect a repeat tap on an item that is
     * playing.
     */
    private DownloadTask selectedMusic;
    private boolean viewCreated;
    View rootView;

    AudioPlayer audioPlayer;
    AudioWriterThread mixWriter;
    VoiceRecord ttsData;
    CommonTipsDialog mixPanel;
    
    private boolean pendingLoad = false;
    
    /**
     * Bound to the thread that constructs the fragment, so download callbacks from any thread
     * funnel list rebuilds onto it; every post uses what 0, which onDestroy removes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loadMusicList();
            musicAdapter.notifyDataSetChanged();
        };
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up the activity's pager as the inflation parent, so it relies on the
        // activity's layout already being set.
        initView();
        // Register for download callbacks
        DownloadManager.getInstance(MyApplication.getInstance()).listener = this;
        // Set only after the views exist; onResume and setUserVisibleHint skip loading until then,
        // because the pager can report visibility before onCreate runs.
        viewCreated = true;
    }
    
    public void setTtsData(VoiceRecord ttsData) {
        this.ttsData = ttsData;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating a new one.
        return rootView;
    }

    private void initView() {
        
        // The pager serves only as the source of layout parameters; attachToRoot is false, so the
        // pager adds the view itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.local_bgm_layout,
                (ViewGroup) getActivity().findViewById(R.id.bgmusicViewpager), false);
        listView = (ListView) rootView.findViewById(R.id.content_lv);
        seekLayout = (LinearLayout) rootView.findViewById(R.id.bgmusicSeekLayout);
        switchTitle = (TextView) rootView.findViewById(R.id.sw_title);
        seekBar = (SeekBar) rootView.findViewById(R.id.bgmusicSeekId);
        seekBar.setMax(100);
        // The stored volume is a 0..1 fraction scaled to the 0..100 bar and truncated, so 0.5
        // becomes 50.
        int ratio = (int) (SettingsStore.getInstance(getActivity()).getBackgroundMusicVolume() * 100);
        seekBar.setProgress(ratio);
        seekBar.setOnSeekBarChangeListener(this);
        
        switchButton = (CheckSwitchButton) rootView.findViewById(R.id.sw_btn);
        bgmEnabled = SettingsStore.getInstance(getActivity()).isBackgroundMusic();
        // The listener is attached only after setChecked, so the initial state is applied by the
        // explicit calls below and not by the callback.
        switchButton.setChecked(bgmEnabled);
        if (bgmEnabled) {
            enableBgm();
        } else {
            disableBgm();
        }
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bgmEnabled = isChecked;
                if (isChecked) {
                    enableBgm();
                } else {
                    disableBgm();
                }
            }
        });
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated) {
            loadMusicList();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview playback so the player does not keep running after the fragment is
        // gone.
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            audioPlayer = null;
        }
        // Download callbacks stop reaching this fragment once it is gone.
        if (DownloadManager.getInstance(MyApplication.getInstance()).listener == this) {
            DownloadManager.getInstance(MyApplication.getInstance()).listener = null;
        }
        // Drops pending rebuild messages so none of them runs after destruction.
        handler.removeMessages(0);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser) {
               loadMusicList();
            }
        }
    }
    
    /**
     * Rebuilds musicList as the default entry at index 0 followed by the zero-score tasks; scored
     * and queued tasks go to the adapter as separate lists. The selected index is the first
     * musicList entry whose name matches the stored name, ignoring case, or 0 when no name is
     * stored or nothing matches. With stored name "b" and list [default, a, B], the index is 2.
     */
    final void loadMusicList() {
        ArrayList<DownloadTask> downloadedMusics = DownloadManager.getInstance(MyApplication.getInstance()).getScoredTasks();
        ArrayList<DownloadTask> processingTasks = DownloadManager.getInstance(MyApplication.getInstance()).getQueuedTasks();
        ArrayList<DownloadTask> freeMusicList = DownloadManager.getInstance(MyApplication.getInstance()).getZeroScoreTasks();
        
        // Built-in entry with score 0; its priority field holds the raw resource R.raw.diamond.
        DownloadTask defMusic = new DownloadTask();
        defMusic.name = "钻石";
        defMusic.score = 0;
        defMusic.selected = true;
        defMusic.priority = R.raw.diamond;
        
        if (musicList == null) {
            musicList = new ArrayList<DownloadTask>();
        } else {
            musicList.clear();
        }
        musicList.add(0, defMusic);
        musicList.addAll(freeMusicList);
        int currentIndex = 0;
        int count = musicList.size();
        String defName = SettingsStore.getInstance(getActivity()).getBackgroundMusicName();
        if (StringUtils.isNotEmpty(defName)) {
            for (int i = 0; i < count; i++) {
                DownloadTask task = musicList.get(i);
                if (task.name.equalsIgnoreCase(defName)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        
        // The first call creates and attaches the adapter; later calls give the same adapter the
        // fresh lists, so the ListView keeps one adapter.
        if (musicAdapter == null) {
            musicAdapter = new MusicListAdapter(processingTasks, downloadedMusics, musicList, this);
            musicAdapter.setSelectedPosition(currentIndex);
            listView.setAdapter(musicAdapter);
        } else {
            musicAdapter.setSelectedPosition(currentIndex);
            musicAdapter.setLists(processingTasks, downloadedMusics, musicList);
            musicAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Writes the setting as well as hiding the volume bar and list, so toggling the switch takes
     * effect in SettingsStore at once.
     */
    final void disableBgm() {
        bgmEnabled = false;
        SettingsStore.getInstance(getActivity()).setBackgroundMusic(false);
        seekLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        switchTitle.setText(R.string.bgmusic_closed);
    }
    
    /**
     * Persists the on state and shows the volume bar and list again.
     */
    final void enableBgm() {
        bgmEnabled = true;
        SettingsStore.getInstance(getActivity()).setBackgroundMusic(true);
        seekLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        switchTitle.setText(R.string.bgmusic_open);
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is saved only when the drag ends, not on each progress change; a bar at 50 of 100
        // stores 0.5.
        SettingsStore.getInstance(getActivity()).setBackgroundMusicVolume(getProgressRatio());
    }

    @Override
    public void onItemClick(DownloadTask task, int button, int position) {
        if (button == 0) {
            boolean isPlaying = audioPlayer != null && audioPlayer.isPlaying();
            if (isPlaying) {
                audioPlayer.stopPlayback();
            }
            // Tapping the item that was playing only stops it, and both the stored selection and
            // selectedMusic stay unchanged.
            if (selectedMusic != null && selectedMusic.name.equals(task.name) && isPlaying) {
                return;
            }
            SettingsStore.getInstance(getActivity()).setBackgroundMusicName(task.name);
        } else if (button == 1) {
            showBuyDialog(task, position);
        } else if (button == 2) {
            downloadMusic(task, position);
        }
        selectedMusic = task;
    }
    
    private void downloadMusic(DownloadTask task, int position) {
        // Toggles the download: any status other than Downloading starts the task, and a
        // Downloading task is paused.
        if (task.status != DownloadTask.DownloadStatus.Downloading) {
            DownloadManager.getInstance(MyApplication.getInstance()).startTask(task);
        } else if (task.status == DownloadTask.DownloadStatus.Downloading){
            DownloadManager.getInstance(MyApplication.getInstance()).pauseTask(task);
        }
    }
    
    private void showBuyDialog(final DownloadTask task, int position) {
        // MusicOptionListener receives this fragment and the task so it can act on the chosen
        // button.
        DialogHelper.showThreeButtonDialog(getActivity(), "音乐购买之后，可永久使用", "试听", "购买", "取消", new MusicOptionListener(this, task));
    }
    
    @Override
    public void onItemDelete(final DownloadTask task, int button, int position) {
        if (button == 0) { //delete
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("确定删除吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The file is deleted first and then the finished record, so the rebuilt list
                    // no longer shows the entry; an empty path skips only the file step.
                    String localPath = task.localPath;
                    if (StringUtils.isNotEmpty(localPath)) {
                        File file = new File(localPath);
                        file.delete();
                    }
                    DownloadManager.getInstance(getActivity()).removeFinished(task);
                    loadMusicList();
                    musicAdapter.notifyDataSetChanged();
                }
            }).setNegativeButton("取消", null);
            builder.show();
            
        } else if (button == 1) {
            String localPath = task.localPath;
            if (StringUtils.isNotEmpty(localPath)) {
                File file = new File(localPath);
                file.delete();
            }
            DownloadManager.getInstance(getActivity()).removeFinished(task);
            loadMusicList();
            musicAdapter.notifyDataSetChanged();
        } else if (button == 2) {//Update
            DownloadManager.getInstance(MyApplication.getInstance()).deleteTask(task);
            this.loadMusicList();
            musicAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onProgress(DownloadTask task, float ratio) {
        // Every progress report posts a rebuild, so the list refreshes as often as the manager
        // reports.
        handler.sendEmptyMessage(0);
    }
    
    @Override
    public void onStarted(DownloadTask musicTask, int count, String url, String path) {
        handler.sendEmptyMessage(0);
    }
    
    @Override
    public void onFinished(DownloadTask musicTask) {
        handler.sendEmptyMessage(0);
    }
    
    @Override
    public void onFailed(DownloadTask musicTask) {
        handler.sendEmptyMessage(0);
    }
    
    @Override
    public void onPaused(DownloadTask musicTask) {
        handler.sendEmptyMessage(0);
    }
    
    /**
     * Returns the adapter's selection, or null before the first loadMusicList has run.
     */
    public DownloadTask getSelectedMusic() {
        if (musicAdapter != null) {
            return musicAdapter.getSelectedItem();
        }
        return null;
    }
    
    public float getProgressRatio() {
        return (float)seekBar.getProgress() / (float)seekBar.getMax();
    }

    public void openSettings() {
        // Stops preview playback before opening settings with the record, the current selection
        // and the switch state.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        TTsSettingsActivity.start(getActivity(), ttsData, getSelectedMusic(), bgmEnabled);
    }
    
    /**
     * Keeps one player and stops it before each new file; the source is read as 16000 Hz, mono,
     * 16-bit samples.
     */
    void playMusic(String file) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        audioPlayer.stopPlayback();
        FileAudioSource audioSource = new FileAudioSource(0);
        audioSource.openFile(file);
        audioSource.setSampleRate(16000);
        audioSource.setChannels(1);
        audioSource.setBitsPerSample(16);
        audioPlayer.play(audioSource);
    }

    @Override
    public void onLimitReached() {
        // The limit in the message comes from the constant 1.
        String str = String.format("同时下载任务数不能超过%d个,请先暂停其他任务!", Integer.valueOf(1));
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(str)
                .setPositiveButton("确定", null).show();
    }
    
}
