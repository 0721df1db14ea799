// Stand-in for the Baidu TTS SDK's VocoderConfig: fields, setters and getters only.
package com.baidu.tts.params;

import com.baidu.tts.base.BaseConfig;
import com.baidu.tts.engine.player.params.Vocoder.VocoderParams;

public class VocoderConfig extends BaseConfig<VocoderConfig> {

    private final VocoderParams params = new VocoderParams();

    private int streamType;

    public VocoderParams getParams() {
        return params;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
