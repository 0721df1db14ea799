package com.welretix.texttospeech.bl.subtitle;

import com.welretix.text.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes lrc subtitles ([mm:ss.xx]sentence, UTF-8): a sentence starts at the time proportional to
 * its character offset in the text.
 */
public class SubtitleWriter {

	/**
	 * Subtitles for the text spoken once over durationMs; the file is overwritten.
	 */
	public static void writeSubtitlesFromText(String lrcPath, String text, double durationMs) {
		write(lrcPath, text, durationMs, 1, 0, 0);
	}

	/**
	 * Subtitles on the mixer's timeline: loop k starts at offsetSec + k * (once + intervalSec).
	 */
	public static void writeSubtitles(String lrcPath, int loopCount, int offsetSec, int intervalSec,
			String text, int onceDurationMs) {
		// Seconds to milliseconds.
		write(lrcPath, text, onceDurationMs, loopCount, offsetSec * 1000, intervalSec * 1000);
	}

	private static void write(String lrcPath, String text, double onceMs, int loopCount,
			double offsetMs, double intervalMs) {
		// Single characters are replaced, so offsets still match positions in text.
		String flat = text.replace('\r', ' ').replace('\n', ' ');
		// Sentence offsets and texts, blank sentences skipped.
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		ArrayList<String> sentences = new ArrayList<String>();
		int offset = 0;
		while (offset < flat.length()) {
			String rest = flat.substring(offset);
			// Clamped to at least 1 and at most the rest, so the loop always moves on.
			int length = Math.max(1, Math.min(StringUtils.getFirstSentenceLength(rest), rest.length()));
			String sentence = rest.substring(0, length).trim();
			if (sentence.length() > 0) {
				offsets.add(offset);
				sentences.add(sentence);
			}
			offset += length;
		}

		// Empty text gives no sentences and an empty file.
		StringBuilder lrc = new StringBuilder();
		for (int k = 0; k < loopCount; k++) {
			// With offset 2000, once 10000 and interval 3000, loop 1 starts at 15000 ms.
			double loopStart = offsetMs + k * (onceMs + intervalMs);
			for (int i = 0; i < sentences.size(); i++) {
				// For text of 100 characters over 20000 ms, a sentence at offset 25 starts 5000 ms
				// into its loop.
				lrc.append(formatTime(loopStart + onceMs * offsets.get(i) / flat.length()))
						.append(sentences.get(i)).append('\n');
			}
		}

		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(lrcPath), "UTF-8");
			writer.write(lrc.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String formatTime(double ms) {
		// 65432 ms is 6543 hundredths, giving [01:05.43].
		long hundredths = Math.round(ms / 10);
		return String.format(Locale.US, "[%02d:%02d.%02d]", hundredths / 6000, hundredths / 100 % 60,
				hundredths % 100);
	}
}
