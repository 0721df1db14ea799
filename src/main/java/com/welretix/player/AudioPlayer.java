/*
 * Plays raw PCM from an AudioDataSource through a streaming AudioTrack. play stops any earlier
 * clip, derives the duration from the source length and format, builds the track and starts a
 * worker thread whose run loop reads the source into a buffer and writes it to the track.
 * Completion reaches onPlaybackFinished either from the track's marker callback or from a delayed
 * MSG_FINISH message through PlayerHandler. stopPlayback tears down the track, the thread and the
 * source, and both stop and play call it.
 */
package com.welretix.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.welretix.player.source.AudioDataSource;

import java.io.IOException;

public class AudioPlayer extends Playable implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {
    private PlayerListener listener;
    private AudioDataSource dataSource;
    private AudioDataSource.AudioFormat format;

    private AudioTrack track;
    private int notificationPeriod;//数据量的通知时机
    /**
     * Clip length in milliseconds, set in play before createTrack, which uses it to size the
     * buffer and to place the end marker.
     */
    private int durationMs = 0;

    private Thread thread;
    private int bufferSize = 0;
    private byte[] buffer = null;
    /**
     * Starts at the source's start offset and grows by 10 on each periodic notification, so it
     * counts milliseconds.
     */
    private int position = 0;

    private PlayerState state = PlayerState.UNINIT;
    private boolean paused = false;
    /**
     * Set by stopPlayback and cleared by play; while it is set, onPlaybackFinished suppresses
     * onComplete.
     */
    private boolean stopped = false;

    private boolean completeNotified = false;//是否已经返回播放完毕通知

    /**
     * Handler's no-argument constructor binds to the Looper of the thread building the player, so
     * the player must be created on a thread that has one.
     */
    private Handler handler;

    static final int MSG_FINISH = 0;

    {
        handler = new PlayerHandler(this);
    }

    public void stop() {
        stopPlayback();
    }

    public int play(DataSource source) {
        // Stays -1 when the source is null or has no format; then no worker starts, and a missing
        // format leaves state at OPENING.
        int ret = -1;
        // A previous clip is stopped first: its worker and track end and its source is closed.
        if (thread != null) {
            stopPlayback();
        }
        // Cleared after that stop so a player stopped earlier can report completion again.
        stopped = false;
        if (source != null) {
            completeNotified = false;
            state = PlayerState.OPENING;
            if (this.listener != null) {
                this.listener.onReset();
            }
            dataSource = (AudioDataSource ) source;
            position = dataSource.getStartOffset();
            format = dataSource.getFormat();
            if (format != null) {
                //根据当前的数据源判断播放的时长
                long length = dataSource.getLength();
                if (format.channels == 2) {
                    length /= 2;
                }
                // Example: 16-bit mono at 16000 Hz with 64000 bytes gives 64000*1000*8/(16*16000)
                // = 2000 ms; length is a long, so the numerator cannot overflow int before the
                // divide.
                durationMs = (int) (length * 1000 * 8 / (format.bitsPerSample * format.sampleRate));
                // Must follow the duration step because createTrack reads durationMs.
                createTrack();
                state = PlayerState.PLAYING;
                if (this.listener != null) {
                    this.listener.onPlayStart();
                }
                thread = new Thread(this);
                thread.start();
                ret = 0;
            }
        }
        return ret;
    }

    public int stopPlayback() {
        try {
            stopped = true;
            if (track != null) {
                try {
                    track.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                track = null;
            }
            if (thread != null) {
                // With the field nulled and the worker interrupted, the run loop condition ends
                // the loop, and run skips the MSG_FINISH fallback because thread no longer matches
                // the worker.
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataSource = null;
        }

        // Drops any pending fallback so that a stopped clip does not report completion later.
        handler.removeMessages(MSG_FINISH);
        state = PlayerState.READY;
        if (listener != null) {
            listener.onPlayStop();
        }
        return 0;
    }

    /**
     * 获取当前的工作状态
     */
    public PlayerState getState() {
        return state;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 播放时长
     */
    public int getDurationMs() {
        return durationMs;
    }

    /**
     * 当前播放的位置
     */
    public int getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    /**
     * 创建播放器 AudioTrack
     */
    private int createTrack() {
        int channelConfig = format.channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int encoding = format.bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        bufferSize = AudioTrack.getMinBufferSize(format.sampleRate, channelConfig, encoding);
        // Clips of two seconds or longer use the minimum buffer size; shorter clips try a quarter
        // of it and fall back to the full size if AudioTrack rejects the smaller buffer with
        // IllegalArgumentException.
        if (durationMs >= 2000) {
            buffer = new byte[bufferSize];
            track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig, encoding, bufferSize, AudioTrack.MODE_STREAM);
        } else {
            try {
                buffer = new byte[bufferSize / 4];
                track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig, encoding, bufferSize / 4, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                buffer = new byte[bufferSize];
                track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig, encoding, bufferSize, AudioTrack.MODE_STREAM);
            }
        }
        // Frames per 10 ms: at 16000 Hz this is 160, so onPeriodicNotification fires every 10 ms
        // of playback.
        this.notificationPeriod = format.sampleRate * 10 / 1000;// Notification period 10ms
        track.setPositionNotificationPeriod(notificationPeriod);
        // End marker in frames: 16000 Hz and 2000 ms give 32000; the long cast keeps the product
        // from overflowing int.
        int marker = (int) (((long) format.sampleRate) * durationMs / 1000);
        track.setNotificationMarkerPosition(marker);
        track.setPlaybackPositionUpdateListener(this);
        onPrepared();
        return 0;
    }

    /**
     * 播放数据
     */
    @Override
    public void run() {
        // Local copy, so that stopPlayback nulling the field does not take the track away from
        // this thread; the local copy is released at the end.
        AudioTrack track = this.track;
        try {
            int len = dataSource.getLength();
            int read = dataSource.read(buffer);
            int written = read;
            track.write(buffer, 0, read);
            track.play();

            // Ends once the bytes written exceed the source length, when the worker has been
            // replaced or stopped, or on interrupt; Thread.interrupted also clears the flag.
            while ( written <= len && thread != null && !Thread.interrupted() ) {
                try {
                    if (paused) {
                        Thread.sleep(10);
                        continue;
                    } else {
                        Thread.sleep(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                read = dataSource.read(buffer);
                if (read <= 0) {
                    break;
                }
                written += read;
                synchronized (this) {
                    if (track == null) {
                        return;
                    }
                    track.write(buffer, 0, read);
                }
                // In PAUSED state the worker waits in 100 ms steps; an interrupt here reaches the
                // outer Exception catch, so no fallback completion is posted.
                while (state == PlayerState.PAUSED) {
                    Thread.sleep(100);
                }
            }
            // Fallback completion 200 ms after the last write in case the marker callback never
            // fires; a playback stopped or replaced meanwhile reports nothing.
            if (thread == Thread.currentThread()) {
                handler.sendEmptyMessageDelayed(MSG_FINISH, 200);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (track != null) {
            track.release();
        }
    }

    /**
     * 精确到点播放结束
     */
    @Override
    public void onMarkerReached(AudioTrack track) {
        state = PlayerState.READY;
        onPlaybackFinished();
    }

    /**
     * 播放到每10ms已经播放数据量的通知
     */
    @Override
    public void onPeriodicNotification(AudioTrack track) {
        position += 10;
    }

    private void onPrepared() {

    }

    /**
     * 播放结束
     */
    final void onPlaybackFinished() {
        state = PlayerState.READY;
        if (stopped) {
            return;
        }
        // completeNotified merges the marker path and the delayed-message path into at most one
        // onComplete per play.
        if (listener != null && !completeNotified) {
            completeNotified = true;
            listener.onComplete();
        }
        handler.removeMessages(MSG_FINISH);
    }
}
