// Stand-in for the Baidu TTS SDK's offline synthesis parameters: fields, setters and getters only.
package com.baidu.tts.engine.synth.params.offline;

import com.baidu.tts.params.ParamStore;

public class SynthParams extends ParamStore<SynthParams> {

    private String textDatPath;
    private String speechDatPath;
    private String licenseFilePath;
    private String appCode;
    private String customSynth;
    private String openXml;
    private String vocoderOptimization;
    private String sampleRate;

    public String getTextDatPath() {
        return textDatPath;
    }

    public void setTextDatPath(String textDatPath) {
        this.textDatPath = textDatPath;
    }

    public String getSpeechDatPath() {
        return speechDatPath;
    }

    public void setSpeechDatPath(String speechDatPath) {
        this.speechDatPath = speechDatPath;
    }

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCustomSynth() {
        return customSynth;
    }

    public int setCustomSynth(String customSynth) {
        this.customSynth = customSynth;
        return 0;
    }

    public String getOpenXml() {
        return openXml;
    }

    public int setOpenXml(String openXml) {
        this.openXml = openXml;
        return 0;
    }

    public String getVocoderOptimization() {
        return vocoderOptimization;
    }

    public int setVocoderOptimization(String vocoderOptimization) {
        this.vocoderOptimization = vocoderOptimization;
        return 0;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }
}
