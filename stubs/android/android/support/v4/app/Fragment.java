// Stand-in for the support library's android.support.v4.app.Fragment: arguments, host activity,
// resources, view and the lifecycle callbacks the app uses, driven by FragmentManager, activity
// results routed back.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;
    int mState;
    FragmentActivity mHost;
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    View mView;
    ViewGroup mPagerContainer;
    int mContainerId;
    boolean mAdded;

    public Fragment() {}

    public void setArguments(Bundle args) { mArguments = args; }
    public final Bundle getArguments() { return mArguments; }
    public final FragmentActivity getActivity() { return mHost; }
    public final Resources getResources() { return requireHost().getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public final boolean isAdded() { return mHost != null && mAdded; }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) mChildFragmentManager = new FragmentManager(null, this);
        return mChildFragmentManager;
    }

    public void startActivity(Intent intent) { requireHost().startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    /**
     * Nothing here checks that an override of onResume or onPause calls super, unlike the library,
     * which throws SuperNotCalledException.
     */
    public void onResume() {}
    public void onPause() {}

    private FragmentActivity requireHost() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        return mHost;
    }
}
