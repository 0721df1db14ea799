// Stand-in for the Umeng feedback SDK (no-op): only the members this app calls.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }
}
