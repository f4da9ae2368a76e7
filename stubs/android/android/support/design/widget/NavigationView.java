// Stand-in for the support library's android.support.design.widget.NavigationView: shows the
// header from app:headerLayout and the items of app:menu (attrs "headerLayout" and "menu" of the
// app's res/values/attrs.xml) in a scrolling column, keeps each row's title, icon, visibility and
// checked state in step with its MenuItem, and reports a tapped item to its listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
            if (headerRes != 0) inflateHeaderView(headerRes);
            if (menuRes != 0) inflateMenu(menuRes);
        }
    }

    private static int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public Menu getMenu() { return mMenu; }
    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) { mListener = listener; }
    public int getHeaderCount() { return mHeaders.getChildCount(); }
    public View getHeaderView(int index) { return mHeaders.getChildAt(index); }
    public void addHeaderView(View view) { mHeaders.addView(view); }

    public View inflateHeaderView(int res) {
        View view = LayoutInflater.from(getContext()).inflate(res, mHeaders, false);
        addHeaderView(view);
        return view;
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, mMenu);
        mItems.removeAllViews();
        mRows.clear();
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            addRow(item, !item.hasSubMenu());
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++) addRow(item.getSubMenu().getItem(j), true);
        }
        refresh();
    }

    private void addRow(final MenuItem item, boolean clickable) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * mDp));
        row.setPadding((int) (16 * mDp), 0, (int) (16 * mDp), 0);
        row.setCompoundDrawablePadding((int) (32 * mDp));
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        if (clickable) {
            row.setTextSize(14);
            row.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) { onItemTapped(item); }
            });
        } else {
            row.setTextSize(12);
            row.setAlpha(0.6f);
        }
        mItems.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRows.put(item, row);
    }

    private void onItemTapped(MenuItem item) {
        if (mListener != null && mListener.onNavigationItemSelected(item) && item.isCheckable()) item.setChecked(true);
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
            Drawable icon = item.getIcon();
            Drawable[] shown = row.getCompoundDrawablesRelative();
            if (shown[0] != icon) {
                if (icon != null) icon.setBounds(0, 0, (int) (24 * mDp), (int) (24 * mDp));
                row.setCompoundDrawablesRelative(icon, null, null, null);
            }
            if (row.isActivated() != item.isChecked()) {
                row.setActivated(item.isChecked());
                row.setBackgroundColor(item.isChecked() ? 0x1F000000 : Color.TRANSPARENT);
            }
            row.setEnabled(item.isEnabled());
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
