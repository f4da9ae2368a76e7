// Stand-in for the support library's android.support.design.widget.TabLayout: a row of tappable
// tab titles with an indicator under the selected one; selecting a tab (tap or Tab.select) tells
// the OnTabSelectedListeners.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0, GRAVITY_CENTER = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private OnTabSelectedListener mSetListener;
    private Tab mSelected;
    private int mTabGravity = GRAVITY_FILL;
    private final Paint mIndicator = new Paint();
    private final float mDp;

    public TabLayout(Context context) { this(context, null); }
    public TabLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mDp = context.getResources().getDisplayMetrics().density;
        // Only the theme's colorAccent is read and attrs is ignored, so XML attributes such as
        // app:tabGravity or app:tabIndicatorColor have no effect here, unlike the library.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mIndicator.setColor(a.getColor(0, 0xFFFF4081));
        a.recycle();
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TextView(getContext());
        tab.mView.setGravity(Gravity.CENTER);
        tab.mView.setAllCaps(true);
        tab.mView.setMinHeight((int) (48 * mDp));
        tab.mView.setPadding((int) (12 * mDp), 0, (int) (12 * mDp), 0);
        tab.mView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) { tab.select(); }
        });
        return tab;
    }

    /** The first tab added is selected. */
    public void addTab(Tab tab) {
        // Nothing checks that the tab came from this layout's newTab, while the library throws
        // IllegalArgumentException for a tab that belongs to another TabLayout.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, tabParams());
        tab.mView.setAlpha(0.7f);
        if (mTabs.size() == 1) tab.select();
    }

    private LayoutParams tabParams() {
        return mTabGravity == GRAVITY_FILL ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setTabGravity(int gravity) {
        mTabGravity = gravity;
        setGravity(gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        for (Tab t : mTabs) t.mView.setLayoutParams(tabParams());
    }

    public int getTabCount() { return mTabs.size(); }
    public Tab getTabAt(int index) { return index < 0 || index >= mTabs.size() ? null : mTabs.get(index); }
    public int getSelectedTabPosition() { return mSelected == null ? -1 : mSelected.mPosition; }

    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        if (mSetListener != null) mListeners.remove(mSetListener);
        mSetListener = listener;
        if (listener != null) mListeners.add(listener);
    }

    void selectTab(Tab tab) {
        Tab current = mSelected;
        if (current == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(tab);
            return;
        }
        for (Tab t : mTabs) { t.mView.setSelected(t == tab); t.mView.setAlpha(t == tab ? 1f : 0.7f); }
        invalidate();
        if (current != null) for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabUnselected(current);
        mSelected = tab;
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabSelected(tab);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelected != null) {
            View v = mSelected.mView;
            // The indicator jumps straight to the new tab, while the library slides it there with
            // an animation.
            canvas.drawRect(v.getLeft(), getHeight() - 2 * mDp, v.getRight(), getHeight(), mIndicator);
        }
    }

    public static final class Tab {
        TabLayout mParent;
        TextView mView;
        int mPosition = -1;

        public Tab setText(CharSequence text) { mView.setText(text); return this; }
        public int getPosition() { return mPosition; }

        public void select() {
            if (mParent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            mParent.selectTab(this);
        }
    }
}
