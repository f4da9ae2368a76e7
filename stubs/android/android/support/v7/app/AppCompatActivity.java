// Stand-in for the support library's android.support.v7.app.AppCompatActivity (a FragmentActivity
// here; the app's screens use no action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the library's class, no Theme.AppCompat theme is required and there is no support action
 * bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
