/*
 * Top-level TTS configuration that owns one SpeechConfig and one VocoderConfig, both created at
 * construction and never replaced, and exposes their inner parameter objects through shortcut
 * getters. setParam is the key-based entry point: it routes each ParamKey to the matching setter
 * on the text, synthesis or vocoder side and returns a status code. Most keys return 0; only
 * AUDIO_ENCODE, CUSTOM_SYNTH, OPEN_XML and TTS_VOCODER_OPTIMIZATION pass back the setter's own int
 * result.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseConfig;
import com.baidu.tts.engine.player.params.Vocoder.VocoderParams;
import com.baidu.tts.engine.synth.params.offline.SynthParams;
import com.baidu.tts.engine.synth.params.online.TextParams;
import com.baidu.tts.enums.AudioEncoding;
import com.baidu.tts.enums.Bitrate;
import com.baidu.tts.enums.MixMode;
import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.enums.TextEncoding;

/**
 * TTS 参数调节接口集<br>
 * 包括语速、音量、音调<br>
 * {@link SpeechConfig} 合成所需的参数  <br>
 * {@link VocoderConfig} 声码器参数配置<br>
 */
public class TtsConfig extends BaseConfig<TtsConfig> {

    private SpeechConfig speech;

    private VocoderConfig vocoder;

    {
        speech = new SpeechConfig();
        vocoder = new VocoderConfig();
    }

    public SpeechConfig getSpeech() {
        return speech;
    }

    public VocoderConfig getVocoder() {
        return vocoder;
    }

    public TextParams getTextParams() {
        return speech.getTextParams();
    }

    public SynthParams getSynthParams() {
        return speech.getSynthParams();
    }

    public VocoderParams getVocoderParams() {
        return vocoder.getParams();
    }

    /**
     * Only the four status-returning keys can give a result other than 0; every other key,
     * including a key with no case, returns 0.
     */
    public int setParam(ParamKey key, String value) {
        return applyParam(key, value);
    }

    /**
     * 按参数键设置对应的参数值
     */
    private int applyParam(ParamKey key, String value) {
        // Stays 0 unless a status-returning setter overwrites it.
        int result = 0;
        // Fetched once before the switch; the owning objects are fixed at construction, so these
        // references stay valid for every case.
        SynthParams synthParams = speech.getSynthParams();
        TextParams textParams = speech.getTextParams();
        VocoderParams vocoderParams = vocoder.getParams();
        switch (key) {
            case SPEED:
                // Speed, volume and pitch go through SpeechConfig so that both the text and the
                // synthesis parameters receive the value.
                speech.setSpeed(value);
                break;
            case VOLUME:
                speech.setVolume(value);
                break;
            case PITCH:
                speech.setPitch(value);
                break;
            case TEXT_DAT_PATH:
                synthParams.setTextDatPath(value);
                break;
            case SPEECH_DAT_PATH:
                synthParams.setSpeechDatPath(value);
                break;
            case TTS_LICENSE_FILE_PATH:
                synthParams.setLicenseFilePath(value);
                break;
            case APP_CODE:
                synthParams.setAppCode(value);
                break;
            case TEXT_ENCODE:
                // TextEncoding.parse converts the string first, and only the text parameters store
                // the encoding.
                textParams.setEncoding(TextEncoding.parse(value));
                break;
            case NOTIFICATION_COUNT_PER_SECOND:
                vocoderParams.setNotificationCountPerSecond(value);
                break;
            case STREAM_TYPE:
                // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                // nothing here catches it, so it propagates out of setParam.
                int type = Integer.parseInt(value);
                vocoder.setStreamType(type);
                break;
            case PRODUCT_ID:
                textParams.setProductId(value);
                break;
            case AUDIO_ENCODE:
                result = textParams.setAudioEncoding(AudioEncoding.parse(value));
                break;
            case BITRATE:
                textParams.setBitrate(Bitrate.parse(value));
                break;
            case BACKGROUND:
                textParams.setBackground(value);
                break;
            case CUSTOM_SYNTH:
                result = synthParams.setCustomSynth(value);
                break;
            // Language is written to both parameter objects, while most keys affect only one side.
            case LANGUAGE:
                textParams.setLanguage(value);
                synthParams.setLanguage(value);
                break;
            case OPEN_XML:
                result = synthParams.setOpenXml(value);
                break;
            case PUNCTUATION:
                textParams.setPunctuation(value);
                break;
            case SPEAKER:
                textParams.setSpeaker(value);
                break;
            case STYLE:
                textParams.setStyle(value);
                break;
            case TERRITORY:
                textParams.setTerritory(value);
                break;
            case TTS_VOCODER_OPTIMIZATION:
                result = synthParams.setVocoderOptimization(value);
                break;
            case API_KEY:
                textParams.setApiKey(value);
                break;
            case SECRET_KEY:
                textParams.setSecretKey(value);
                break;
            case MIX_MODE:
                // 无法识别的值回退为默认模式
                MixMode mixMode;
                try {
                    // valueOf matches the exact, case-sensitive constant name; a null value throws
                    // NullPointerException and any other name throws IllegalArgumentException, and
                    // the broad catch turns both into DEFAULT.
                    mixMode = MixMode.valueOf(value);
                } catch (Exception e) {
                    mixMode = MixMode.DEFAULT;
                }
                speech.setMixMode(mixMode);
                break;
            case SAMPLE_RATE:
                synthParams.setSampleRate(value);
                break;
            // Unknown keys are ignored and still return 0.
            default:
                break;
        }
        return result;
    }
}
