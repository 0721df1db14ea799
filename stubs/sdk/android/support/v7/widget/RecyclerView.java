// Stand-in for the support library's RecyclerView: a plain ViewGroup with one bound view per item in a row or column.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final State state = new State();
    private final int touchSlop;
    private int scrollMin;
    private int scrollMax;
    private float lastTouch;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Ignores the flag, unlike the library's RecyclerView, which uses it to skip a full relayout
     * when adapter changes keep the size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /** Creates (view type 0) and binds one holder per item and adds their views as children. */
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        adapter.recyclerView = this;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item gets its own view at once, none is recycled and the view type is always
            // 0. The library instead asks getItemViewType and builds only the views its layout
            // manager places.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            // Rebinds the same holder at once, where the library marks the item and rebinds it at
            // the next layout, possibly with another holder.
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    private boolean isHorizontal() {
        return layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).orientation == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean horizontal = isHorizontal();
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, horizontal ? unbounded : widthSpec, 0, horizontal ? heightSpec : unbounded, 0);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            main += horizontal ? w : h;
            cross = Math.max(cross, horizontal ? h : w);
        }
        int width = (horizontal ? main : cross) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? cross : main) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    /** Places the children one after another from the start (or, reversed, from the end) of the padded area. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        boolean reverse = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).reverseLayout;
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int end = horizontal ? r - l - getPaddingRight() : b - t - getPaddingBottom();
        int cursor = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int size = horizontal ? w : h;
            int lead = horizontal ? lp.leftMargin : lp.topMargin;
            int trail = horizontal ? lp.rightMargin : lp.bottomMargin;
            int pos = reverse ? end - cursor - trail - size : start + cursor + lead;
            cursor += lead + size + trail;
            if (horizontal) {
                int top = getPaddingTop() + lp.topMargin;
                child.layout(pos, top, pos + w, top + h);
            } else {
                int left = getPaddingLeft() + lp.leftMargin;
                child.layout(left, pos, left + w, pos + h);
            }
        }
        int overflow = Math.max(0, cursor - (end - start));
        scrollMin = reverse ? -overflow : 0;
        scrollMax = reverse ? 0 : overflow;
        scrollMainTo(horizontal ? getScrollX() : getScrollY());
    }

    private void scrollMainTo(int offset) {
        offset = Math.max(scrollMin, Math.min(scrollMax, offset));
        if (isHorizontal()) {
            scrollTo(offset, 0);
        } else {
            scrollTo(0, offset);
        }
    }

    /** Takes the gesture from the children once it has moved more than the touch slop along the list. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pos = isHorizontal() ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - lastTouch) > touchSlop) {
                    dragging = true;
                    lastTouch = pos;
                }
                if (dragging) {
                    scrollMainTo((isHorizontal() ? getScrollX() : getScrollY()) + (int) (lastTouch - pos));
                    lastTouch = pos;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < decorations.size(); i++) {
            // Only onDrawOver is called, and no decoration offsets apply in measure or layout; the
            // library also calls onDraw under the children and getItemOffsets when measuring.
            decorations.get(i).onDrawOver(canvas, this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /** Binds the item's existing view again. */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
    }

    public static abstract class ItemDecoration {

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
