/*
 * Tests how lyric text is parsed into time-sorted rows and which row the view highlights after
 * seekTo. The tests find the highlighted row by drawing the view onto a Canvas that records
 * drawText calls made in the highlight color, so they see only what the view actually draws. The
 * view helper measures and lays the view out at a fixed size before rows are set, so drawing has
 * real bounds.
 */
package com.welretix.lrcview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Lyric parsing and the highlighted row. */
@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {

	/** The row the view draws highlighted, and where it draws it: {text, x}. */
	public static Object[] highlighted(View view) {
		// Slot 0 keeps the text and slot 1 the x of the last drawText in the highlight color; both
		// stay null if no row is drawn in that color.
		final Object[] hit = { null, null };
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (paint.getColor() == 0xFFFF7F00) {
					hit[0] = text;
					hit[1] = x;
				}
			}
		});
		return hit;
	}

	private static LrcView view(String lrc, int width) {
		LrcView view = new LrcView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, 400);
		view.setLrcRows(LrcView.parse(lrc));
		return view;
	}

	@Test
	public void parseGivesARowPerTimeTagSortedAndSkipsOtherLines() {
		// The line with two tags gives two rows, while the ti tag and the untagged line are
		// dropped, and rows sort by time; 01:02.05 becomes 62000 + 50 = 62050 ms.
		List<LrcRow> rows = LrcView.parse("[ti:标题]\n[00:03.50]二\r\n\n[00:01.00][01:02.05]一\n没有时间\n");
		assertEquals(3, rows.size());
		int[] times = { 1000, 3500, 62050 };
		String[] texts = { "一", "二", "一" };
		for (int i = 0; i < 3; i++) {
			assertEquals(times[i], rows.get(i).getTime());
			assertEquals(texts[i], rows.get(i).getContent());
		}
	}

	@Test
	public void seekToHighlightsTheLastRowNotAfterTheTime() {
		LrcView view = view("[00:01.00]一\n[00:02.00]二\n", 400);
		view.seekTo(999);
		assertNull(highlighted(view)[0]);
		int[] at = { 1000, 1999, 2000, 60000, 1500 };
		String[] rows = { "一", "一", "二", "二", "一" };
		for (int i = 0; i < at.length; i++) {
			view.seekTo(at[i]);
			assertEquals(at[i] + " ms", rows[i], highlighted(view)[0]);
		}
	}

	@Test
	public void aHighlightedRowWiderThanTheViewSlidesLeft() {
		String longRow = "这是一句很长很长很长很长很长很长很长很长很长很长很长很长的歌词";
		LrcView view = view("[00:00.00]" + longRow + "\n[00:04.00]二\n", 10);
		view.seekTo(0);
		assertEquals(0f, (Float) highlighted(view)[1], 0.01f);
		// After the looper idles past 4 s, the long row's x has gone below 0, so the row is drawn
		// further left than at the start.
		ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
		assertTrue((Float) highlighted(view)[1] < 0);
	}
}
