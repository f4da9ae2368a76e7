// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (vertical
// lists): the positions of the rows seen in the RecyclerView's scrolled window.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {}

    public int findFirstVisibleItemPosition() {
        // Before the first layout every row counts as seen, so this gives 0 where the library
        // gives NO_POSITION.
        for (int i = 0; mRecyclerView != null && i < mRecyclerView.mHolders.size(); i++) if (mRecyclerView.isRowVisible(i)) return i;
        return RecyclerView.NO_POSITION;
    }
}
