// Stand-in for the Umeng feedback SDK (no-op): only the members this app calls.
package com.umeng.fb;

import android.content.Context;

public class a_2 {

    public a_2(Context context) {
    }

    public void c() {
    }
}
