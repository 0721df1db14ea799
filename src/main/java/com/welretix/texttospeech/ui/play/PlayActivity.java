package com.welretix.texttospeech.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.lrcview.LrcRow;
import com.welretix.lrcview.LrcView;
import com.welretix.player.AudioPlayer;
import com.welretix.player.PlayerListener;
import com.welretix.player.source.AudioDataSource;
import com.welretix.player.source.FileAudioSource;
import com.welretix.player.source.RandomAccessAudioSource;
import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.my.ggjmly.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one record of the list with its lyrics. An own work (it has rawPcmFileName) plays its
 * raw PCM with AudioPlayer and its local lrc file; a sample plays its MP3 URL with MediaPlayer and
 * fetches its lrc URL. When a record ends the next one in the list plays, after the last it stops.
 */
public class PlayActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes of PlayHandler: MSG_TICK repeats the progress update, and MSG_LRC carries a
     * sample's parsed lyrics.
     */
    static final int MSG_TICK = 0;
    static final int MSG_LRC = 1;

    private ArrayList<VoiceRecord> list;
    private int position;
    private VoiceRecord record;
    private boolean ownWork;
    private boolean playing;

    // Own work: the PCM file, its length in ms, the running player and its source, the position a
    // pause kept.
    private String pcmPath;
    private int pcmDurationMs;
    private AudioPlayer player;
    private AudioDataSource source;
    private int pausedAt;

    // Sample: the MP3 player and whether it is prepared.
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    private final PlayHandler handler = new PlayHandler(this);

    private LrcView lrcView;
    private TextView titleView;
    private ImageView playBtn;
    private TextView playDur;

    public static void start(ArrayList<VoiceRecord> list, int position, Context context) {
        Intent i = new Intent(context, PlayActivity.class);
        // The list travels in the intent as a Serializable, so the activity works on its own copy.
        i.putExtra("key_data_list", list);
        i.putExtra("key_position", position);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.play_title);
        lrcView = (LrcView) findViewById(R.id.lrc_view);
        playBtn = (ImageView) findViewById(R.id.play_pb_btn);
        playBtn.setOnClickListener(this);
        playDur = (TextView) findViewById(R.id.play_dur);

        list = (ArrayList<VoiceRecord>) getIntent().getSerializableExtra("key_data_list");
        // The position defaults to 0. An index outside the list throws in open.
        open(getIntent().getIntExtra("key_position", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play_pb_btn:
                if (playing) {
                    pause();
                } else {
                    resume();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopPlayers();
        // Pending ticks and lyrics messages are dropped so they do not reach the destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the record at index and starts playing it from the beginning.
     */
    private void open(int index) {
        // The previous record is stopped first so two players never run at once. This also resets
        // prepared.
        stopPlayers();
        position = index;
        record = list.get(index);

        // Display name falls back from desc to title to the raw text.
        if (StringUtils.isEmpty(record.desc)) {
            if (StringUtils.isEmpty(record.title)) {
                titleView.setText(record.text);
            } else {
                titleView.setText(record.title);
            }
        } else {
            titleView.setText(record.desc);
        }

        lrcView.setLrcRows(new ArrayList<LrcRow>());
        ownWork = StringUtils.isNotEmpty(record.rawPcmFileName);
        if (ownWork) {
            pcmPath = record.rawPcmFileName;
            if (StringUtils.isNotEmpty(record.mixPcmFileName) && new File(record.mixPcmFileName).exists()) {
                pcmPath = record.mixPcmFileName;
            }
            // 16 kHz, mono, 16 bit: 32 bytes per ms.
            pcmDurationMs = (int) (new File(pcmPath).length() / 32);
            // A work saved without subtitles has no lrc file: it plays without lyrics.
            if (StringUtils.isNotEmpty(record.lrcFileName)) {
                try {
                    lrcView.setLrcRows(LrcView.parse(readText(new FileInputStream(record.lrcFileName))));
                } catch (IOException e) {
                    // A missing or unreadable lrc file leaves the lyrics empty, and playback still
                    // starts.
                    e.printStackTrace();
                }
            }
            // A new record always starts from 0, never from the previous record's pause.
            pausedAt = 0;
            startPcm(0);
        } else {
            // The index lets the handler drop lyrics that arrive after the user has moved on.
            new Thread(new LrcLoader(handler, record.ossLrcUrl, index)).start();
            startSample();
        }
    }

    /**
     * Plays the PCM file from ms with a fresh player: from the start through FileAudioSource, from
     * a kept position through RandomAccessAudioSource (AudioPlayer cannot seek).
     */
    private void startPcm(int ms) {
        player = new AudioPlayer();
        player.setListener(new TrackListener(this));
        if (ms == 0) {
            FileAudioSource s = new FileAudioSource(0);
            s.openFile(pcmPath);
            s.setSampleRate(16000);
            s.setChannels(1);
            s.setBitsPerSample(16);
            source = s;
        } else {
            // The format has to match the FileAudioSource branch: 16 kHz, mono, 16 bit.
            RandomAccessAudioSource s = new RandomAccessAudioSource(pcmPath, 16000, 1, 16);
            s.setStartTime(ms);
            source = s;
        }
        player.play(source);
        setPlaying(true);
    }

    private void startSample() {
        mediaPlayer = new MediaPlayer();
        SampleListener l = new SampleListener(this);
        mediaPlayer.setOnPreparedListener(l);
        mediaPlayer.setOnCompletionListener(l);
        mediaPlayer.setOnErrorListener(l);
        try {
            mediaPlayer.setDataSource(record.ossMp3Url);
            // Preparing is asynchronous. playing is set now so that onSamplePrepared starts
            // playback.
            mediaPlayer.prepareAsync();
            setPlaying(true);
        } catch (IOException e) {
            e.printStackTrace();
            // A bad URL shows the error toast and leaves the player stopped.
            onSampleError();
        }
    }

    private void pause() {
        if (player != null) {
            // AudioPlayer cannot pause, so the position is kept and the player is discarded.
            // resume builds a new player from pausedAt.
            pausedAt = player.getPosition();
            player.stopPlayback();
            player = null;
        }
        // MediaPlayer.pause is valid only once prepared. Before that, clearing playing keeps
        // onSamplePrepared from starting it.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
        setPlaying(false);
        // One update after stopping shows where playback paused. No further tick is queued.
        updateProgress();
    }

    private void resume() {
        if (ownWork) {
            startPcm(pausedAt);
        } else if (mediaPlayer == null) {
            startSample();
        } else {
            // Not yet prepared: onPrepared starts it, since playing is set.
            if (prepared) {
                mediaPlayer.start();
            }
            setPlaying(true);
        }
    }

    private void stopPlayers() {
        if (player != null) {
            player.stopPlayback();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        playBtn.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
        // Removing first keeps at most one tick chain running. Without it, each call would add
        // another 200 ms loop.
        handler.removeMessages(MSG_TICK);
        if (playing) {
            handler.sendEmptyMessage(MSG_TICK);
        }
    }

    /**
     * Moves the lyrics and the time text to the current position; repeats every 200 ms while
     * playing.
     */
    private void updateProgress() {
        int pos;
        int total;
        if (ownWork) {
            // Between pause and resume there is no player, so the kept position is shown.
            pos = player != null ? player.getPosition() : pausedAt;
            total = pcmDurationMs;
        } else {
            pos = prepared ? mediaPlayer.getCurrentPosition() : 0;
            // Before prepare, MediaPlayer's position and duration are unavailable, so 0 and the
            // record's duration are shown.
            total = prepared ? mediaPlayer.getDuration() : (int) record.duration;
        }
        lrcView.seekTo(pos);
        playDur.setText(formatTime(pos) + "/" + formatTime(total));
        if (playing) {
            handler.sendEmptyMessageDelayed(MSG_TICK, 200);
        }
    }

    private static String formatTime(int ms) {
        // Whole seconds, with minutes not capped: 125000 ms gives "02:05", and 6000000 ms gives
        // "100:00".
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A record played to its end: the next one in the list plays, after the last one it stops.
     */
    void onTrackComplete() {
        // player is non-null only for an own work. A sample's MediaPlayer is released later by
        // open or onDestroy.
        if (player != null) {
            player = null;
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        pausedAt = 0;
        // Past the last record, playback stops. An own work then shows 0 again, since pausedAt was
        // reset.
        if (position + 1 < list.size()) {
            open(position + 1);
        } else {
            setPlaying(false);
            updateProgress();
        }
    }

    void onSamplePrepared() {
        prepared = true;
        // If the user paused before preparation finished, the sample stays paused.
        if (playing) {
            mediaPlayer.start();
        }
    }

    void onSampleError() {
        Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        setPlaying(false);
    }

    static String readText(InputStream in) throws IOException {
        // Lines are rejoined with \n, so CRLF files reach LrcView.parse with \n line ends only.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Runs the progress ticks and receives the parsed lrc of a sample on the UI thread.
     */
    static class PlayHandler extends Handler {
        final PlayActivity activity;

        PlayHandler(PlayActivity activity) {
            // Bound to the main looper so LrcLoader can post from its worker thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                activity.updateProgress();
            } else if (msg.what == MSG_LRC && msg.arg1 == activity.position) {
                // arg1 is the index of the record the lyrics belong to; late ones are dropped.
                activity.lrcView.setLrcRows((List<LrcRow>) msg.obj);
            }
        }
    }

    /**
     * Fetches a sample's lrc (UTF-8) on a worker thread and hands the parsed rows to the handler.
     */
    static class LrcLoader implements Runnable {
        final Handler handler;
        final String url;
        final int index;

        LrcLoader(Handler handler, String url, int index) {
            this.handler = handler;
            this.url = url;
            this.index = index;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // 15 s connect and read timeouts. Any failure leaves the lyrics empty.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    List<LrcRow> rows = LrcView.parse(readText(conn.getInputStream()));
                    handler.obtainMessage(MSG_LRC, index, 0, rows).sendToTarget();
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AudioPlayer callbacks of an own work; only the end of the track matters here, pause and
     * stop are driven by the activity itself.
     */
    static class TrackListener implements PlayerListener {
        final PlayActivity activity;

        TrackListener(PlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onComplete() {
            activity.onTrackComplete();
        }

        @Override
        public void onPlayStop() {
        }
    }

    /**
     * MediaPlayer callbacks of a sample.
     */
    static class SampleListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {
        final PlayActivity activity;

        SampleListener(PlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            activity.onSamplePrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A sample that ends also goes through onTrackComplete. player is null there, so only
            // the step to the next record runs.
            activity.onTrackComplete();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            activity.onSampleError();
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    }
}
