/*
 * Converts a PCM file to an MP3 file on a background thread with the native Mp3Encoder and reports
 * the outcome through an EncodeCallback, which is called on that thread. startConversion
 * interrupts and joins any earlier conversion before starting the next, so only one encoding runs
 * at a time and the caller blocks until the old one stops. The worker initializes the encoder with
 * fixed settings and reads PCM in blocks sized by the encoder. It turns the bytes into 16-bit
 * samples with PcmConverter, encodes and writes each block through AudioIo, then flushes the
 * encoder's tail and reports success or error.
 */
package com.welretix.texttospeech.bl.encode;

import com.welretix.codec.Mp3Encoder;
import com.welretix.util.PcmConverter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM转MP3对象
 */
public class Pcm2Mp3Converter {
    /**
     * Holds the latest worker. A new worker replaces it each time, because a Thread can be started
     * only once.
     */
    private EncodeThread encoder;

    /**
     * 开始转码
     *
     * @param pcmFile PCM文件
     * @param mp3File 要转换的MP3文件
     */
    public void startConversion(String pcmFile,
                                String mp3File,
                                EncodeCallback callback) {
        if (encoder != null) {
            encoder.interrupt();
            // The native encoder is shared: the old conversion ends before the new one starts.
            try {
                encoder.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see its own interruption.
                // The new conversion starts anyway.
                Thread.currentThread().interrupt();
            }
            encoder = null;
        }
        encoder = new EncodeThread();
        encoder.begin(pcmFile, mp3File, callback);
    }

    /**
     * 编码线程
     */
    private static class EncodeThread extends Thread {
        private String inputPath;
        private String outputPath;
        private EncodeCallback callback;
        /**
         * Written only by the loop, from the thread's interrupt status, and checked between steps
         * so that a cancelled run stops writing and never reports success.
         */
        private boolean cancelled;

        /**
         * 开始编码线程
         *
         * @param pcm      PCM文件
         * @param mp3      mp3文件
         * @param callback 回调
         */
        public void begin(String pcm, String mp3, EncodeCallback callback) {
            this.inputPath = pcm;
            this.outputPath = mp3;
            this.callback = callback;
            // The fields are set before start, so run on the new thread sees the paths and the
            // callback.
            start();
        }

        /**
         * 通知失败
         */
        private void notifyError() {
            if (callback != null) {
                callback.onError();
            }
        }

        /**
         * 通知成功
         */
        private void notifySuccess() {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void run() {
            cancelled = false;
            int nRet = Mp3Encoder.initEncoder(16000, 1, 16000, 2);
            if (cancelled) {
                // conversion cancelled
                notifyError();
            } else {
                if (nRet != 0) {
                    notifyError();
                    return;
                }

                try {
                    FileInputStream fis = new FileInputStream(inputPath);
                    // available() is taken as the file's total size. An empty file reports an
                    // error before any output file is prepared.
                    int nBytes = fis.available();
                    if (nBytes <= 0) {
                        notifyError();
                        fis.close();
                        return;
                    }
                    AudioIo.prepareOutput(outputPath);
                    FileOutputStream fos = new FileOutputStream(outputPath);
                    int pcmBufferSize = Mp3Encoder.getPCMBufferSize();
                    int mp3BufferSize = Mp3Encoder.getMP3BufferSize();
                    // A cancelled run closes both streams and returns without a callback. Only a
                    // negative buffer size reports onError.
                    if (pcmBufferSize < 0 || mp3BufferSize < 0 || cancelled) {
                        // encoder buffers unavailable or conversion cancelled
                        AudioIo.closeQuietly(fis);
                        AudioIo.closeQuietly(fos);
                        if (!cancelled) {
                            notifyError();
                        }
                        return;
                    }
                    int nTotalRead = 0;
                    int nRead = 0;
                    // Each sample takes two bytes, so a PCM buffer size of 1000 samples gives a
                    // 2000-byte read buffer.
                    byte[] pcmBuffer = new byte[pcmBufferSize * 2];
                    short[] sPCMbuffer = new short[pcmBufferSize];
                    byte[] out = new byte[mp3BufferSize];
                    // nRet is 0 here, because any other value returned earlier, so an input that
                    // yields no loop pass still reaches the flush.
                    int nEncBytes = nRet;
                    // An interrupt (a newer conversion) cancels this one.
                    while (nTotalRead < nBytes && !cancelled && !(cancelled = Thread.interrupted())) {
                        nRead = AudioIo.readPcm(fis, pcmBuffer);
                        nTotalRead += nRead;

                        // A short final read shrinks the sample array to nRead / 2. For example,
                        // 600 bytes left gives 300 samples.
                        if (nRead < pcmBufferSize * 2) {
                            sPCMbuffer = new short[nRead / 2];
                        }
                        short[] samples = PcmConverter.toShorts(pcmBuffer, nRead, sPCMbuffer);
                        if (cancelled) {
                            break;
                        }
                        // The same sample array fills both buffer arguments, and the count is in
                        // samples (nRead / 2), not bytes.
                        nEncBytes = Mp3Encoder.encodeBuffer(samples, samples, nRead / 2, out);
                        if (nEncBytes < 0) {
                            // A negative result ends the loop and keeps its value, so the flush is
                            // skipped and the error is reported below.
                            break;
                        }
                        if (cancelled) {
                            break;
                        }
                        AudioIo.writeMp3(fos, out, nEncBytes);
                        if (cancelled) {
                            break;
                        }
                    }

                    // Flushes the encoder's remaining output only when every block encoded without
                    // error.
                    if (nEncBytes >= 0) {
                        nEncBytes = Mp3Encoder.encodeFlush(out);
                    }
                    if (!cancelled) {
                        AudioIo.writeMp3(fos, out, nEncBytes);
                        // A negative count is the encoder's error: the MP3 is broken.
                        if (nEncBytes < 0) {
                            notifyError();
                        } else {
                            notifySuccess();
                        }
                    }
                    // Cleanup runs after the callback, so onSuccess or onError is called while the
                    // streams are still open.
                    if (fis != null) fis.close();
                    if (fos != null) fos.close();
                    Mp3Encoder.unInit();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A missing input file or an I/O error reports onError, even when the run was
                    // cancelled.
                    notifyError();
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyError();
                }
            }
        }
    }

    /**
     * 转码回调
     */
    public interface EncodeCallback {
        void onSuccess();

        void onError();
    }
}
