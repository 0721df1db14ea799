/*
 * Reads the user's photo URL from UserInfo on a background thread and downloads it through the
 * owning fragment's downloadBitmap. It then posts the bitmap, which may be null, to the given
 * handler as a what=0 message.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.storage.UserInfo;

class AvatarLoadTask extends AsyncTask<Void, Void, String> {

    final UserCenterFragment owner;
    private final Handler resultHandler;

    AvatarLoadTask(UserCenterFragment owner, Handler handler) {
        this.owner = owner;
        this.resultHandler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {

        // The photo URL comes from UserInfo, not from the caller.
        String photo = UserInfo.getInstance(owner.getActivity()).photo;
        Bitmap bitmap = owner.downloadBitmap(photo);

        Message msg = new Message();
        msg.what = 0;
        msg.obj = bitmap;
        resultHandler.sendMessage(msg);

        return null;
    }
}
