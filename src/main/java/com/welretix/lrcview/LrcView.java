package com.welretix.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws lyric rows centred, one per line, with the row at the current time highlighted in the
 * middle of the view. A highlighted row wider than the view slides sideways until the next row.
 */
public class LrcView extends View {
    private static final String TAG = "LrcView";

    // One time tag at the start of a line: [mm:ss] or [mm:ss.xx]; a line may carry several.
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:\\.(\\d{1,3}))?\\]");

    private List<LrcRow> mRows = new ArrayList<LrcRow>();
    /**
     * -1 means before the first row: nothing is highlighted and onDraw centres row 0.
     */
    private int mCurRow = -1;
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private ValueAnimator mAnimator;

    // Left edge of the highlighted row while it slides; written by HighlightAnimationListener.
    float mCurTextXForHighLightLrc;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = DisplayUtils.dipToPx(16, context);
        mRowHeight = textSize + DisplayUtils.dipToPx(14, context);
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setColor(0xFF999999);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setTextSize(textSize);
        mHighlightPaint.setColor(0xFFFF7F00);
        mHighlightPaint.setTextAlign(Paint.Align.LEFT);
    }

    void log(String msg) {
        Log.d(TAG, msg);
    }

    public void setLrcRows(List<LrcRow> rows) {
        stopAnimation();
        mRows = rows;
        mCurRow = -1;
        invalidate();
    }

    /**
     * Highlights the row with the greatest time not after ms and scrolls it to the middle.
     */
    public void seekTo(int ms) {
        int row = -1;
        // Rows must be sorted by time, since the scan stops at the first row after ms. Among rows
        // with equal times, the last one wins.
        for (int i = 0; i < mRows.size() && mRows.get(i).getTime() <= ms; i++) {
            row = i;
        }
        // Repeated calls within one row return here, so a running slide is not restarted.
        if (row == mCurRow) {
            return;
        }
        mCurRow = row;
        stopAnimation();
        // A wide row starts with its left edge on the view's left edge.
        mCurTextXForHighLightLrc = 0;
        // The last row has no end time, and a view not yet laid out has width 0; neither one
        // slides.
        if (row >= 0 && row + 1 < mRows.size() && getWidth() > 0) {
            float overflow = mHighlightPaint.measureText(mRows.get(row).getContent()) - getWidth();
            // Measured from ms, so a seek into the middle of a row slides over what is left of it.
            // With the row at 10000, the next at 14000 and a seek to 12000, the slide takes 2000
            // ms.
            int duration = mRows.get(row + 1).getTime() - ms;
            if (overflow > 0 && duration > 0) {
                // Ends with the right edge of the text on the right edge of the view. 500 px of
                // text in a 400 px view slides from 0 to -100.
                mAnimator = ValueAnimator.ofFloat(0, -overflow);
                mAnimator.setDuration(duration);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new HighlightAnimationListener(this));
                mAnimator.start();
            }
        }
        invalidate();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Baseline of the middle row, so the text sits centred on the view's middle line.
        float centerY = getHeight() / 2f - (mNormalPaint.ascent() + mNormalPaint.descent()) / 2f;
        int center = Math.max(mCurRow, 0);
        for (int i = 0; i < mRows.size(); i++) {
            float y = centerY + (i - center) * mRowHeight;
            // Rows lying more than one row height outside the view are not drawn.
            if (y < -mRowHeight || y > getHeight() + mRowHeight) {
                continue;
            }
            String text = mRows.get(i).getContent();
            if (i == mCurRow) {
                float textWidth = mHighlightPaint.measureText(text);
                // The highlight paint aligns left, so a row that fits is centred by hand.
                float x = textWidth > width ? mCurTextXForHighLightLrc : (width - textWidth) / 2f;
                canvas.drawText(text, x, y, mHighlightPaint);
            } else {
                canvas.drawText(text, width / 2f, y, mNormalPaint);
            }
        }
    }

    /**
     * Parses lrc text: every "[mm:ss.xx]text" line gives one row per time tag, sorted by time.
     * Lines without a time tag ([ti:...], blank lines) are skipped.
     */
    public static List<LrcRow> parse(String lrcText) {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        for (String line : lrcText.split("\\r?\\n")) {
            List<String> timeStrs = new ArrayList<String>();
            List<Integer> times = new ArrayList<Integer>();
            String rest = line.trim();
            Matcher m = TIME_TAG.matcher(rest);
            // lookingAt only matches at the start of rest, so tags after the lyric text stay in
            // the text.
            while (m.lookingAt()) {
                // A missing fraction counts as 0 ms, and one digit means tenths: "5" -> 500 ms.
                String fraction = m.group(3) == null ? "" : m.group(3);
                // Hundredths "xx" become ms by padding to three digits: "05" -> 50 ms.
                int ms = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000
                        + Integer.parseInt((fraction + "000").substring(0, 3));
                // The tag without its brackets, e.g. "01:02.50".
                timeStrs.add(rest.substring(1, m.end() - 1));
                times.add(ms);
                rest = rest.substring(m.end());
                m = TIME_TAG.matcher(rest);
            }
            for (int i = 0; i < times.size(); i++) {
                // Each tag of the line gets its own row with the same text.
                rows.add(new LrcRow(timeStrs.get(i), times.get(i), rest.trim()));
            }
        }
        // Lines with several tags put rows out of order, and seekTo needs them sorted.
        Collections.sort(rows);
        return rows;
    }
}
