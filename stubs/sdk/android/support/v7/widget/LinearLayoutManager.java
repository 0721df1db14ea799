// Stand-in for the support library's LinearLayoutManager: only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any orientation is kept here, whereas the library throws on values other than 0 and 1.
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
