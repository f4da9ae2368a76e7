// Stand-in for the support library's android.support.v4.view.ViewPager: shows the current page of
// its PagerAdapter (only that page is instantiated), turns a horizontal swipe into the next or
// previous page and tells OnPageChangeListeners when setCurrentItem selects another page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mCurObject;
    private float mDownX;
    private boolean mDragging;
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();

    public ViewPager(Context context) { super(context); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) destroyCurrent();
        mAdapter = adapter;
        mCurItem = 0;
        populate();
    }

    public PagerAdapter getAdapter() { return mAdapter; }
    public int getCurrentItem() { return mCurItem; }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && mCurObject != null) return;
        destroyCurrent();
        mCurItem = item;
        populate();
        // Only onPageSelected is ever sent, and the page switches with no scroll. The library also
        // reports onPageScrolled and onPageScrollStateChanged while pages move.
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { mListeners.add(listener); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return drag(ev); }

    @Override
    public boolean onTouchEvent(MotionEvent ev) { drag(ev); return true; }

    /** A drag past the touch slop becomes a swipe; on release it moves one page against the drag. */
    private boolean drag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: mDownX = ev.getX(); mDragging = false; break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) mDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) setCurrentItem(mCurItem + (ev.getX() < mDownX ? 1 : -1));
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void populate() {
        if (mAdapter == null || mCurObject != null || mAdapter.getCount() <= 0) return;
        mCurItem = Math.min(mCurItem, mAdapter.getCount() - 1);
        mCurObject = mAdapter.instantiateItem(this, mCurItem);
    }

    private void destroyCurrent() {
        if (mCurObject == null) return;
        Object o = mCurObject;
        mCurObject = null;
        mAdapter.destroyItem(this, mCurItem, o);
    }
}
