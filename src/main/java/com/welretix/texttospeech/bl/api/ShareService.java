/*
 * Starts a share upload. shareAudio passes its arguments to a ShareUploadTask, runs it on a new
 * thread and returns at once. The callback fires later on that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

// 分享音频的服务类
public class ShareService extends ApiBase {
    /**
     * ShareUploadTask reads apiClass.context through the static type ShareService, so it gets this
     * field, which the constructor sets.
     */
    Context context;
    public ShareService(Context context) {
        this.context = context;
    }
    
    // 分享音频时需要调用此函数
    public void shareAudio (String audioUrl, String lyricUrl, String title, String contents, int textLength, String voiceName, String bgmusicname, String creator, int totalTime, final ShareCallback callback) {
        // The argument order differs from shareAudio's: creator and totalTime move ahead of
        // contents, and textLength comes last before the callback.
        Thread task = new Thread (new ShareUploadTask(this, audioUrl, lyricUrl, title, creator, totalTime, contents, voiceName, bgmusicname, textLength, callback));
        task.start();
    }

    // 分享音频的回调接口。分享完成时回调onSuccess得到分享的URL;发生错误时回调onFailure得到错误信息
    public static interface ShareCallback {        
        void onSuccess(String sharingUrl);
        void onFailure(String errorMessage);
    }
}
