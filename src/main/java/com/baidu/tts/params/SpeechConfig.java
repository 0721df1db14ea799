/*
 * Groups the online text parameters and the offline synthesis parameters for one speech request
 * and creates both at construction. The speed, volume and pitch setters write the same string to
 * both objects so that the two stay in step.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseConfig;
import com.baidu.tts.engine.synth.params.offline.SynthParams;
import com.baidu.tts.engine.synth.params.online.TextParams;
import com.baidu.tts.enums.MixMode;

public class SpeechConfig extends BaseConfig<SpeechConfig> {

    private TextParams textParams;

    private SynthParams synthParams;

    /**
     * Stays null until setMixMode is called, because the initializer does not set it.
     */
    private MixMode mixMode;

    {
        textParams = new TextParams();
        synthParams = new SynthParams();
    }

    public TextParams getTextParams() {
        return textParams;
    }

    public SynthParams getSynthParams() {
        return synthParams;
    }

    public void setSpeed(String speed) {
        textParams.setSpeed(speed);
        synthParams.setSpeed(speed);
    }

    public void setVolume(String volume) {
        textParams.setVolume(volume);
        synthParams.setVolume(volume);
    }

    public void setPitch(String pitch) {
        textParams.setPitch(pitch);
        synthParams.setPitch(pitch);
    }

    public MixMode getMixMode() {
        return mixMode;
    }

    public void setMixMode(MixMode mixMode) {
        this.mixMode = mixMode;
    }
}
