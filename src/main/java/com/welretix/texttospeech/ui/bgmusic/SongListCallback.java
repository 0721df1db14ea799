/*
 * Handler that applies the result of loading the online song list to the fragment. Message 0
 * carries the category list, which is shown while the failure tip is hidden. Message 1 shows the
 * failure tip and hides the expandable list.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicCategory;

import java.util.ArrayList;

@SuppressWarnings({ "unchecked", "rawtypes" })
class SongListCallback extends Handler {
    final OnlineMusicFragment fragment;

    SongListCallback(OnlineMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what)
        {
            case 0:
                // The unchecked cast relies on the sender putting an ArrayList of categories in
                // obj for code 0.
                ArrayList<BgMusicCategory> groups = (ArrayList<BgMusicCategory>)message.obj;
                //更新列表
                fragment.showSongGroups(groups);

                fragment.failTip.setVisibility(View.GONE);

                break;

            case 1:
                fragment.failTip.setVisibility(View.VISIBLE);
                fragment.expandableList.setVisibility(View.GONE);
                break;
        }
    }
}
