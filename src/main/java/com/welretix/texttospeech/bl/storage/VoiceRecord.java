/*
 * Carries one speech record between the database and the screens, is serializable, and formats its
 * duration for display.
 */
package com.welretix.texttospeech.bl.storage;

import com.welretix.texttospeech.MyApplication;
import com.my.ggjmly.R;

import java.io.Serializable;

public class VoiceRecord implements Serializable {

    public int id;
    public String ossVoiceUrl;
    public String text;
    public int textLength;
    public String title;
    public String desc;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String lrcFileName;
    public String voiceName;
    public String bgMusicName;
    public String time;
    public int type = 0;
    /**
     * Read as milliseconds by getDurationText.
     */
    public double duration;
    public String ossMp3Url;
    public String ossLrcUrl;
    public String shareUrl;

    public boolean mp3Purchased = false;
    public boolean lrcPurchased = false;

    /**
     * Truncates milliseconds to whole seconds and splits them into zero-padded hours, minutes and
     * seconds for the du_format string. For example, 3,725,400 ms gives 3725 s, which becomes 01,
     * 02 and 05. Zero or negative durations return 00:00:00 without using the format.
     */
    public String getDurationText() {
        int duSeconds = (int) (duration / 1000.0);
        String duText = "00:00:00";
        if (duSeconds <= 0) {
            return duText;
        }
        int seconds = duSeconds % 60;
        int minutes = duSeconds / 60;
        int hours = minutes / 60;
        minutes = minutes - hours * 60;
        String secondsText = (seconds < 10 ? "0" + seconds + ""
                : String.valueOf(seconds));
        String minutesText = (minutes < 10 ? "0" + minutes + ""
                : String.valueOf(minutes));
        String hoursText = (hours < 10 ? "0" + hours + "" : String
                .valueOf(hours));
        duText = String.format(MyApplication.getInstance().getString(R.string.du_format),
                hoursText, minutesText, secondsText);
        return duText;
    }
}
