/*
 * Robolectric tests of TTsSettingsActivity that build the screen from an intent carrying a
 * VoiceFixture voice and drive it only through clicks and seek bar listeners. Each test then
 * checks labels, icons, toasts, the activity result, the mix.pcm written beside the voice and the
 * record saved in VoiceDataDb. The fields record and activity are set first, by open or inline,
 * and the helpers click, text and drawable read them. PCM lengths count 32000 bytes per second,
 * the 16 kHz mono 16-bit format VoiceFixture writes.
 */
package com.welretix.texttospeech.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.util.audio.AudioWriterThread;
import com.my.ggjmly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mix settings screen: its counters, the mix with and without music, the preview, and saving the work. */
@RunWith(RobolectricTestRunner.class)
public class TTsSettingsTest {

	private VoiceRecord record;
	private TTsSettingsActivity activity;

	/** Opened as the music screen opens it, with the built-in track selected (LocalMusicFragment.loadMusicList). */
	private void open(boolean addBgm) throws Exception {
		// A one-second tone whose text has two sentences, which gives two lrc lines per loop
		// below.
		record = VoiceFixture.record("你好世界。再见。", 1000);
		DownloadTask diamond = new DownloadTask();
		diamond.name = "钻石";
		diamond.selected = true;
		diamond.priority = R.raw.diamond;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTsSettingsActivity.class)
				.putExtra("key_tts_data", record).putExtra("key_bgm", diamond).putExtra("key_addbgm", addBgm);
		activity = Robolectric.buildActivity(TTsSettingsActivity.class, intent).setup().get();
	}

	@Test
	public void countersStayWithinTheirLimits() throws Exception {
		open(true);
		// The minus click leaves the count at 1, its floor; one plus makes 2 and switches the
		// minus icon to minus_sel.
		click(R.id.text_loop_time_minus, 1);
		assertEquals("1次", text(R.id.textLoop_times));
		click(R.id.text_loop_time_plus, 1);
		assertEquals(R.drawable.minus_sel, drawable(R.id.text_loop_time_minus));
		// From 2, eight clicks reach the ceiling of 10 and the ninth is refused with the toast;
		// nine minus clicks return to 1, where the icon is minus_nor again.
		click(R.id.text_loop_time_plus, 9);
		assertEquals("10次", text(R.id.textLoop_times));
		assertEquals("循环次数已经最大了", ShadowToast.getTextOfLatestToast());
		click(R.id.text_loop_time_minus, 9);
		assertEquals(R.drawable.minus_nor, drawable(R.id.text_loop_time_minus));

		// Eleven clicks take the interval to its floor of 0 s, and six clicks do the same for the
		// offset and the music tail, whose tips then read 0.
		click(R.id.text_intvl_time_minus, 11);
		assertEquals("0秒", text(R.id.text_intvl_dur));
		assertEquals(R.drawable.minus_nor, drawable(R.id.text_intvl_time_minus));
		click(R.id.text_offset_time_minus, 6);
		assertEquals("背景音乐播放0秒后开始朗读", text(R.id.text_offset_set_tip));
		click(R.id.bgm_dur_time_minus, 6);
		assertEquals("0秒", text(R.id.bgm_dur_dur));
		assertEquals("人声结束后背景音乐继续播放0秒", text(R.id.bgm_continue_tip_tv));
	}

	@Test
	public void previewedMixOfTwoLoopsWithTheMusicIsSavedByNext() throws Exception {
		open(true);
		click(R.id.text_loop_time_plus, 1);
		// One plus gives two loops, and nine minus clicks leave the one-second gap that the layout
		// below counts.
		click(R.id.text_intvl_time_minus, 9);
		// bot_layout starts the preview; the test takes the playback bar appearing as the sign
		// that the mix file is written.
		click(R.id.bot_layout, 1);
		VoiceFixture.waitFor(() -> activity.findViewById(R.id.play_pb_layout).getVisibility() == View.VISIBLE);
		click(R.id.next_step, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// 5 s music, voice, 1 s music, voice, 5 s music
		byte[] mix = Files.readAllBytes(new File(CommonConfig.getVoiceDataPath() + record.ossVoiceUrl + "mix.pcm").toPath());
		// 5 + 1 + 1 + 1 + 5 = 13 seconds of 32000 bytes.
		assertEquals(13 * 32000, mix.length);
		// The first second is not silent, so the music plays under the intro.
		assertFalse(Arrays.equals(new byte[32000], Arrays.copyOf(mix, 32000)));
		// the intro's last half second fades out from the music's volume, no louder
		assertTrue(peak(mix, 9 * 16000) <= peak(mix, 0));

		VoiceRecord saved = VoiceDataDb.getInstance(activity).queryAllRecords().get(0);
		assertEquals(13000, saved.duration, 0.5);
		// 16 is twice the eight characters of the text, one copy per loop.
		assertEquals(16, saved.textLength);
		assertEquals("钻石", saved.bgMusicName);
		String lrc = new String(Files.readAllBytes(new File(saved.lrcFileName).toPath()), StandardCharsets.UTF_8);
		// Each loop's lines start where its voice does: 5.00 after the intro, 7.00 after one voice
		// and the gap, and the second sentence 0.63 s later.
		assertEquals("[00:05.00]你好世界。\n[00:05.63]再见。\n[00:07.00]你好世界。\n[00:07.63]再见。\n", lrc);
	}

	@Test
	public void withoutMusicThePreviewPlaysTheVoiceAfterSilenceAndSeeks() throws Exception {
		open(false);
		click(R.id.bot_layout, 1);
		VoiceFixture.waitFor(() -> activity.findViewById(R.id.play_pb_layout).getVisibility() == View.VISIBLE);

		byte[] mix = Files.readAllBytes(new File(CommonConfig.getVoiceDataPath() + record.ossVoiceUrl + "mix.pcm").toPath());
		// Without music the intro is five seconds of zero bytes, followed by the raw voice
		// unchanged and nothing after it.
		assertArrayEquals(new byte[5 * 32000], Arrays.copyOf(mix, 5 * 32000));
		assertArrayEquals(Files.readAllBytes(new File(record.rawPcmFileName).toPath()), Arrays.copyOfRange(mix, 5 * 32000, mix.length));

		Thread.sleep(100); // the first playback has written everything: its completion is due
		SeekBar bar = activity.findViewById(R.id.dur_bar);
		// The bar counts milliseconds of the whole mix: 5000 of silence plus 1000 of voice.
		assertEquals(6000, bar.getMax());
		bar.setProgress(3000);
		// setProgress alone does not call onStopTrackingTouch, so the release is sent by hand to
		// make the screen seek.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Advances the main looper clock so the updates posted after the seek run before the label
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("00:03/00:06", text(R.id.play_dur));
	}

	@Test
	public void withNothingToMixTheVoicePlaysAgainAfterAPause() throws Exception {
		record = VoiceFixture.record("你好世界。再见。", 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTsSettingsActivity.class)
				.putExtra("key_tts_data", record).putExtra("key_addbgm", true); // no track
		activity = Robolectric.buildActivity(TTsSettingsActivity.class, intent).setup().get();
		SeekBar music = activity.findViewById(R.id.bgmusicSeekId);
		// Music volume goes to 0, and the offset and music tail go to their floor, leaving only
		// the voice to play.
		music.setProgress(0);
		shadowOf(music).getOnSeekBarChangeListener().onStopTrackingTouch(music);
		click(R.id.text_offset_time_minus, 5);
		click(R.id.bgm_dur_time_minus, 5);
		click(R.id.bot_layout, 1);
		click(R.id.play_pb_btn, 2); // pause, play
		assertEquals(R.drawable.btn_pause, drawable(R.id.play_pb_btn));
		// The whole preview is the one-second voice.
		assertEquals("00:00/00:01", text(R.id.play_dur));
	}

	@Test
	public void aVoiceShorterThanItsLoopLengthIsMixedOnce() throws Exception {
		record = VoiceFixture.record("你好", 1000);
		String out = record.rawPcmFileName + ".mix";
		AtomicBoolean done = new AtomicBoolean();
		AudioWriterThread.ProgressCallback callback = new AudioWriterThread.ProgressCallback() {
			public void onSuccess() {
				done.set(true);
			}

			public void onFailure() {
			}
		};
		// The same callback is passed here and to startMixing; its onSuccess only sets the flag
		// that waitFor polls.
		new BackgroundMusicMixer(record.rawPcmFileName, null, R.raw.diamond, 1, 0, 1, 1, out, 1f, 1f, callback, 1001, true)
				.startMixing(callback);
		VoiceFixture.waitFor(done::get);
		assertEquals(3 * 32000, new File(out).length()); // 1 s music, the voice, 1 s music
	}

	/** The largest sample of the half second of 16-bit PCM at offset. */
	private static int peak(byte[] pcm, int offset) {
		int max = 0;
		for (int i = offset; i < offset + 16000; i += 2) {
			// Samples are little-endian: the low byte is masked to 0..255 and the shifted high
			// byte gives the sign once cast to short; 16000 bytes are 8000 samples, half a second
			// at 16 kHz.
			max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return max;
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	private String text(int id) {
		return activity.<TextView>findViewById(id).getText().toString();
	}

	private int drawable(int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
		// compared by id.
		return shadowOf(activity.<ImageView>findViewById(id).getDrawable()).getCreatedFromResId();
	}
}
