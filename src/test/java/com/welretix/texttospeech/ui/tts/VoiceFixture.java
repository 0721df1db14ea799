/*
 * Builds the VoiceRecord and its raw PCM and lrc files that the mix screen is given for a
 * synthesized voice, and offers waitFor for work that finishes on other threads.
 */
package com.welretix.texttospeech.ui.tts;

import android.os.Looper;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.subtitle.SubtitleWriter;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The synthesized voice as TTSActivity hands it on (BaseSynthesizer.savePcmFileAndDeleteSrcFile), and waiting helpers. */
public final class VoiceFixture {

	private VoiceFixture() {
	}

	/** A 440 Hz tone of ms milliseconds, 16 kHz mono 16-bit, saved as voicedata/&lt;ossVoiceUrl&gt;raw.pcm with its lrc. */
	public static VoiceRecord record(String text, int ms) throws Exception {
		// Creates the voice, music and config folders; mkdirs leaves existing ones alone.
		new File(CommonConfig.getVoiceDataPath()).mkdirs();
		new File(CommonConfig.getMusicPath()).mkdirs();
		new File(CommonConfig.getConfPath()).mkdirs();
		VoiceRecord r = new VoiceRecord();
		r.text = text;
		r.textLength = text.length();
		r.voiceName = SettingsStore.getInstance(MyApplication.getInstance()).getVoicePersionName();
		r.time = DateUtils.formatDateTime();
		// The compact time becomes the file name prefix shared by raw.pcm and lrc.lrc.
		r.ossVoiceUrl = DateUtils.formatCompactTime();
		r.rawPcmFileName = CommonConfig.getVoiceDataPath() + r.ossVoiceUrl + "raw.pcm";
		// 32 bytes per millisecond: 16 samples of 2 bytes, so 1000 ms gives 32000 bytes.
		byte[] pcm = new byte[ms * 32];
		for (int i = 0; i < pcm.length / 2; i++) {
			// Amplitude 8000 stays well inside the 16-bit range; each sample is stored low byte
			// first.
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		try (FileOutputStream out = new FileOutputStream(r.rawPcmFileName)) {
			out.write(pcm);
		}
		r.duration = ms;
		r.lrcFileName = CommonConfig.getVoiceDataPath() + r.ossVoiceUrl + "lrc.lrc";
		SubtitleWriter.writeSubtitlesFromText(r.lrcFileName, text, ms);
		return r;
	}

	/** Idles the main looper until the condition holds, at most a minute. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1200 rounds of 50 ms give the one-minute bound; idling the looper between checks lets
		// posted callbacks run, and the final assert fails the test on timeout.
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
