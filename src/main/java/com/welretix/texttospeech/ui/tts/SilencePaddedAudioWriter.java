/*
 * Builds a PCM file on its own thread by repeating a source PCM clip with silence around it. run
 * turns the lead silence, repeat count, clip length and gap into a target length in milliseconds,
 * then in bytes. It writes lead silence, each repeat and the gaps between repeats, and repeats
 * that whole pattern until the byte count reaches the target or cancelled is set. The
 * ProgressCallback hears at most once: onSuccess after an uncancelled write, or onFailure on an
 * I/O error.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.util.audio.AudioWriterThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SilencePaddedAudioWriter extends AudioWriterThread {
    @Override
    public void onDone() {
    }

    /**
     * Number of source repeats written in each pass.
     */
    private int segmentCount;

    /**
     * Seconds of silence written before the first repeat.
     */
    private int leadSilenceSeconds;

    private String outputPath;

    private AudioWriterThread.ProgressCallback listener;

    private String sourcePath;

    private boolean cancelled;

    /**
     * Seconds of silence between consecutive repeats; none follows the last.
     */
    private int silenceSeconds;

    private double totalDuration;

    /**
     * Length of one source clip in milliseconds, used only to size the target.
     */
    private double segmentDurationMs;

    public SilencePaddedAudioWriter(String sourcePath, int segmentCount, int silenceSeconds, int leadSilenceSeconds, String outputPath, AudioWriterThread.ProgressCallback listener, double segmentDurationMs) {
        this.sourcePath = sourcePath;
        this.segmentCount = segmentCount;
        this.silenceSeconds = silenceSeconds;
        this.leadSilenceSeconds = leadSilenceSeconds;
        this.outputPath = outputPath;
        this.listener = listener;
        this.segmentDurationMs = segmentDurationMs;
    }

    private void computeTotalDuration() {
        // This is in milliseconds: lead silence, plus the segment duration per repeat, plus the gaps between
        // repeats. For example, lead 2, count 3, segment 1500 and silence 1 give 2000 + 4500 + 2000
        // = 8500.
        totalDuration = this.leadSilenceSeconds * 1000 + this.segmentDurationMs * this.segmentCount + (this.segmentCount - 1) * this.silenceSeconds * 1000;
    }

    @Override
    public void run() {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Opening the source first means a missing file reports onFailure before any output is
            // created.
            inputStream = new FileInputStream(sourcePath);
            computeTotalDuration();
            // 16 kHz 16-bit PCM takes 32 bytes per millisecond
            int totalBytes = (int) (totalDuration * 32);
            // Each buffer holds 16000 bytes, which is half a second at 32 bytes per millisecond,
            // so silence is written in half-second blocks.
            byte[] buffer = new byte[16000];
            byte[] silence = new byte[16000];
            for (int i = 0; i < silence.length; i++) {
                silence[i] = 0;
            }
            int writtenBytes = 0;
            File outFile = new File(this.outputPath);
            if (outFile.exists()) {
                outFile.delete();
            }
            outputStream = new FileOutputStream(this.outputPath, false);
            while (!cancelled && writtenBytes < totalBytes) {
                if (leadSilenceSeconds > 0) {
                    // Two blocks per second: a lead of 2 writes 4 blocks, or 64000 bytes.
                    for (int i = 0; i < leadSilenceSeconds * 2; i++) {
                        outputStream.write(silence);
                        writtenBytes += 16000;
                    }
                }
                for (int seg = 0; seg < segmentCount; seg++) {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    // Reopening the source for each repeat restarts reading at its first byte.
                    inputStream = new FileInputStream(sourcePath);
                    int bytesRead = inputStream.read(buffer);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        writtenBytes += 16000;
                        bytesRead = inputStream.read(buffer);
                    }
                    if (seg < segmentCount - 1 && silenceSeconds > 0) {
                        for (int j = 0; j < silenceSeconds * 2; j++) {
                            outputStream.write(silence);
                            writtenBytes += 16000;
                        }
                    }
                }
            }
            // A cancelled run tells the listener nothing; its partial output is only marked for
            // deletion when the VM exits.
            if (cancelled) {
                new File(outputPath).deleteOnExit();
            } else if (this.listener != null) {
                this.listener.onSuccess();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (this.listener != null) this.listener.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            if (this.listener != null) this.listener.onFailure();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the constructor's listener and clears cancelled before the thread starts.
     */
    public void startWriting(AudioWriterThread.ProgressCallback listener) {
        this.listener = listener;
        this.cancelled = false;
        this.start();
    }
}
