/*
 * Callbacks from ShareService arrive on the upload thread. The database write happens there, while
 * the share dialog and the error toast are posted to the main looper. A failure leaves the record
 * unchanged.
 */
package com.welretix.texttospeech.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.base.share.ShareHelper;
import com.welretix.texttospeech.bl.api.ShareService;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.my.ggjmly.R;

/**
 * Uploads a work's share data with ShareService, keeps the returned link in the record and then
 * shares that link.
 */
public class CloudShare {

    private final Context context;

    public static CloudShare getInstance(Context context) {
        // Not a singleton: each call makes a new object holding the given context.
        return new CloudShare(context);
    }

    private CloudShare(Context context) {
        this.context = context;
    }

    public void shareRecord(final VoiceRecord record) {
        // The title falls back from the description to the title to the text itself.
        String title = record.desc;
        if (StringUtils.isEmpty(title))
            title = record.title;
        if (StringUtils.isEmpty(title))
            title = record.text;

        // The creator falls back from the user name to the auth name; if both are empty, that
        // value is passed on unchanged.
        String creator = UserInfo.getInstance(context).userName;
        if (StringUtils.isEmpty(creator))
            creator = UserInfo.getInstance(context).authName;

        // Created here on the main looper so callbacks on the upload thread can reach the UI.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // The duration is narrowed to int for the call.
        new ShareService(context).shareAudio(record.ossMp3Url, record.ossLrcUrl, title, record.text,
                record.textLength, record.voiceName, record.bgMusicName, creator, (int) record.duration,
                new ShareService.ShareCallback() {
                    // Both run on the upload thread.
                    @Override
                    public void onSuccess(final String sharingUrl) {
                        // The link is saved before sharing, so it stays in the record even if
                        // sharing is cancelled.
                        record.shareUrl = sharingUrl;
                        VoiceDataDb.getInstance(context).updateRecord(record);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShareHelper.getInstance(context).shareLink(context.getString(R.string.shareMsg), null,
                                        sharingUrl, record.ossMp3Url);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String errorMessage) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The service's message is shown as is.
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }
}
