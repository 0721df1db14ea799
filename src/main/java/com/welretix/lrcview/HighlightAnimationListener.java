package com.welretix.lrcview;

import android.animation.ValueAnimator;

class HighlightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final LrcView lrcView;

    /**
     * Instantiates a new listener for the given lyric view.
     *
     * @param v the lyric view to update
     */
    HighlightAnimationListener(LrcView v) {
        lrcView = v;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.animation.ValueAnimator.AnimatorUpdateListener#onAnimationUpdate
     * (android.animation.ValueAnimator)
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 更新高亮歌词行的横向位置
        float value = (Float) animation.getAnimatedValue();
        // Writes the view's field directly; the value comes from the animator as a Float, so the
        // animator must be a float animator.
        lrcView.mCurTextXForHighLightLrc = value;
        lrcView.log("mCurTextXForHighLightLrc=" + lrcView.mCurTextXForHighLightLrc);
        // 重绘高亮歌词行
        lrcView.invalidate();
    }

}
