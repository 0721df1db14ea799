/*
 * Mixes a voice recording with background music into one PCM output file on a worker thread. run
 * first works out the total length from the intro, loop, pause and outro times. If the music is
 * shorter than that, extendBgm writes repeated copies of it to a temp file, and openSource then
 * reads that copy. Output is written in half-second chunks: music alone for the intro, voice over
 * music for each loop (music lowered when ducking is on), faded music between loops, then the
 * outro. The constructor sets the fields and run reads them; extendBgm also rewrites bgmPath.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.texttospeech.MyApplication;
import com.welretix.util.PcmConverter;
import com.welretix.util.audio.AudioTimeUtil;
import com.welretix.util.audio.AudioWriterThread;
import com.welretix.util.audio.PcmMixer;
import com.welretix.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Audio is handled as 16-bit samples at 16000 Hz, so 32 bytes hold one millisecond and each
 * 16000-byte buffer in run holds half a second.
 */
public class BackgroundMusicMixer extends AudioWriterThread {
    private String voicePath;

    /**
     * Gain for the voice side in every mix call, including the silent chunks.
     */
    private float voiceVolume;
    /**
     * 循环次数
     */
    private int loopCount;

    /**
     * 循环间隔时长（s）
     */
    private int pauseSeconds;

    /**
     * 前奏时长（s）
     */
    private int introSeconds;

    /**
     * 尾声时长（s）
     */
    private int outroSeconds;

    /**
     * When empty, the music comes from the raw resource rawResId instead. extendBgm may replace it
     * with the path of a temp file ending in ".bgmtmp".
     */
    private String bgmPath;
    /**
     * Planned output length in milliseconds, set by computeDuration before extendBgm reads it.
     */
    private double totalDuration;

    private int rawResId;

    private String outputPath;

    private float bgmVolume;

    private boolean cancelled;

    private ProgressCallback listener;

    /**
     * Length of one voice pass as given by the caller. Only computeDuration uses it; the loops in
     * run play the voice file through to its end.
     */
    private double loopDurationMs;

    /**
     * 是否在人声播放时，降低背景音乐的音量
     */
    private boolean ducking;

    /**
     * Music gain used while voice is playing; it equals bgmVolume unless ducking is on.
     */
    private float duckedVolume;

    /**
     * Only stores settings; no file is opened until run.
     */
    public BackgroundMusicMixer(String voicePath, String bgmPath, int rawResId, int loopCount, int pauseSeconds,
                                int introSeconds, int outroSeconds, String outputPath, float bgmVolume,
                                float voiceVolume, ProgressCallback listener, double loopDurationMs, boolean ducking) {
        super();
        this.voicePath = voicePath;

        this.loopCount = loopCount;
        this.pauseSeconds = pauseSeconds;
        this.introSeconds = introSeconds;
        this.outroSeconds = outroSeconds;

        this.rawResId = rawResId;
        this.outputPath = outputPath;
        this.bgmVolume = bgmVolume;
        this.voiceVolume = voiceVolume;
        this.bgmPath = bgmPath;
        this.listener = listener;
        this.loopDurationMs = loopDurationMs;
        this.ducking = ducking;

        if (ducking) {
            // Example: bgmVolume 0.8 gives a ducked volume of 0.24, which is the same level that
            // fadeOut ends on and fadeIn starts from.
            this.duckedVolume = bgmVolume * 0.3F;
        } else {
            this.duckedVolume = bgmVolume;
        }
    }

    /**
     * Each call opens a new stream that the caller must close. It skips 44 bytes, the size of a
     * standard WAV header, so reads start at the PCM data.
     */
    private InputStream openSource() throws IOException {
        InputStream is;
        if (StringUtils.isEmpty(bgmPath)) {
            is = MyApplication.getInstance().getResources().openRawResource(rawResId);
            is.skip(44);
        } else {
            is = new FileInputStream(bgmPath);
            is.skip(44);
        }

        return is;
    }

    /**
     * Total output length in milliseconds. Intro, pause and outro are whole seconds and are scaled
     * by 1000, while loopDurationMs is added as-is per loop. There is one pause fewer than there are
     * loops. Example: intro 2, loopDurationMs 5000, loopCount 3, pause 1, outro 2 gives 2000 + 15000
     * + 2000 + 2000 = 21000 ms.
     */
    private void computeDuration() {
        this.totalDuration = introSeconds * 1000
                + loopDurationMs * loopCount
                + (loopCount - 1) * pauseSeconds * 1000
                + outroSeconds * 1000;
    }

    /**
     * 此方法用于扩展背景音乐时长，如果背景音乐太短，则需要循环背景音乐文件
     *
     * @throws IOException
     */
    private void extendBgm() throws IOException {
        InputStream is = openSource();
        // Called after the header skip, so this is taken as the music's PCM byte count.
        int buffersize = is.available();
        is.close();

        // 16 bits at 16000 Hz, the same format that run's chunk sizes assume.
        int bgmTime = AudioTimeUtil.getDurationMs(buffersize,
                16,
                16000);
        if (bgmTime >= totalDuration) {
            return;
        }

        // Example: a total of 21000 ms and 8000 ms of music give ceil(2.625) = 3 copies, or 24000
        // ms.
        int times = (int) Math.ceil(totalDuration / bgmTime);

        if (times <= 1) {
            return;
        }

        // The extended music is written next to the voice file. Each copy has its header skipped,
        // so the temp file holds PCM behind an empty 44-byte header.
        String tmpFile = voicePath + ".bgmtmp";
        File bgmTempFile = new File(tmpFile);
        // Also scheduled for deletion in run's finally block; the file remains until the JVM
        // exits.
        bgmTempFile.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(bgmTempFile);
        fos.write(new byte[44]);

        byte[] buf = new byte[16000];
        // Every copy is read from the original source, because bgmPath is only switched to the
        // temp file after this loop.
        for (int i = 0; i < times; i++) {
            is = openSource();

            int read = is.read(buf);
            while (read > 0) {
                fos.write(buf, 0, read);
                read = is.read(buf);
            }

            is.close();
        }

        fos.close();
        // From here on, openSource reads the temp file, skipping its empty header.
        bgmPath = tmpFile;
    }

    /**
     * 对数据进行线性淡出
     *
     * @param shortData
     */
    private void fadeOut(short[] shortData) {
        int len = shortData.length;
        //增益由 1 线性降至 0.3，再乘以背景音量
        for (int i = 0; i < len; i++) {
            // Gain runs from about bgmVolume at the first sample down to 0.3 * bgmVolume at the
            // last. For len 8000, i = 7999 gives (1 - 0.7) * bgmVolume.
            float rate = (1.0f - 0.7f * (i + 1) / len) * bgmVolume;
            // The cast truncates toward zero.
            int dest = (int) (shortData[i] * rate);
            // A volume above 1 can exceed the 16-bit range, so each result is clamped before
            // narrowing to short.
            if (dest > Short.MAX_VALUE) {
                dest = Short.MAX_VALUE;
            }
            if (dest < Short.MIN_VALUE) {
                dest = Short.MIN_VALUE;
            }
            shortData[i] = (short) dest;
        }
    }

    /**
     * 对数据进行线性淡入
     *
     * @param shortData
     */
    private void fadeIn(short[] shortData) {
        int len = shortData.length;
        //增益由 0.3 线性升至 1，再乘以背景音量
        for (int i = 0; i < len; i++) {
            // Mirror of fadeOut. Gain goes from about 0.3 * bgmVolume at the first sample to
            // bgmVolume at the last.
            float rate = (1.0f - 0.7f * (len - i - 1) / len) * bgmVolume;

            int dest = (int) (shortData[i] * rate);
            if (dest > Short.MAX_VALUE) {
                dest = Short.MAX_VALUE;
            }
            if (dest < Short.MIN_VALUE) {
                dest = Short.MIN_VALUE;
            }
            shortData[i] = (short) dest;
        }
    }

    @Override
    public void run() {
        FileInputStream fisVoice = null;
        InputStream fisBgm = null;
        FileOutputStream fosOutput = null;

        try {
            // Opened early so that a missing voice file fails with FileNotFoundException before
            // any temp file is written. The loops below reopen it.
            fisVoice = new FileInputStream(voicePath);
            //计算输出总时长
            computeDuration();
            //如果背景音乐时长不够，则扩展
            extendBgm();

            // Bytes expected at 32 bytes per millisecond, so 21000 ms gives 672000. It is only
            // checked to be positive below.
            int totalSize = (int) (totalDuration * 32);

            //删除目标文件
            File outputFile = new File(outputPath);
            // Clears any earlier result before writing starts; the stream below also truncates.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            fisBgm = openSource();
            fosOutput = new FileOutputStream(outputPath, false);

            //每一次读取 0.5 s 的音频
            byte[] bufBgm = new byte[16000];
            byte[] bufVoice = new byte[16000];
            //转换后的 BGM 数据
            short[] shortDataBgm = new short[8000];
            short[] shortDataVoice = new short[8000];
            byte[] bufVoiceEmpty = new byte[16000];
            // Zeroed buffer that stands for silent voice in the intro, pause and outro mixes.
            for (int i = 0; i < bufVoiceEmpty.length; i++) {
                bufVoiceEmpty[i] = 0;
            }

            // One pass of intro, loops and outro.
            if (!cancelled && totalSize > 0) {
                //当前序号
                int count = 0;
                if (introSeconds > 0) {
                    count = 0;
                    // The intro has introSeconds * 2 - 1 mixed chunks plus one fade chunk, so
                    // intro 2 gives 3 + 1 = 4 chunks, or 2 s. introSeconds 0 writes no intro.
                    while (count < introSeconds * 2 - 1) {
                        fisBgm.read(bufBgm);
                        shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                        shortDataVoice = PcmConverter.toShorts(bufVoiceEmpty, bufVoice.length, shortDataVoice);
                        fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(shortDataBgm, bgmVolume, shortDataVoice, voiceVolume, shortDataVoice.length)));

                        count++;
                    }
                    // The last intro chunk fades the music down to 0.3 * bgmVolume just before the
                    // first voice pass.
                    fisBgm.read(bufBgm);
                    shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                    // The fade chunk is written unmixed; fadeOut applies bgmVolume.
                    fadeOut(shortDataBgm);
                    fosOutput.write(PcmMixer.toBytes(shortDataBgm));

                }

                for (int i = 0; i < loopCount; i++) {
                    if (fisVoice != null) {
                        fisVoice.close();
                        fisVoice = null;
                    }

                    // Reopened each loop, so every loop plays the voice file from its start.
                    fisVoice = new FileInputStream(voicePath);
                    int voiceReadCount = fisVoice.read(bufVoice);
                    while (voiceReadCount > 0) {
                        // The last voice read may be short. Only that many bytes of music are read
                        // and only voiceReadCount / 2 samples are mixed, which keeps music and
                        // voice aligned.
                        if (voiceReadCount < bufVoice.length) {
                            byte[] tmpBufVoice = new byte[voiceReadCount];
                            fisBgm.read(tmpBufVoice);
                            shortDataBgm = PcmConverter.toShorts(tmpBufVoice, tmpBufVoice.length, shortDataBgm);
                            shortDataVoice = PcmConverter.toShorts(bufVoice, tmpBufVoice.length, shortDataVoice);

                            // Example: a final read of 6000 bytes mixes 3000 samples of music and
                            // voice.
                            fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(shortDataBgm, this.duckedVolume, shortDataVoice, voiceVolume, tmpBufVoice.length / 2)));

                        } else {
                            fisBgm.read(bufBgm);
                            shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                            shortDataVoice = PcmConverter.toShorts(bufVoice, bufVoice.length, shortDataVoice);

                            // Music is at duckedVolume under full chunks of voice too.
                            fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(shortDataBgm, this.duckedVolume, shortDataVoice, voiceVolume, shortDataVoice.length)));
                        }

                        voiceReadCount = fisVoice.read(bufVoice);
                    }

                    //处理无语音数据，即 PAUSE 静音阶段
                    if (i < loopCount - 1) {
                        if (pauseSeconds > 0) {
                            //第一段，进行淡入
                            fisBgm.read(bufBgm);
                            short[] fadedShortData = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                            fadeIn(fadedShortData);
                            fosOutput.write(PcmMixer.toBytes(fadedShortData));

                            count = 0;
                            // A pause has one fade-in chunk, pauseSeconds * 2 - 2 mixed chunks and
                            // one fade-out chunk, for pauseSeconds seconds in all; pause 1 gives 2
                            // chunks. pauseSeconds 0 writes no pause.
                            while (count < (pauseSeconds * 2 - 2)) {
                                fisBgm.read(bufBgm);
                                fadedShortData = PcmConverter.toShorts(bufBgm, bufBgm.length, fadedShortData);
                                shortDataVoice = PcmConverter.toShorts(bufVoiceEmpty, bufVoice.length, shortDataVoice);
                                fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(fadedShortData, bgmVolume, shortDataVoice, voiceVolume, shortDataVoice.length)));

                                count++;
                            }
                            //进行淡出
                            fisBgm.read(bufBgm);
                            shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, fadedShortData);
                            fadeOut(shortDataBgm);
                            fosOutput.write(PcmMixer.toBytes(shortDataBgm));

                        }
                    } else {
                        //这时候，需要进行淡入的设计
                        fisBgm.read(bufBgm);
                        // After the last loop, a single half-second fade-in brings the music back
                        // up from the ducked level before the outro.
                        shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                        fadeIn(shortDataBgm);
                        fosOutput.write(PcmMixer.toBytes(shortDataBgm));

                    }
                }

                count = 0;
                if (outroSeconds > 0) {
                    // Writes outroSeconds * 2 - 1 chunks, so outro 2 gives 3 chunks (1.5 s). It
                    // stops early if the music ends.
                    while (count < outroSeconds * 2 - 1) {
                        int bytesRead = fisBgm.read(bufBgm);
                        // End of the music stream; no padding follows.
                        if (bytesRead <= 0) {
                            break;
                        }
                        shortDataBgm = PcmConverter.toShorts(bufBgm, bufBgm.length, shortDataBgm);
                        shortDataVoice = PcmConverter.toShorts(bufVoiceEmpty, bufVoice.length, shortDataVoice);
                        fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(shortDataBgm, bgmVolume, shortDataVoice, voiceVolume, shortDataVoice.length)));
                        count++;
                    }
                } else {
                    // Without an outro, the rest of the music is written until the stream ends.
                    count = fisBgm.read(bufBgm);

                    while (count > 0) {
                        // Only the bytes read: the music's last chunk may be short.
                        shortDataBgm = PcmConverter.toShorts(bufBgm, count, shortDataBgm);
                        shortDataVoice = PcmConverter.toShorts(bufVoiceEmpty, bufVoice.length, shortDataVoice);
                        fosOutput.write(PcmMixer.toBytes(PcmMixer.mix(shortDataBgm, bgmVolume, shortDataVoice, voiceVolume, count / 2)));

                        count = fisBgm.read(bufBgm);
                    }
                }
            }

            if (cancelled) {
                // A cancelled run leaves its output in place until the JVM exits, and the listener
                // gets no callback.
                new File(outputPath).deleteOnExit();
            } else {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        } catch (FileNotFoundException e) {
            // Either failure goes to the listener's onFailure. The output file may already hold
            // part of the mix.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        } finally {
            try {
                if (fisVoice != null) {
                    fisVoice.close();
                }

                if (fisBgm != null) {
                    fisBgm.close();
                }

                if (fosOutput != null) {
                    fosOutput.close();
                }

                // bgmPath ends with ".bgmtmp" only if extendBgm created a temp copy in this run.
                if (StringUtils.isNotEmpty(bgmPath)) {
                    if (bgmPath.endsWith(".bgmtmp")) {
                        new File(bgmPath).deleteOnExit();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener passed here replaces the one given to the constructor. cancelled is cleared
     * before start() is called.
     */
    public void startMixing(ProgressCallback listener) {
        this.listener = listener;
        cancelled = false;
        this.start();
    }

    @Override
    public void cancel() {

    }
}
