// Stand-in for the Umeng analytics SDK (no-op): only the members this app calls.
package com.umeng.a;

import android.content.Context;

public class b_2 {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
