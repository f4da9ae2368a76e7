// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (vertical
// lists): the positions of the rows seen in the RecyclerView's scrolled window.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public LinearLayoutManager(Context context) {}

    public int findFirstVisibleItemPosition() { return find(true, false); }
    public int findLastVisibleItemPosition() { return find(false, false); }
    public int findFirstCompletelyVisibleItemPosition() { return find(true, true); }
    public int findLastCompletelyVisibleItemPosition() { return find(false, true); }

    private int find(boolean first, boolean completely) {
        int n = mRecyclerView == null ? 0 : mRecyclerView.mHolders.size();
        for (int k = 0; k < n; k++) {
            int i = first ? k : n - 1 - k;
            if (mRecyclerView.isRowVisible(i, completely)) return i;
        }
        return RecyclerView.NO_POSITION;
    }
}
