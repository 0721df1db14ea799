/*
 * Opens PlayActivity the way the app does, through PlayActivity.start from another activity, and
 * checks what it plays and shows. Audio for works goes to AudioTrack, and a Robolectric listener
 * counts the bytes written to each track. Playback progress is simulated by posting the track's
 * native position events, 10 ms each. Samples go to MediaPlayer, whose shadow is captured on
 * creation and advanced with the main looper clock. Titles, the time label and the highlighted
 * lyric row are compared at known points; further tests cover a missing PCM file and AudioPlayer
 * replacing a clip.
 */
package com.welretix.texttospeech.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.lrcview.LrcViewTest;
import com.welretix.player.AudioPlayer;
import com.welretix.player.source.FileAudioSource;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.storage.VoiceRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The play screen: a work's PCM or a sample's MP3, with the lyric row of the moment highlighted. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Bytes written to each AudioTrack, in the order the tracks were made. */
	private final Map<AudioTrack, Integer> written = new LinkedHashMap<>();

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		// Access is synchronized because track() reads the map on the test thread while writes
		// arrive as the tracks are fed; merge adds each chunk to its track's total.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (written) {
				written.merge(track, data.length, Integer::sum);
			}
		});
	}

	/**
	 * Starts PlayActivity from a plain caller activity, then builds it from the intent that
	 * start() produced, so the extras are exactly the ones the app sends.
	 */
	private ActivityController<PlayActivity> open(ArrayList<VoiceRecord> list, int position) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayActivity.start(list, position, caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	private String pcm(String name, int seconds) throws Exception {
		File f = tmp.newFile(name + ".pcm");
		Files.write(f.toPath(), new byte[seconds * 32000]);
		return f.getPath();
	}

	/**
	 * Waits up to about a minute for the track at this index (in order of first write) to hold at
	 * least the given bytes, then requires exactly that many, so a track fed more fails. Example:
	 * index 0 of a 3 s mix expects 96000.
	 */
	private AudioTrack track(int index, int bytes) throws Exception {
		for (int i = 0; i < 1200; i++) {
			synchronized (written) {
				if (written.size() > index) {
					Map.Entry<AudioTrack, Integer> e = new ArrayList<>(written.entrySet()).get(index);
					if (e.getValue() >= bytes) {
						assertEquals(bytes, (int) e.getValue());
						return e.getKey();
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("track " + index + " not written: " + written.values());
	}

	/** The device's part: the track reports every 10 ms it has played (its native position event). */
	private static void played(AudioTrack track, int ms) throws Exception {
		// postEventFromNative is private, so reflection opens it; it is called statically with a
		// weak reference to the track, code 4 and no data.
		Method post = AudioTrack.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		post.setAccessible(true);
		// One event per 10 ms, so 2100 ms posts 210 events; the looper then idles so the activity
		// handles them.
		for (int i = 0; i < ms / 10; i++) {
			post.invoke(null, new WeakReference<>(track), 4, 0, 0, null);
		}
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object lyric(Activity a) {
		// Element 0 of the highlighted rows is the current lyric text, or null when no row is
		// highlighted.
		return LrcViewTest.highlighted(a.findViewById(R.id.lrc_view))[0];
	}

	@Test
	public void workPlaysItsMixWithMovingLyricsPausesResumesAndGoesOnToTheNext() throws Exception {
		VoiceRecord first = new VoiceRecord();
		first.title = "第一首";
		first.rawPcmFileName = pcm("voice", 1);
		first.mixPcmFileName = pcm("mix", 3);
		first.lrcFileName = tmp.newFile("first.lrc").getPath();
		// Two lyric rows, at 0 s and at 2 s, so a position of 2.1 s falls in the second row.
		Files.write(new File(first.lrcFileName).toPath(), "[00:00.00]第一句\n[00:02.00]第二句\n".getBytes(StandardCharsets.UTF_8));
		VoiceRecord second = new VoiceRecord();
		second.text = "没有歌词的作品";
		second.rawPcmFileName = pcm("second", 1);
		ArrayList<VoiceRecord> list = new ArrayList<>();
		list.add(first);
		list.add(second);

		ActivityController<PlayActivity> controller = open(list, 0);
		PlayActivity a = controller.get();
		assertEquals("第一首", text(a, R.id.play_title));
		// The mix is played rather than the voice: 3 seconds at 32000 bytes a second is 96000
		// bytes.
		AudioTrack mix = track(0, 3 * 32000);
		assertEquals("第一句", lyric(a));
		assertEquals("00:00/00:03", text(a, R.id.play_dur));

		// Reports 2.1 s played, then pauses with the play/pause button.
		played(mix, 2100);
		a.findViewById(R.id.play_pb_btn).performClick();
		assertEquals("第二句", lyric(a));
		assertEquals("00:02/00:03", text(a, R.id.play_dur));
		// Resumed where it paused: a new track gets the rest of the mix.
		a.findViewById(R.id.play_pb_btn).performClick();
		// 28800 bytes: the 0.9 s left after 2.1 s, at 32 bytes per millisecond.
		track(1, (3000 - 2100) * 32);

		// Advancing the clock 300 ms lets the end of the mix reach the activity, which moves on to
		// the second work.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("没有歌词的作品", text(a, R.id.play_title));
		// The second work has no mix, so its 1 s voice plays, and with no lrc file no row is
		// highlighted.
		track(2, 32000);
		assertNull(lyric(a));
		assertEquals("00:00/00:01", text(a, R.id.play_dur));
		controller.destroy();
	}

	@Test
	public void aWorkWhosePcmIsGoneEndsAndTheNextPlays() throws Exception {
		VoiceRecord gone = new VoiceRecord();
		gone.text = "文件不在了";
		// A path in the temporary folder with no file behind it.
		gone.rawPcmFileName = new File(tmp.getRoot(), "gone.pcm").getPath();
		VoiceRecord next = new VoiceRecord();
		next.text = "下一个作品";
		next.rawPcmFileName = pcm("next", 1);
		ActivityController<PlayActivity> controller = open(new ArrayList<>(List.of(gone, next)), 0);
		PlayActivity a = controller.get();
		// Idles 50 ms of clock per round, up to 1200 rounds, until the failed work gives way to
		// the next one.
		for (int i = 0; i < 1200 && !text(a, R.id.play_title).equals(next.text); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertEquals(next.text, text(a, R.id.play_title));
		// The next work shows its own length of 1 s.
		assertEquals("00:00/00:01", text(a, R.id.play_dur));
		controller.destroy();
	}

	@Test
	public void aSecondPlayStopsTheFirstClipAndClosesItsSource() throws Exception {
		AudioPlayer player = new AudioPlayer();
		FileAudioSource first = source(pcm("first", 3));
		player.play(first);
		track(0, 3 * 32000);
		// A second play on the same AudioPlayer must stop the first clip, which has written all
		// its 96000 bytes, and close that clip's source.
		player.play(source(pcm("second", 1)));
		assertEquals(-1, first.getLength()); // closed
		track(1, 32000);
		player.stopPlayback();
	}

	private static FileAudioSource source(String path) {
		// Each source is opened on its file and given the format of the PCM written here: 16000
		// Hz, one channel, 16 bits, which is 32000 bytes per second.
		FileAudioSource s = new FileAudioSource(0);
		s.openFile(path);
		s.setSampleRate(16000);
		s.setChannels(1);
		s.setBitsPerSample(16);
		return s;
	}

	@Test
	public void sampleStreamsItsMp3WithTheServersLyricsAndStopsOnClose() throws Exception {
		final ArrayList<VoiceRecord> samples = new ArrayList<>();
		// loadSongs delivers the sample list through a callback, so additions are synchronized and
		// the loop below polls until the list is filled.
		MyApplication.getInstance().loadSongs(songs -> {
			synchronized (samples) {
				samples.addAll(songs);
			}
		});
		for (int i = 0; i < 1200 && samples.isEmpty(); i++) {
			Thread.sleep(50);
		}
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of each MediaPlayer created, so player[0] always refers to the newest
		// one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

		ActivityController<PlayActivity> controller = open(samples, 1);
		PlayActivity a = controller.get();
		assertEquals(samples.get(1).title, text(a, R.id.play_title));
		assertEquals(DataSource.toDataSource(samples.get(1).ossMp3Url), player[0].getDataSource());
		// Polls until the server's lyrics are loaded and a row is highlighted, idling 10 ms of
		// clock per round.
		for (int i = 0; i < 1200 && lyric(a) == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// The stand-in's lrc of sample 2, a line every 2 s, each seen in the middle of its time.
		String[] lines = { "本店今日盛大开业。", "全场商品八折优惠。", "买一送一，", "先到先得。", "欢迎新老顾客光临。", "地址就在人民路口。" };
		for (int i = 0; i < lines.length; i++) {
			// Moves the clock to the middle of line i; for example, with i = 2 and the player at
			// 3200 ms it idles 1800 ms, reaching 5000 ms.
			ShadowLooper.idleMainLooper(2000 * i + 1000 - player[0].getCurrentPositionRaw(), TimeUnit.MILLISECONDS);
			assertEquals(samples.get(1).title, text(a, R.id.play_title));
			assertEquals(lines[i], lyric(a));
		}
		// Its MP3 plays as long as the lyrics (12 s), then the next sample starts.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The newest player now has the next sample's MP3 address as its data source.
		assertEquals(samples.get(2).title, text(a, R.id.play_title));
		assertEquals(DataSource.toDataSource(samples.get(2).ossMp3Url), player[0].getDataSource());

		controller.destroy();
		// Closing the screen releases the player, which puts its shadow in the END state.
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}
}
