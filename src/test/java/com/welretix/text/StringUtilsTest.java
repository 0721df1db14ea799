/*
 * Pins down the sentence-cutting rules in StringUtils. getFirstSentenceLength counts up to and
 * including the first mark, getLastSentenceOffset finds where the last sentence starts, and
 * getLength picks a chunk that ends at the last mark.
 */
package com.welretix.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sentence cutting that subtitles (getFirstSentenceLength) and synthesis chunks (getLength) rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void firstSentenceKeepsItsMarkAndNeverEmpties() {
		assertEquals(3, StringUtils.getFirstSentenceLength("你好，世界。再见"));
		// The ')' at index 3 ends the first sentence, so the length is 4 with the mark included;
		// the later ')' plays no part.
		assertEquals(4, StringUtils.getFirstSentenceLength("a(b)c) d"));
		assertEquals(1, StringUtils.getFirstSentenceLength("，开头"));
		assertEquals(4, StringUtils.getFirstSentenceLength("没有标点"));
		assertEquals(3, StringUtils.getFirstSentenceLength("。。。"));
	}

	@Test
	public void lastSentenceStartsAfterTheLastMarkOrAtTheStart() {
		assertEquals(3, StringUtils.getLastSentenceOffset("你好，世界"));
		assertEquals(0, StringUtils.getLastSentenceOffset("没有标点"));
	}

	@Test
	public void chunkEndsAtTheLastMarkOrTakesTheWholeWindow() {
		assertEquals(6, StringUtils.getLength("一句，两句。三"));
		// The last ']' is at index 5, so the chunk is 6 characters long and "ef" is left for the
		// next chunk.
		assertEquals(6, StringUtils.getLength("ab]cd]ef"));
		assertEquals(7, StringUtils.getLength("没有标点的文字"));
		assertEquals(1, StringUtils.getLength("！"));
	}
}
