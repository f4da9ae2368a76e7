// Stand-in for the support library's android.support.v4.app.FragmentStatePagerAdapter: each page is
// the fragment from getItem, added through the FragmentManager with its view in the ViewPager, and
// removed again when the pager leaves it.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Saves no page state, unlike the library's adapter.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) { mFragmentManager = fm; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        mFragmentManager.beginTransaction().addInto(container, f).commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.beginTransaction().remove((Fragment) object).commit();
    }
}
