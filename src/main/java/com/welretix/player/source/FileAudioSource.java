/*
 * Supplies PCM bytes from the file given to openFile, with the format filled in by the caller
 * through the setters. openFile opens the stream eagerly, and read calls open, which opens again
 * only while prepared is false. close clears prepared and sets length to -1, so a later read
 * reopens the same file and skips startOffset again.
 */
package com.welretix.player.source;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileAudioSource extends AudioDataSource {
    private AudioFormat format = new AudioFormat();
    private int length = 0;
    private boolean prepared = false;
    private byte[] data = null;
    private InputStream stream;
    private boolean fileMode;
    private String filePath = null;
    private String resourcePath = null;
    private int startOffset = 0;

    /**
     * A byte count skipped when the file is opened; getStartOffset is not overridden here, so
     * AudioPlayer's position still starts at 0.
     */
    public FileAudioSource(int offset) {
        this.startOffset = offset;
    }

    private synchronized void open() throws FileNotFoundException {
        if (!prepared) {
            if (filePath != null) {
                File file = new File(filePath);
                // File.length is 0 for a missing file, and the cast truncates sizes above the int
                // range.
                length = (int) file.length();
                stream = new FileInputStream(file);
                try {
                    stream.skip(startOffset);
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            } else if (data != null) {
                length = data.length;
                stream = new ByteArrayInputStream(data);
            }
            // Set once a stream is open: a file that cannot be opened fails each read.
            prepared = true;
        }
    }

    public void setSampleRate(int rate) {
        format.sampleRate = rate;
    }

    public void setChannels(int channels) {
        format.channels = channels;
    }

    public void setBitsPerSample(int bits) {
        format.bitsPerSample = bits;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    public void openFile(String path){
        try {
            close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        fileMode = true;
        try {
            data = null;
            filePath = path;
            // Opens eagerly and sets prepared so the lazy open in read does not open a second
            // stream; a file that cannot be opened stays unprepared, so read reports -1.
            File file = new File(filePath);
            length = (int) file.length();
            stream = new FileInputStream(file);
            prepared = true;
            try {
                // The offset is skipped here as well, because the lazy open path does not run
                // while prepared is true.
                stream.skip(startOffset);
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (FileAudioSource.this) {
            prepared = false;
            if (stream != null) {
                // The stream reference is kept after closing; the next read replaces it through
                // open because prepared is now false.
                stream.close();
            }
        }
        // getLength reports -1 from here until the next open recomputes it.
        length = -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Stays -1 when open or the read throws IOException, which is printed and not rethrown,
        // and AudioPlayer treats that as the end of the data.
        int read = -1;
        try {
            open();
            read = stream.read(buffer);
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return read;
    }

    @Override
    public int getLength() {
        return length;
    }
}
