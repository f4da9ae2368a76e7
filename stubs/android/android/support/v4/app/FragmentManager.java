// Stand-in for the support library's android.support.v4.app.FragmentManager: keeps the added
// fragments of an activity (or of a parent fragment) and moves them through their lifecycle with
// the host; transactions run at once.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import static android.support.v4.app.Fragment.*;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private int mState;
    final ArrayList<Fragment> mAdded = new ArrayList<>();

    /** A manager of an activity (parent null) or the child manager of a fragment. */
    FragmentManager(FragmentActivity activity, Fragment parent) { mActivity = activity; mParent = parent; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) if (mAdded.get(i).mContainerId == id) return mAdded.get(i);
        return null;
    }

    private int state() { return mParent != null ? mParent.mState : mState; }

    /** The added fragments (class, container, arguments); a pager's pages are made again by its adapter. */
    Bundle save() {
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment f : mAdded) {
            if (f.mPagerContainer != null) continue;
            Bundle b = new Bundle();
            b.putString("class", f.getClass().getName());
            b.putInt("container", f.mContainerId);
            b.putBundle("arguments", f.mArguments);
            saved.add(b);
        }
        Bundle state = new Bundle();
        state.putParcelableArrayList("added", saved);
        return state;
    }

    /** Makes the saved fragments again, with their arguments, into their containers. */
    void restore(Bundle state) {
        for (Bundle b : state.<Bundle>getParcelableArrayList("added")) {
            try {
                Fragment f = (Fragment) Class.forName(b.getString("class")).getConstructor().newInstance();
                f.mArguments = b.getBundle("arguments");
                f.mContainerId = b.getInt("container");
                add(f);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to instantiate fragment " + b.getString("class"), e);
            }
        }
    }

    void add(Fragment f) {
        if (f.mAdded) throw new IllegalStateException("Fragment already added: " + f);
        f.mAdded = true;
        mAdded.add(f);
        moveTo(f, state());
    }

    void remove(Fragment f) {
        if (!mAdded.remove(f)) return;
        moveTo(f, INITIALIZING);
        f.mAdded = false;
    }

    /** Moves every fragment to the host's new state (activity managers only). */
    void dispatch(int state) {
        mState = state;
        dispatchAll();
    }

    private void dispatchAll() { for (Fragment f : new ArrayList<>(mAdded)) moveTo(f, state()); }

    private static void children(Fragment f) { if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchAll(); }

    /**
     * Of the fragment callbacks, only onCreateView, onResume and onPause are called. The library
     * also calls the attach, create, start, stop, destroy-view, destroy and detach callbacks.
     */
    private void moveTo(Fragment f, int target) {
        FragmentActivity a = mParent != null ? mParent.mHost : mActivity;
        if (f.mState < CREATED && target >= CREATED) {
            f.mHost = a;
            f.mState = CREATED;
            children(f);
        }
        if (f.mState < ACTIVITY_CREATED && target >= ACTIVITY_CREATED) {
            ViewGroup c = f.mPagerContainer;
            if (c == null && f.mContainerId != 0) {
                View v = mParent != null ? mParent.mView.findViewById(f.mContainerId) : a.findViewById(f.mContainerId);
                if (!(v instanceof ViewGroup)) throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                c = (ViewGroup) v;
            }
            // savedInstanceState is always null here, even for a fragment remade by restore, while
            // the library passes the saved state.
            f.mView = f.onCreateView(a.getLayoutInflater(), c, null);
            if (f.mView != null && c != null) c.addView(f.mView);
            f.mState = ACTIVITY_CREATED;
            children(f);
        }
        if (f.mState < STARTED && target >= STARTED) { f.mState = STARTED; children(f); }
        if (f.mState < RESUMED && target >= RESUMED) { f.mState = RESUMED; f.onResume(); children(f); }
        if (f.mState > STARTED && target < RESUMED) { f.mState = STARTED; children(f); f.onPause(); }
        if (f.mState > ACTIVITY_CREATED && target < STARTED) { f.mState = ACTIVITY_CREATED; children(f); }
        if (f.mState > CREATED && target < ACTIVITY_CREATED) {
            f.mState = CREATED;
            children(f);
            if (f.mView != null && f.mView.getParent() instanceof ViewGroup) ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            f.mView = null;
        }
        if (f.mState > INITIALIZING && target < CREATED) {
            f.mState = INITIALIZING;
            children(f);
            f.mHost = null;
            f.mChildFragmentManager = null;
        }
    }
}
