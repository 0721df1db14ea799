/*
 * Abstract source of raw PCM for AudioPlayer: subclasses supply bytes through read, a total byte
 * length, a format and optionally a start offset, which is 0 by default.
 */
package com.welretix.player.source;

import com.welretix.player.DataSource;

import java.io.IOException;

/**
 * 音频数据源
 */
public abstract class AudioDataSource extends DataSource {

    public int getStartOffset() {
        return 0;
    }

    public abstract int read(byte[] buffer) throws IOException;

    @Override
    public abstract void close() throws IOException;

    /**
     * 获取音频数据源的音频格式
     */
    public abstract AudioFormat getFormat();

    public abstract int getLength();

    /**
     * 音频文件属性描述
     */
    public static class AudioFormat {
        public int sampleRate;
        public int channels;
        public int bitsPerSample;

        /**
         * Each field starts at -1 until the owning source assigns it.
         */
        public AudioFormat() {
            sampleRate = -1;
            channels = -1;
            bitsPerSample = -1;
        }
    }
}
