// Stand-in for the support library's android.support.v7.widget.RecyclerView: a vertical list that
// creates and binds a row for every adapter item (no recycling), rebinds on notifyDataSetChanged,
// scrolls (scrollBy/scrollTo) and reports scrolls to its OnScrollListeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;


    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private int mContentHeight;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    /**
     * The animator is kept but never run, so item changes are not animated as they are in
     * RecyclerView.
     */
    public void setItemAnimator(ItemAnimator animator) { mItemAnimator = animator; }
    public Adapter getAdapter() { return mAdapter; }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerViews.remove(this);
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerViews.add(this);
        populate();
    }

    /** Creates (when missing) and binds the row of every adapter position. */
    @SuppressWarnings("unchecked")
    void populate() {
        // Every adapter item gets a row here, and every row is bound again on each
        // notifyDataSetChanged. RecyclerView instead creates and binds only the rows near the
        // window and reuses them as they scroll.
        int n = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < n; i++) {
            if (i == mHolders.size()) {
                // The view type is always 0 in this stub, whereas RecyclerView passes the
                // adapter's getItemViewType for the position.
                mHolders.add(mAdapter.onCreateViewHolder(this, 0));
                addView(mHolders.get(i).itemView, i);
            }
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
        while (mHolders.size() > n) removeView(mHolders.remove(mHolders.size() - 1).itemView);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) { mScrollListeners.add(listener); }

    private int maxScroll() { return Math.max(0, mContentHeight - getHeight()); }

    /** Scrolls the list vertically within its rows and reports the distance moved to the listeners. */
    @Override
    public void scrollBy(int x, int y) {
        // Only onScrolled is ever reported. Unlike RecyclerView, this stub never calls
        // onScrollStateChanged with dragging, settling or idle states.
        int target = Math.max(0, Math.min(getScrollY() + y, maxScroll()));
        int dy = target - getScrollY();
        if (dy == 0) return;
        super.scrollTo(0, target);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, 0, dy);
    }

    /**
     * RecyclerView itself ignores scrollTo and only logs a warning, while this stub turns it into
     * a clamped scrollBy.
     */
    @Override
    public void scrollTo(int x, int y) { scrollBy(0, y - getScrollY()); }

    /** Whether the row at this position is seen in the scrolled window (every row before the first layout). */
    boolean isRowVisible(int position) {
        View v = mHolders.get(position).itemView;
        return getHeight() == 0 || v.getBottom() > getScrollY() && v.getTop() < getScrollY() + getHeight();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = getPaddingTop() + getPaddingBottom(), width = 0;
        int rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChildWithMargins(c, widthSpec, 0, rowSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            height += c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            width = Math.max(width, c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        mContentHeight = height;
        setMeasuredDimension(resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int x = getPaddingLeft() + lp.leftMargin;
            y += lp.topMargin;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            y += c.getMeasuredHeight() + lp.bottomMargin;
        }
        if (getScrollY() > maxScroll()) super.scrollTo(0, maxScroll());
    }

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
    @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
    @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public long getItemId(int position) { return NO_ID; }

        public final void notifyDataSetChanged() { for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.populate(); }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    /** Counts and finds the rows shown in the scrolled window. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getChildCount() {
            int n = 0;
            for (int i = 0; mRecyclerView != null && i < mRecyclerView.mHolders.size(); i++) if (mRecyclerView.isRowVisible(i)) n++;
            return n;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }
}
