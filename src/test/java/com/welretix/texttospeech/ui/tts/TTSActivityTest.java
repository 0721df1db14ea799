/*
 * Runs TTSActivity against the app's synthesizer from a fresh app state in each test. newProcess
 * resets the singletons, mounts storage and creates the data folders, and setUp marks the edit tip
 * as shown so no dialog covers the screen. Synthesis is asynchronous, so checks go through
 * waitFor, which polls SynthesizerManage flags or the activity while advancing the main looper
 * clock. Raw PCM lengths and lrc times are checked against BYTES_PER_CHAR, so they depend on the
 * engine's bytes per character and its speed handling. Tests cover preview play and pause, next
 * step to BgmActivity, reuse of a preview, cancel, and an engine error.
 */
package com.welretix.texttospeech.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.tts.BaseSynthesizer;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.ui.bgmusic.BgmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The create screen's synthesis jobs: preview, next step, cancel and the engine's error. */
@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest {

	/** Bytes the engine writes per character at the default speed 50 (220 ms of 16 kHz 16-bit). */
	static final int BYTES_PER_CHAR = 7040;

	/**
	 * Opened fresh in setUp; some tests replace it with a new screen partway through.
	 */
	TTSActivity activity;

	/** A fresh start of the app's process on a device with mounted storage, before the screen opens. */
	static void newProcess() throws Exception {
		AppHost.start();
		// the app's singletons keep the context of the first test's application
		for (Class<?> c : new Class<?>[] { SynthesizerManage.class, VoicePersionManage.class }) {
			// Sets the private static instance field of each class to null, so the next instance()
			// call builds one on the current application.
			Field field = c.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// Storage is mounted with 10000 blocks registered as free and available, so
		// external-storage space checks pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		new File(CommonConfig.getVoiceDataPath()).mkdirs(); // as HomeActivity does
		new File(CommonConfig.getConfPath()).mkdirs();
	}

	@Before
	public void setUp() throws Exception {
		newProcess();
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).markEditTipShown();
		activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
	}

	/**
	 * Polls up to 1200 times, sleeping 50 ms of real time and advancing 50 ms of looper clock each
	 * round, so background threads and posted work both move on; the final assert fails if the
	 * condition still does not hold.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	SynthesizerManage synth() {
		// instance() returns the process singleton reset by newProcess, so every call here reaches
		// the same manager the screen uses.
		return SynthesizerManage.instance(activity);
	}

	@Test
	public void previewPlaysPausesAndResumes() throws Exception {
		activity.contentEdit.setText("你好世界");
		// botLayout is the preview control: the first tap starts synthesis and playback, and later
		// taps toggle pause.
		activity.botLayout.performClick();
		assertTrue(synth().isWorking);
		waitFor(() -> synth().isPlaying);
		assertEquals(activity.getString(R.string.click_pause), activity.playButton.getText().toString());
		assertTrue(activity.playAnimation.isRunning());

		activity.botLayout.performClick();
		assertFalse(synth().isPlaying);
		assertFalse(activity.playAnimation.isRunning());
		assertEquals(activity.getString(R.string.click_play), activity.playButton.getText().toString());

		activity.botLayout.performClick();
		assertTrue(synth().isPlaying);
		assertEquals(activity.getString(R.string.click_pause), activity.playButton.getText().toString());
		waitFor(() -> !synth().isWorking);
		// Four characters at 7040 bytes each give 28160 bytes of raw PCM.
		assertEquals(4 * BYTES_PER_CHAR, new File(synth().getRawPcmFilePath()).length());
		assertEquals(activity.getString(R.string.click_play), activity.playButton.getText().toString());
	}

	@Test
	public void nextStepJoinsChunksAndOpensMusicScreen() throws Exception {
		BaseSynthesizer.ONE_COUNT = 8;
		String text = "第一句话。第二句话，第三句！最后";
		activity.contentEdit.setText(text);
		activity.findViewById(R.id.next_step).performClick();
		// Next step ends by finishing this screen and starting BgmActivity, so isFinishing signals
		// that synthesis is done.
		waitFor(() -> activity.isFinishing());

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BgmActivity.class.getName(), next.getComponent().getClassName());
		VoiceRecord record = (VoiceRecord) next.getSerializableExtra("tts_data");
		// 16 characters give 112640 bytes, so the pieces are joined into one PCM with nothing lost
		// or doubled.
		assertEquals(text.length() * BYTES_PER_CHAR, new File(record.rawPcmFileName).length());
		// 16 × 220 ms = 3520 ms, within half a millisecond.
		assertEquals(text.length() * 220.0, record.duration, 0.5);
		List<String> lrc = Files.readAllLines(new File(record.lrcFileName).toPath(), StandardCharsets.UTF_8);
		// Each row starts at the total of 220 ms per character of the rows before it: 5 characters
		// give 1100 ms (00:01.10), 10 give 2200 ms, and the third row's 4 more give 3080 ms
		// (00:03.08).
		assertEquals(List.of("[00:00.00]第一句话。", "[00:01.10]第二句话，", "[00:02.20]第三句！", "[00:03.08]最后"), lrc);
		assertEquals(100, synth().mTotalBufferProgress);
	}

	/**
	 * Runs a full preview of the text and waits for synthesis to finish.
	 */
	private void preview(String text) throws Exception {
		activity.contentEdit.setText(text);
		activity.botLayout.performClick();
		waitFor(() -> !synth().isWorking);
	}

	/** Taps "next" and gives the length of the voice the music screen gets, once its text is checked. */
	private long next(String text) throws Exception {
		activity.findViewById(R.id.next_step).performClick();
		waitFor(() -> activity.isFinishing());
		VoiceRecord record = (VoiceRecord) shadowOf(activity).getNextStartedActivity().getSerializableExtra("tts_data");
		assertEquals(text, record.text);
		return new File(record.rawPcmFileName).length();
	}

	@Test
	public void nextReusesThePreviewOnlyWhileTextAndSpeedStay() throws Exception {
		preview("你好世界");
		// The text changed after the preview, so next synthesizes anew: two characters at the
		// default speed.
		activity.contentEdit.setText("再见");
		assertEquals(2 * BYTES_PER_CHAR, next("再见"));

		activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
		preview("再见");
		SeekBar speed = activity.findViewById(R.id.speed_bar);
		// Setting progress alone does not apply the speed; the listener's onStopTrackingTouch
		// does, after which the earlier preview no longer matches.
		speed.setProgress(90);
		shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
		assertEquals(2 * 4480, next("再见")); // 140 ms a character at the top speed

		activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
		// Same text and speed as this preview, so next reuses its audio without synthesizing
		// again.
		preview("再见");
		activity.findViewById(R.id.next_step).performClick();
		assertTrue(activity.isFinishing()); // at once, with the preview's audio
		assertEquals(2 * 4480, new File(((VoiceRecord) shadowOf(activity).getNextStartedActivity()
				.getSerializableExtra("tts_data")).rawPcmFileName).length());
	}

	@Test
	public void cancelDuringNextLeavesNothingAndNoNextStep() throws Exception {
		activity.contentEdit.setText("取消这次合成吧");
		activity.findViewById(R.id.next_step).performClick();
		while (synth().mEndIndex == 0) { // up to the engine's start, before any of its callbacks
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The dialog's right button cancels, and the manager stops working at once.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_common_tv_rigth).performClick();
		assertFalse(synth().isWorking);
		// Gives any late engine callback half a second of real time and a second of looper clock
		// to arrive, to show it changes nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The cancelled job's raw PCM file is removed.
		assertFalse(new File(synth().getRawPcmFilePath()).exists());
		assertEquals(activity.getString(R.string.click_play), activity.playButton.getText().toString());

		// a preview after the cancelled "next" stays on this screen
		activity.botLayout.performClick();
		waitFor(() -> !synth().isWorking);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void engineErrorReachesTheDialog() throws Exception {
		// The voice name nobody is set; the engine's error text, which names it, must appear as
		// the AlertDialog message, and playback never starts.
		SettingsStore.getInstance(activity).setVoicePersionName("nobody");
		activity.contentEdit.setText("短句");
		activity.botLayout.performClick();
		waitFor(() -> !synth().isWorking);
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("nobody"));
		assertFalse(synth().isPlaying);
	}
}
