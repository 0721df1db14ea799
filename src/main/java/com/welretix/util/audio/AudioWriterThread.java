package com.welretix.util.audio;

/**
 * Base of the threads that write PCM files; subclasses do the work in run() and report through a
 * ProgressCallback.
 */
public class AudioWriterThread extends Thread {

    /**
     * Both hooks do nothing here; subclasses override the ones they need.
     */
    public void cancel() {
    }

    public void onDone() {
    }

    /**
     * Called on the writer thread.
     */
    public interface ProgressCallback {
        void onSuccess();

        void onFailure();
    }
}
