// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// child with android:layout_gravity start/left (or end/right) is the drawer. The drawer is hidden
// (GONE) until opened; when open it is drawn over the content, which gets a dim scrim, and a tap
// outside the drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private static final int SCRIM_COLOR = 0x99000000;

    public DrawerLayout(Context context) { super(context); }
    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    private int side(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams) || ((FrameLayout.LayoutParams) lp).gravity == -1) return 0;
        return side(((FrameLayout.LayoutParams) lp).gravity);
    }

    private int side(int gravity) {
        int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
    }

    private View findDrawer(int gravity) {
        int s = side(gravity);
        for (int i = 0; i < getChildCount(); i++) if (s != 0 && side(getChildAt(i)) == s) return getChildAt(i);
        return null;
    }

    private View requireDrawer(int gravity) {
        View d = findDrawer(gravity);
        if (d == null) throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        return d;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) child.setVisibility(GONE);
    }

    public boolean isDrawerOpen(int drawerGravity) { View d = findDrawer(drawerGravity); return d != null && isDrawerOpen(d); }
    public boolean isDrawerOpen(View drawer) { return drawer.getVisibility() == VISIBLE; }
    public void openDrawer(int gravity) { openDrawer(requireDrawer(gravity)); }
    public void closeDrawer(int gravity) { closeDrawer(requireDrawer(gravity)); }
    public void closeDrawer(View drawer) { drawer.setVisibility(GONE); invalidate(); }

    public void openDrawer(View drawer) {
        if (indexOfChild(drawer) != getChildCount() - 1) drawer.bringToFront();
        // The drawer appears at once, while the library slides it in with an animation.
        drawer.setVisibility(VISIBLE);
        invalidate();
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) if (side(getChildAt(i)) != 0) closeDrawer(getChildAt(i));
    }

    private View openDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (side(c) != 0 && c.getVisibility() == VISIBLE) return c;
        }
        return null;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean r = super.drawChild(canvas, child, drawingTime);
        if (side(child) == 0 && openDrawerView() != null) canvas.drawColor(SCRIM_COLOR);
        return r;
    }

    /**
     * Only a tap outside an open drawer is handled. The library also opens a drawer with an edge
     * swipe and closes it by dragging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View d = openDrawerView();
        if (d != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (ev.getX() < d.getLeft() || ev.getX() >= d.getRight())) {
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
