/*
 * Main-thread handler that takes the Bitmap from an AvatarLoadTask message and shows it in the
 * owning fragment's avatarView; msg.what is not checked.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class UserCenterHandler extends Handler {
    final UserCenterFragment owner;

    UserCenterHandler(UserCenterFragment owner) {
        this.owner = owner;

    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        owner.avatarView.setImageBitmap(bitmap);
    }
}
