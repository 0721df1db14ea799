package com.welretix.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Uses the system display metrics, so no Context is needed; rounds to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
