// Stand-in for the Baidu TTS SDK's online text parameters: fields, setters and getters only.
package com.baidu.tts.engine.synth.params.online;

import com.baidu.tts.enums.AudioEncoding;
import com.baidu.tts.enums.Bitrate;
import com.baidu.tts.params.ParamStore;

public class TextParams extends ParamStore<TextParams> {

    private String productId;
    private AudioEncoding audioEncoding;
    private Bitrate bitrate;
    private String background;
    private String punctuation;
    private String speaker;
    private String style;
    private String territory;
    private String apiKey;
    private String secretKey;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public AudioEncoding getAudioEncoding() {
        return audioEncoding;
    }

    public int setAudioEncoding(AudioEncoding audioEncoding) {
        this.audioEncoding = audioEncoding;
        return 0;
    }

    public Bitrate getBitrate() {
        return bitrate;
    }

    public void setBitrate(Bitrate bitrate) {
        this.bitrate = bitrate;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPunctuation() {
        return punctuation;
    }

    public void setPunctuation(String punctuation) {
        this.punctuation = punctuation;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
