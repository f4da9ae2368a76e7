// Stand-in for the support library's android.support.v4.app.FragmentTransaction: replace (and the
// pager's add and remove), run synchronously on commit (no back stack).
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<>();   // {command, fragment}
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) { mManager = manager; }

    private FragmentTransaction op(String command, int containerViewId, Fragment fragment) {
        if (fragment == null) throw new NullPointerException("fragment");
        if (!command.equals("remove")) { fragment.mContainerId = containerViewId; fragment.mPagerContainer = null; }
        mOps.add(new Object[]{command, fragment});
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) { return op("replace", containerViewId, fragment); }
    /**
     * The tag is ignored, while the library keeps it for findFragmentByTag.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) { return op("replace", containerViewId, fragment); }
    FragmentTransaction remove(Fragment fragment) { return op("remove", 0, fragment); }

    /** Adds a page fragment whose view goes into the given container (used by FragmentStatePagerAdapter). */
    FragmentTransaction addInto(ViewGroup container, Fragment fragment) {
        op("add", container.getId(), fragment);
        fragment.mPagerContainer = container;
        return this;
    }

    /**
     * The ops run at once here, while the library's commit is asynchronous and only commitNow runs
     * them at once.
     */
    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        for (Object[] op : mOps) {
            Fragment f = (Fragment) op[1];
            if (op[0].equals("replace")) {
                for (Fragment old : new ArrayList<>(mManager.mAdded)) if (old != f && old.mContainerId == f.mContainerId) mManager.remove(old);
            }
            if (op[0].equals("remove")) mManager.remove(f); else mManager.add(f);
        }
        return -1;
    }
}
