// Stand-in for the Baidu speech synthesis engine: writes one tone per spoken character as 16 kHz mono 16-bit PCM.
package com.baidu.tts.client;

import com.baidu.tts.engine.synth.params.online.TextParams;
import com.baidu.tts.params.TtsConfig;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class SpeechSynthesizer {

	public static final int ERROR_SPEAKER = 10000;
	public static final int ERROR_FILE = -1;

	private static final int SAMPLE_RATE = 16000;
	/** The speakers this engine knows and their base tone; the yzs voices add an octave overtone. */
	private static final String[] SPEAKERS = { "bd_0", "bd_1", "bd_2", "bd_3", "yzs_0", "yzs_1", "yzs_2", "yzs_3" };
	private static final double[] SPEAKER_HZ = { 230, 125, 250, 310, 220, 115, 240, 135 };

	public interface Listener {
		void onProgress(int percent);

		void onFinish();

		void onError(int code, String desc);
	}

	private final Object lock = new Object();
	private Listener listener;
	/** The running job; callbacks of any other job are dropped. */
	private Object current;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Truncates pcmPath and writes the speech there on a worker thread (one tone per letter or digit,
	 * silence for the rest); returns 0, or ERROR_FILE when the file cannot be opened.
	 */
	public int synthesize(String text, TtsConfig config, String pcmPath) {
		TextParams params = config.getTextParams();
		OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(pcmPath));
		} catch (IOException e) {
			return ERROR_FILE;
		}
		Object job = new Object();
		Listener jobListener = listener;
		String speaker = params.getSpeaker();
		int speed = Integer.parseInt(params.getSpeed());
		int pitch = Integer.parseInt(params.getPitch());
		int volume = Integer.parseInt(params.getVolume());
		synchronized (lock) {
			current = job;
		}
		new Thread(() -> write(job, jobListener, text, speaker, speed, pitch, volume, out), "SpeechSynthesizer")
				.start();
		return 0;
	}

	/** No callback of a running job starts after this returns. */
	public void stop() {
		synchronized (lock) {
			current = null;
		}
	}

	private void write(Object job, Listener listener, String text, String speaker, int speed, int pitch,
			int volume, OutputStream out) {
		int voice = Arrays.asList(SPEAKERS).indexOf(speaker);
		String error = voice < 0 ? "未知发音人: " + speaker : null;
		// SPEED 0..9 → 320..140 ms per character; PITCH 5 keeps the speaker's tone; VOLUME 9 is loudest.
		int samples = SAMPLE_RATE * (320 - 20 * speed) / 1000;
		double hz = voice < 0 ? 0 : SPEAKER_HZ[voice] * (1 + 0.06 * (pitch - 5));
		double amplitude = 32767 * 0.9 * Math.max(0, Math.min(volume, 9)) / 9;
		int lastPercent = -1;
		try {
			for (int i = 0; error == null && i < text.length(); i++) {
				boolean spoken = Character.isLetterOrDigit(text.charAt(i));
				for (int n = 0; n < samples; n++) {
					double t = (double) n / SAMPLE_RATE;
					double s = Math.sin(2 * Math.PI * hz * t);
					if (voice >= 4) {
						s = 0.7 * s + 0.3 * Math.sin(4 * Math.PI * hz * t);
					}
					int v = spoken ? (int) (amplitude * Math.sin(Math.PI * n / samples) * s) : 0;
					out.write(v & 0xff);
					out.write((v >> 8) & 0xff);
				}
				int percent = i * 100 / text.length();
				if (percent != lastPercent && !report(job, listener, 0, percent, null)) {
					break;
				}
				lastPercent = percent;
			}
		} catch (IOException e) {
			error = e.toString();
		}
		try {
			out.close();
		} catch (IOException e) {
			error = e.toString();
		}
		if (error != null) {
			report(job, listener, 2, voice < 0 ? ERROR_SPEAKER : ERROR_FILE, error);
		} else if (report(job, listener, 0, 100, null)) {
			report(job, listener, 1, 0, null);
		}
	}

	/** kind 0 progress, 1 finish, 2 error; false once the job is no longer the current one. */
	private boolean report(Object job, Listener listener, int kind, int value, String desc) {
		synchronized (lock) {
			if (current != job) {
				return false;
			}
			if (kind == 0) {
				listener.onProgress(value);
			} else if (kind == 1) {
				listener.onFinish();
			} else {
				listener.onError(value, desc);
			}
			return true;
		}
	}
}
