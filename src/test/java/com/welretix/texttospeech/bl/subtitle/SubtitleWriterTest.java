package com.welretix.texttospeech.bl.subtitle;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The lrc rules: sentence times proportional to the character offset, on the mixer's timeline. */
public class SubtitleWriterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	List<String> lines(File lrc) throws Exception {
		return Files.readAllLines(lrc.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void loopsFollowOffsetAndInterval() throws Exception {
		File lrc = folder.newFile();
		// sentences at characters 0, 3 and 6 of 8, spoken in 4 s; 3 s intro, 1 s between loops
		SubtitleWriter.writeSubtitles(lrc.getPath(), 2, 3, 1, "你好，世界。再见", 4000);
		// At 8 characters in 4000 ms each character takes 500 ms, so offsets 0, 3 and 6 land at 0,
		// 1.5 and 3 s, plus the 3 s intro. The second loop starts 3 + 4 + 1 = 8 s in.
		assertEquals(List.of("[00:03.00]你好，", "[00:04.50]世界。", "[00:06.00]再见",
				"[00:08.00]你好，", "[00:09.50]世界。", "[00:11.00]再见"), lines(lrc));
	}

	@Test
	public void textOnceOverwritesAndSkipsLineBreaks() throws Exception {
		File lrc = folder.newFile();
		// Three loops are written first, so the next call must replace the file rather than append
		// to it.
		SubtitleWriter.writeSubtitles(lrc.getPath(), 3, 0, 0, "旧的文字", 1000);
		SubtitleWriter.writeSubtitlesFromText(lrc.getPath(), "开始，\n\n下一句。", 200000);
		// The blank line gets no entry. 下一句。 lands at a third of 200000 ms, 66.67 s, shown as
		// 01:06.67.
		assertEquals(List.of("[00:00.00]开始，", "[01:06.67]下一句。"), lines(lrc));
	}
}
