/*
 * Runs when the delete dialog is confirmed: it drops the item from the download manager's finished
 * records, deletes its local file when a path is set, and has the fragment reload its list before
 * the adapter redraws.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.content.DialogInterface;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final LocalMusicFragment fragment;
    private final DownloadTask item;

    DeleteConfirmListener(LocalMusicFragment fragment, DownloadTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance(fragment.getActivity()).removeFinished(item);

        // An empty or missing path skips the file step, so only the record is removed.
        if (StringUtils.isNotEmpty(item.localPath)) {
            File file = new File(item.localPath);
            file.delete();
        }

        fragment.loadMusicList();

        fragment.musicAdapter.notifyDataSetChanged();
    }
}
