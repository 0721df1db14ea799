/*
 * Converts density-independent pixels to pixels using the screen density, rounding to nearest: 10
 * dip at density 1.5 gives 15.5, truncated to 15.
 */
package com.welretix.lrcview;

import android.content.Context;
import com.welretix.util.ScreenUtils;

public class DisplayUtils {
    public static int dipToPx(float dipValue, Context context) {
        float scale = ScreenUtils.getDensity(context);
        return (int) (dipValue * scale + 0.5F);
    }
}
