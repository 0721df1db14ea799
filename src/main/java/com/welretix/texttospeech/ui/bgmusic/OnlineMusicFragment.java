/*
 * Shows the online background-music catalogue in an expandable list and queues a chosen song with
 * DownloadManager. The view is inflated in onCreate and reused by onCreateView. A SongListLoader,
 * given this fragment and a SongListCallback, runs on every resume, and also when the fragment
 * becomes visible while no groups are held. showSongGroups puts a new adapter over the groups it
 * receives. A click builds a download task whose local path must stay inside the music directory,
 * then reports the manager's result in a dialog.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.api.BgMusicManager;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.my.ggjmly.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OnlineMusicFragment extends android.support.v4.app.Fragment implements SongListAdapter.OnlineSongListener {

    View rootView;
    ArrayList<BgMusicManager.BgMusicCategory> songGroups;
    boolean loaded;
    BgMusicManager musicRepository;
    ExpandableListView expandableList;
    TextView failTip;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.online_bgm_layout,
                (ViewGroup) getActivity().findViewById(R.id.bgmusicViewpager), false);
        initView();
        loaded = true;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loaded holds back visibility hints that arrive before onCreate has built the views.
        if (loaded) {
            if (isVisibleToUser) {
                // Becoming visible reloads only while nothing has been shown yet, but onResume
                // reloads every time.
                if (songGroups == null || songGroups.size() <= 0) {
                    loadOnlineMusic();
                }
            }
        }
    }

    private void loadOnlineMusic() {
        SongListCallback callback = new SongListCallback(this);
        SongListLoader loader = new SongListLoader(this, callback);
        loader.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOnlineMusic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    private void initView() {
        failTip = (TextView) rootView.findViewById(R.id.fail_tip);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.exp_list);
    }

    /**
     * Hides the failure tip and shows a fresh adapter over the groups; once songGroups is set,
     * setUserVisibleHint stops triggering reloads.
     */
    void showSongGroups(ArrayList<BgMusicManager.BgMusicCategory> groups) {
        failTip.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        songGroups = groups;
        SongListAdapter adapter = new SongListAdapter(groups, this);
        expandableList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BgMusicManager.BgMusicItem data) {
        DownloadTask task = new DownloadTask();
        // The id is formatted as a decimal string.
        task.id = String.format("%d", data.id);
        task.score = data.score;
        String musicDir = CommonConfig.getMusicPath();
        // The song name is appended to the music directory as it is, so the resulting path is
        // checked before it is used.
        String localPath = musicDir + data.name;
        // A name that resolves outside the directory, such as one starting with "../", makes the
        // click do nothing and shows no dialog.
        if (!isInsideDir(musicDir, localPath)) {
            return;
        }
        task.localPath = localPath;
        task.url = data.url;
        task.name = data.name;
        task.size = data.size;
        DownloadManager.DownloadResult result = DownloadManager.getInstance(MyApplication.getInstance()).addTask(task);
        String message = null;
        // Any result other than the three listed leaves message null.
        switch (result) {
        case DownloadSuccess:
            message = "已添加到下载列表";
            break;
        case TaskAlreadyExist:
            message = "此歌曲正在下载";
            break;
        case TaskAlreadyDownloaded:
            message = "这首歌曲已经下载了";
            break;
        default:
            break;
        }
        new AlertDialog.Builder(getActivity())
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show();
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * Appending the separator keeps a sibling such as /music2/a from matching /music. Any
     * IOException counts as outside the directory.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
