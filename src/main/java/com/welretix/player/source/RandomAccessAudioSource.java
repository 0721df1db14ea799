/*
 * Reads PCM from a file whose format is fixed at construction, opening a RandomAccessFile on the
 * first read and skipping a byte offset derived from a start time. getLength reports the whole
 * file size, including any part before that offset.
 */
package com.welretix.player.source;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessAudioSource extends AudioDataSource {

    private long totalLength = 0;

    private String filePath;

    private AudioFormat format;

    private int byteOffset;

    private int startTime;

    private RandomAccessFile file = null;

    public RandomAccessAudioSource(String filePath,int sampleRate,int channels,int bitsPerSample){
        format = new AudioFormat();
        this.filePath=filePath;
        this.totalLength = 0;
        File file = new File(filePath);
        // A missing file fails construction with IllegalArgumentException, and the size is read
        // once here and never refreshed.
        if (!file.exists())
            throw new IllegalArgumentException("文件：" + filePath + "不存在");
        this.totalLength += file.length();
        format.sampleRate =sampleRate;
        format.channels = channels;
        format.bitsPerSample =bitsPerSample;
    }

    // 起始时间(毫秒)换算为读取时跳过的字节数
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        // Example: 16-bit stereo at 16000 Hz and 500 ms gives 16*16000*2*500/8/1000 = 32000 bytes;
        // the long cast keeps the multiply by startTime from overflowing.
        this.byteOffset = (int)((long)(this.format.bitsPerSample * this.format.sampleRate * this.format.channels) * startTime / 8 /1000);
    }

    @Override
    public int getStartOffset(){
        // Returns milliseconds rather than the byte offset, and AudioPlayer uses this as its
        // initial position.
        return startTime;
    }

    public void closeFile() throws IOException {
        if (file != null) {
            file.close();
            // Nulling the handle lets a later read reopen the file and skip to the offset again.
            file = null;
        }
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The skip happens only when the file is opened, so setStartTime affects playback only if
        // it is called before the first read.
        if (file == null) {
            file = new RandomAccessFile(this.filePath, "r");
            file.skipBytes(this.byteOffset);
        }
        return file.read(buffer);
    }

    @Override
    public void close() throws IOException {
        closeFile();
    }

    @Override
    public int getLength() {
        return (int)this.totalLength;
    }
}
