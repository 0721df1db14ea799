/*
 * Spins a 270-degree stroked arc by redrawing itself. Each draw while the view is shown moves the
 * start angle and asks for another frame, so spinning stops while hidden and resumes with the next
 * draw.
 */
package com.welretix.texttospeech.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示时自动旋转的圆弧进度轮
 */
public class ProgressWheel extends View {

	private static final int STEP_DEGREES = 8;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int startAngle;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#E64340"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(4);
	}

	public void setBarWidth(int barWidth) {
		barPaint.setStrokeWidth(barWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the line inside the padding; a 4-pixel stroke insets
		// 2 pixels per side.
		float half = barPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, startAngle, 270, false, barPaint);
		if (isShown()) {
			// Eight degrees per frame, wrapped at 360: 356 becomes 4.
			startAngle = (startAngle + STEP_DEGREES) % 360;
			postInvalidateOnAnimation();
		}
	}
}
