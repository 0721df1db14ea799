/*
 * Draws solid divider rectangles over a RecyclerView's children using one shared Paint. onDrawOver
 * chooses a pass from the orientation given at construction. With 1, it draws a strip of the
 * divider size to the right of each visible child, spanning the parent's padded height. With any
 * other value, it draws a bar of that size below each child, spanning the padded width. Call
 * setColor and setDividerSize before drawing; the size starts at 0.
 */
package com.welretix.texttospeech.ui.tts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int orientation;
    private int size;
    private int color;

    /**
     * The default constructor passes 1, which selects the strips drawn to the right of each child.
     */
    public ListDividerDecoration() {
        this(1);
    }

    public ListDividerDecoration(int orientation) {
        this.orientation = orientation;
        this.paint = new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == 1) {
            this.drawVertical(c, parent);
        } else {
            this.drawHorizontal(c, parent);
        }
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
    }

    public void setDividerSize(int size) {
        this.size = size;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams childParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts past the child's right margin; for example, right 300, margin 8 and
            // size 2 give x from 308 to 310.
            int left = child.getRight() + childParams.rightMargin;
            int right = left + this.size;
            c.drawRect(left, top, right, bottom, this.paint);
        }

    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams childParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin and is size pixels tall.
            int top = child.getBottom() + childParams.bottomMargin;
            int bottom = top + this.size;
            c.drawRect(left, top, right, bottom, this.paint);
        }

    }
}
