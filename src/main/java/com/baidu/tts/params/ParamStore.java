/*
 * Holds common synthesis settings: speed, pitch and volume kept as strings that start at "5", and
 * a language and text encoding that the instance initializer sets to ZH and UTF8. Language is set
 * from a string through LangCode.parse, and the code and label getters read from the stored enums.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseConfig;
import com.baidu.tts.enums.LangCode;
import com.baidu.tts.enums.TextEncoding;

/**
 * 通用TTS配置
 */
public class ParamStore<T> extends BaseConfig<T> {

    private String speed = "5";

    private String pitch = "5";

    private String volume = "5";

    private LangCode language;

    private TextEncoding encoding;

    {
        language = LangCode.ZH;
        encoding = TextEncoding.UTF8;
    }

    public String getEncodingCode() {
        // Throws NullPointerException if setEncoding was last given null, because there is no
        // fallback value.
        return encoding.getCode();
    }

    public String getEncodingLabel() {
        return encoding.getLabel();
    }

    public void setEncoding(TextEncoding encoding) {
        this.encoding = encoding;
    }

    public String getLanguageCode() {
        return language.getCode();
    }

    public void setLanguage(String language) {
        this.language = LangCode.parse(language);
    }

    /**
     * 获取语速值
     */
    public String getSpeed() {
        return speed;
    }

    /**
     * 设置语速值
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * 获取音调值
     */
    public String getPitch() {
        return pitch;
    }

    /**
     * 设置音调值
     */
    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    /**
     * 获取音量值
     */
    public String getVolume() {
        return volume;
    }

    /**
     * 设置音量值
     */
    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * 获取音量值
     */
    public long getVolumeLong() {
        // Parses on every call: "5" gives 5, while a non-numeric string such as "fast" throws
        // NumberFormatException, and the speed and pitch versions behave the same way.
        return Long.parseLong(volume);
    }

    /**
     * 获取语速值
     */
    public long getSpeedLong() {
        return Long.parseLong(speed);
    }

    /**
     * 获取音调值
     */
    public long getPitchLong() {
        return Long.parseLong(pitch);
    }

}
