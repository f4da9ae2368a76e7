// Stand-in for the support library's android.support.v4.app.FragmentActivity: owns the support
// FragmentManager, drives its fragments with the activity lifecycle, makes them again after a
// configuration change and routes activity results to the fragment that asked (the fragment's
// index is kept in the request code's upper 16 bits).
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private static final String FRAGMENTS = "android:support:fragments";
    private final FragmentManager mFragments = new FragmentManager(this, null);
    private final SparseArray<Fragment> mPendingResults = new SparseArray<>();
    private int mNextRequestIndex;

    public FragmentManager getSupportFragmentManager() { return mFragments; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) mFragments.restore(savedInstanceState.getBundle(FRAGMENTS));
        mFragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only each fragment's class, container id and arguments go into this bundle. The library
        // also saves each fragment's own instance state and view hierarchy state, so a remade
        // fragment here starts without them.
        outState.putBundle(FRAGMENTS, mFragments.save());
    }

    @Override protected void onStart() { super.onStart(); mFragments.dispatch(Fragment.STARTED); }
    @Override protected void onPostResume() { super.onPostResume(); mFragments.dispatch(Fragment.RESUMED); }
    @Override protected void onPause() { super.onPause(); mFragments.dispatch(Fragment.STARTED); }
    @Override protected void onStop() { super.onStop(); mFragments.dispatch(Fragment.ACTIVITY_CREATED); }
    @Override protected void onDestroy() { super.onDestroy(); mFragments.dispatch(Fragment.INITIALIZING); }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) { startActivityForResult(intent, -1); return; }
        if ((requestCode & 0xffff0000) != 0) throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        int index = mNextRequestIndex++ % 0xfffe;
        mPendingResults.put(index, fragment);
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment f = mPendingResults.get(index - 1);
            mPendingResults.remove(index - 1);
            if (f == null || f.mHost == null) Log.w("FragmentActivity", "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            else f.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
