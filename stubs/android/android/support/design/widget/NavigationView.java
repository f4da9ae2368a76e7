// Stand-in for the support library's android.support.design.widget.NavigationView: shows the
// header from app:headerLayout and the items of app:menu (attrs "headerLayout" and "menu" of the
// app's res/values/attrs.xml) in a scrolling column, keeps each row's title and visibility in step
// with its MenuItem, and reports a tapped item to its listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class NavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu mMenu;
    private final LinearLayout mHeaders, mItems;
    private final LinkedHashMap<MenuItem, TextView> mRows = new LinkedHashMap<>();
    private OnNavigationItemSelectedListener mListener;
    private final float mDp;

    public NavigationView(Context context) { this(context, null); }
    public NavigationView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDp = context.getResources().getDisplayMetrics().density;
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mHeaders = new LinearLayout(context);
        mHeaders.setOrientation(LinearLayout.VERTICAL);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        column.addView(mHeaders, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(mItems, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroll.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu = new PopupMenu(context, this).getMenu();

        int header = attr(context, "headerLayout"), menu = attr(context, "menu");
        if (attrs != null && header != 0 && menu != 0) {
            int[] ids = {header, menu};
            Arrays.sort(ids);
            TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
            int headerRes = a.getResourceId(Arrays.binarySearch(ids, header), 0);
            int menuRes = a.getResourceId(Arrays.binarySearch(ids, menu), 0);
            a.recycle();
            if (headerRes != 0) mHeaders.addView(LayoutInflater.from(context).inflate(headerRes, mHeaders, false));
            if (menuRes != 0) inflateMenu(menuRes);
        }
    }

    private static int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public Menu getMenu() { return mMenu; }
    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) { mListener = listener; }
    public View getHeaderView(int index) { return mHeaders.getChildAt(index); }
    private void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, mMenu);
        // Rows are made only here, for the top-level items present at inflation. Items added to
        // getMenu() later get no row, and submenus, icons and checked state aren't shown. The
        // library's NavigationView presents the whole menu and follows its changes.
        for (int i = 0; i < mMenu.size(); i++) {
            final MenuItem item = mMenu.getItem(i);
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * mDp));
            row.setPadding((int) (16 * mDp), 0, (int) (16 * mDp), 0);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTextSize(14);
            row.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // The listener's return value is ignored here, while in the library returning
                    // true marks the item as checked and highlighted.
                    if (mListener != null) mListener.onNavigationItemSelected(item);
                    refresh();
                }
            });
            mItems.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRows.put(item, row);
        }
        refresh();
    }

    /** Brings every row in step with its MenuItem (titles and visibility may change after creation). */
    private void refresh() {
        if (mRows == null) return;   // called from the super constructor
        for (Map.Entry<MenuItem, TextView> e : mRows.entrySet()) {
            MenuItem item = e.getKey();
            TextView row = e.getValue();
            if (!TextUtils.equals(row.getText(), item.getTitle())) row.setText(item.getTitle());
            int visibility = item.isVisible() ? VISIBLE : GONE;
            if (row.getVisibility() != visibility) row.setVisibility(visibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) refresh();
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        refresh();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
