// Stand-in for the Umeng analytics SDK (no-op): only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
