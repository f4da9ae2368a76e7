// Stand-in for the support library's android.support.v7.widget.RecyclerView: a vertical list that
// creates and binds a row for every adapter item (no recycling), rebinds on the adapter's notify*
// calls, scrolls (scrollBy/scrollTo/scrollToPosition, touch drags) and reports scrolls to its
// OnScrollListeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private int mScrollState, mContentHeight;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return mLayout; }
    public void setItemAnimator(ItemAnimator animator) { mItemAnimator = animator; }
    public ItemAnimator getItemAnimator() { return mItemAnimator; }
    public void setHasFixedSize(boolean hasFixedSize) {}
    public Adapter getAdapter() { return mAdapter; }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerViews.remove(this);
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerViews.add(this);
        populate();
    }

    /** Creates (when missing or of another view type) and binds the row of every adapter position. */
    @SuppressWarnings("unchecked")
    void populate() {
        int n = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder h = i < mHolders.size() ? mHolders.get(i) : null;
            if (h == null || h.mItemViewType != type) {
                ViewHolder created = mAdapter.createViewHolder(this, type);
                if (h != null) { removeView(h.itemView); mHolders.set(i, created); } else mHolders.add(created);
                addView(created.itemView, i);
                h = created;
            }
            mAdapter.bindViewHolder(h, i);
        }
        while (mHolders.size() > n) removeView(mHolders.remove(mHolders.size() - 1).itemView);
        requestLayout();
        invalidate();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : mHolders) if (h.itemView == child) return h;
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.mPosition;
    }

    public void addOnScrollListener(OnScrollListener listener) { mScrollListeners.add(listener); }
    public void removeOnScrollListener(OnScrollListener listener) { mScrollListeners.remove(listener); }
    public void clearOnScrollListeners() { mScrollListeners.clear(); }
    public int getScrollState() { return mScrollState; }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private int maxScroll() { return Math.max(0, mContentHeight - getHeight()); }

    /** Scrolls the list vertically within its rows and reports the distance moved to the listeners. */
    @Override
    public void scrollBy(int x, int y) {
        int target = Math.max(0, Math.min(getScrollY() + y, maxScroll()));
        int dy = target - getScrollY();
        if (dy == 0) return;
        super.scrollTo(0, target);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, 0, dy);
    }

    @Override
    public void scrollTo(int x, int y) { scrollBy(0, y - getScrollY()); }

    public void smoothScrollBy(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Scrolls the least distance that shows the row at this position. */
    public void scrollToPosition(int position) {
        ViewHolder h = findViewHolderForAdapterPosition(position);
        if (h == null) return;
        if (h.itemView.getTop() < getScrollY()) scrollBy(0, h.itemView.getTop() - getScrollY());
        else if (h.itemView.getBottom() > getScrollY() + getHeight()) scrollBy(0, h.itemView.getBottom() - getScrollY() - getHeight());
    }

    public void smoothScrollToPosition(int position) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToPosition(position);
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Whether the row at this position is seen in the scrolled window (every row before the first layout). */
    boolean isRowVisible(int position, boolean completely) {
        View v = mHolders.get(position).itemView;
        if (getHeight() == 0) return true;
        int top = getScrollY(), bottom = top + getHeight();
        return completely ? v.getTop() >= top && v.getBottom() <= bottom : v.getBottom() > top && v.getTop() < bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { mLastY = e.getY(); mDragging = false; }
        else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) startDrag(e);
        return mDragging;
    }

    private void startDrag(MotionEvent e) {
        if (mDragging || maxScroll() == 0 || Math.abs(e.getY() - mLastY) <= mTouchSlop) return;
        mDragging = true;
        mLastY = e.getY();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: mLastY = e.getY(); return true;
            case MotionEvent.ACTION_MOVE:
                startDrag(e);
                if (mDragging) { scrollBy(0, (int) (mLastY - e.getY())); mLastY = e.getY(); }
                return true;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return super.onTouchEvent(e);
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
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_ID; }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() { for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.populate(); }
        public final void notifyItemChanged(int position) { notifyDataSetChanged(); }
        public final void notifyItemRangeChanged(int positionStart, int itemCount) { notifyDataSetChanged(); }
        public final void notifyItemInserted(int position) { notifyDataSetChanged(); }
        public final void notifyItemRangeInserted(int positionStart, int itemCount) { notifyDataSetChanged(); }
        public final void notifyItemRemoved(int position) { notifyDataSetChanged(); }
        public final void notifyItemRangeRemoved(int positionStart, int itemCount) { notifyDataSetChanged(); }
        public final void notifyItemMoved(int fromPosition, int toPosition) { notifyDataSetChanged(); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION, mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return mPosition; }
        public final int getLayoutPosition() { return mPosition; }
        public final int getItemViewType() { return mItemViewType; }
    }

    /** Counts and finds the rows shown in the scrolled window. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getChildCount() {
            int n = 0;
            for (int i = 0; mRecyclerView != null && i < mRecyclerView.mHolders.size(); i++) if (mRecyclerView.isRowVisible(i, false)) n++;
            return n;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }
}
