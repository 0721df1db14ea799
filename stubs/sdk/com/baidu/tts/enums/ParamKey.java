// Stand-in for the Baidu TTS SDK's ParamKey enum: the keys TtsConfig switches on.
package com.baidu.tts.enums;

public enum ParamKey {
    SPEED,
    VOLUME,
    PITCH,
    TEXT_DAT_PATH,
    SPEECH_DAT_PATH,
    TTS_LICENSE_FILE_PATH,
    APP_CODE,
    TEXT_ENCODE,
    NOTIFICATION_COUNT_PER_SECOND,
    STREAM_TYPE,
    PRODUCT_ID,
    AUDIO_ENCODE,
    BITRATE,
    BACKGROUND,
    CUSTOM_SYNTH,
    LANGUAGE,
    OPEN_XML,
    PUNCTUATION,
    SPEAKER,
    STYLE,
    TERRITORY,
    TTS_VOCODER_OPTIMIZATION,
    API_KEY,
    SECRET_KEY,
    MIX_MODE,
    SAMPLE_RATE
}
