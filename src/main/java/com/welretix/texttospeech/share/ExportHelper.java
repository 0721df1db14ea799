/*
 * Asks the user, in a three-button dialog, for MP3 or subtitles. MP3 export picks the PCM to
 * convert and encodes it next to the source on a worker thread behind a progress dialog. The
 * result is then handed to the platform picker. Subtitles go to the picker straight away as the
 * record's lrc path. In both cases the picker gets the file only as a path extra.
 */
package com.welretix.texttospeech.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.bl.encode.Pcm2Mp3Converter;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.exportshare.ExportPlatformActivity;

import java.io.File;

/**
 * Exports a work as MP3 (converted from its PCM) or as its lrc subtitles, then lets the user pick
 * the app to send the file to in ExportPlatformActivity.
 */
public class ExportHelper {

    private final Context context;

    /**
     * Each call returns a new helper bound to the given context, which must be able to show
     * dialogs.
     */
    public static ExportHelper getInstance(Context context) {
        return new ExportHelper(context);
    }

    private ExportHelper(Context context) {
        this.context = context;
    }

    public void showExportOptions(final VoiceRecord record) {
        DialogHelper.showThreeButtonDialog(context, "导出作品", "导出MP3", "导出字幕", "取消",
                new DialogHelper.ChoiceCallback() {
                    @Override
                    public void onChoice(int choice) {
                        // 0 is MP3 and 1 is subtitles; any other choice, such as cancel, does
                        // nothing.
                        if (choice == 0)
                            exportMp3(record);
                        else if (choice == 1)
                            openPlatforms(record.lrcFileName);
                    }
                });
    }

    // 导出MP3

    private void exportMp3(VoiceRecord record) {
        // The mix (voice with background music) when there is one, else the voice alone.
        String source = record.mixPcmFileName;
        // A mix file that is set but missing also falls back to the raw PCM.
        if (source == null || !new File(source).exists())
            source = record.rawPcmFileName;
        // Swaps a .pcm suffix for .mp3: /a/b.pcm gives /a/b.mp3, while /a/b.raw gives
        // /a/b.raw.mp3.
        final String mp3 = (source.endsWith(".pcm") ? source.substring(0, source.length() - 4) : source) + ".mp3";

        final ProgressDialog dialog = ProgressDialog.show(context, null, "导出中...");
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Pcm2Mp3Converter().startConversion(source, mp3, new Pcm2Mp3Converter.EncodeCallback() {
            // Both run on the encode thread.
            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed in both outcomes, on the main thread.
                        dialog.dismiss();
                        openPlatforms(mp3);
                    }
                });
            }

            @Override
            public void onError() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The file path travels under the "PATH" key.
     */
    private void openPlatforms(String path) {
        Intent intent = new Intent(context, ExportPlatformActivity.class);
        intent.putExtra("PATH", path);
        context.startActivity(intent);
    }
}
