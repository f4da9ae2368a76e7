/*
 * Runs SplashActivity under Robolectric against StubBackend and checks what a rider meets at
 * launch: the new-user buttons, the mandatory update, offline behaviour, the signed-in path to
 * MainActivity, a refused session, the location settings loop and the language switch. Each test
 * starts from backend(), which resets the backend and the static push message and leaves only the
 * GPS provider on, so a test changes providers or the session only after that. The helpers share
 * the LocationManager field: signIn writes a session before the activity is built, fix waits for a
 * registered listener and sends one location, and openLanguages and pick drive
 * SelectLanguageActivity from the intent the splash starts.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.VariableConstants;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;
import com.teltelix.passenger.pojo.LanguagesClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.StubBackend;

/**
 * Native graphics lets views draw real pixels, which the Screens.shot calls capture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    private Context app;
    /**
     * Read by the helpers to switch providers, see registered listeners and send locations.
     */
    private LocationManager locations;

    @Before
    public void backend() {
        StubBackend.start();
        // Reset after start gives every test the same seeded backend, whatever an earlier test
        // changed, such as the Android version.
        StubBackend.reset();
        // PUSH_MESSAGE is static and outlives a test, so a message set by one test would otherwise
        // pop up in the next.
        VariableConstants.PUSH_MESSAGE = "";
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS on and network off is the baseline: fix then sends its location through GPS, and the
        // location test turns GPS off and later turns network on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A new user: the three buttons show and, once the languages arrive, Select Language lists them; no update popup at an equal version. */
    @Test
    public void newUserSeesSignInSignUpAndLanguage() throws Exception {
        // setup() takes the activity through create, start and resume before the checks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_register).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.language_button).getVisibility());
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("Sign In", "Sign Up", "Select Language")));
        // openLanguages keeps tapping until the backend's language list has arrived, so this also
        // checks that it is fetched and kept in the backend's order.
        List<String> names = languageNames(openLanguages(splash));
        assertEquals(Arrays.asList("English", "العربية"), names);
        // The installed and backend versions are equal here, so no dialog of any kind may have
        // been shown.
        assertNull(ShadowDialog.getLatestDialog());
        Screens.shot(root, "splash_new_user");
    }

    /** The backend's Android version against the installed one, number by number: newer shows the mandatory update, also instead of MainActivity. */
    @Test
    public void newerBackendVersionShowsMandatoryUpdate() throws Exception {
        // Compared number by number, 1.10 is newer than 1.9 because 10 > 9, though a plain string
        // comparison would call "1.10" older.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        StubBackend.setAndroidVersion("1.10");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog update = waitForDialog();
        assertTrue(Screens.texts(update.getWindow().getDecorView()).contains("Update required"));
        Screens.shot(update.getWindow().getDecorView(), "splash_update_required");

        // The same check with a signed-in rider, who would otherwise be sent on to MainActivity.
        signIn("rider-seed-session");
        update.dismiss();
        // Clearing the latest dialog makes fix wait for a new dialog from the relaunch rather than
        // stop at the old one.
        ShadowDialog.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // fix returns null because the update dialog shows in place of any started screen.
        assertNull(fix(splash));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Offline, the languages are not fetched: Select Language only toasts and Sign In shows the no-internet popup. */
    @Test
    public void offlineLaunchTellsNoInternet() throws Exception {
        // A null active network is how the test puts the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.language_button).performClick();
        assertEquals(app.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        splash.findViewById(R.id.signin).performClick();
        // Sign In starts no screen while offline.
        assertNull(shadowOf(splash).getNextStartedActivity());
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(alert).containsAll(Arrays.asList(app.getString(R.string.nointernetconnection), app.getString(R.string.nointernet))));
        Screens.shot(alert, "splash_offline");
    }

    /** A signed-in user: session check, push message once, a fix, the config into the session, MainActivity. */
    @Test
    public void signedInUserReachesMainWithConfig() throws Exception {
        signIn("rider-seed-session");
        VariableConstants.PUSH_MESSAGE = "Your driver\\nis on the way";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Screens.texts(splash.getWindow().getDecorView()).contains("Your driver\nis on the way"));
        Screens.shot(splash.getWindow().getDecorView(), "splash_push_message");
        // Dismissing the message is needed before the location step; the layout must then be gone.
        splash.findViewById(R.id.notification_submit_button).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.notification_layout).getVisibility());
        Intent next = fix(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SessionManager session = new SessionManager(app);
        // The preferences file is read directly for values that have no SessionManager getter used
        // here.
        SharedPreferences prefs = app.getSharedPreferences("passenger_session", Context.MODE_PRIVATE);
        // These values come from the backend's config reply and are all in place before
        // MainActivity starts.
        assertEquals(5, prefs.getLong("pubnub_interval_home", -1));
        assertEquals(3, prefs.getLong("pubnub_interval_dispatch", -1));
        assertEquals(50, prefs.getLong("operating_radius", -1));
        assertEquals(100, prefs.getLong("non_operating_radius", -1));
        assertEquals("EGP", session.getCurrencySymbol());
        assertEquals("4", session.getPaymentMode());
        assertEquals("[\"0\",\"100\",\"200\",\"500\"]", prefs.getString("default_wallet", null));
        assertEquals("stand-in-maps-key", prefs.getString("server_key", null));
        assertEquals("SAMRIDE25", session.getPromocode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.shot(main.getWindow().getDecorView(), "main_after_splash");
        // A second launch shows no message, since it was shown once.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.notification_layout).getVisibility());
    }

    /** A session the backend refuses: its message, logged out, the buttons of a new user. */
    @Test
    public void refusedSessionBringsBackTheButtons() throws Exception {
        // A token the backend does not accept.
        signIn("unknown-session");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View buttons = splash.findViewById(R.id.login_register);
        // The buttons show only after the backend's refusal arrives, hence the wait.
        Screens.waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        assertEquals("Session expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isLoggedIn());
        // Two languages, the same list a new user gets.
        assertEquals(2, languageNames(openLanguages(splash)).size());
        Screens.shot(splash.getWindow().getDecorView(), "splash_session_refused");
    }

    /** Location off: the settings screen (1123) again while it stays off, fixes once it is on. */
    @Test
    public void locationOffAsksForSettingsUntilOn() throws Exception {
        // With network already off from backend(), no provider is on now.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        signIn("rider-seed-session");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The request to open the location settings comes after the session check, so the test
        // waits for it.
        Screens.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(1123, settings.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // No location listener is registered while both providers stay off.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Coming back with location still off makes the splash ask again with the same request
        // code.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settings = shadow.getNextStartedActivityForResult();
        assertEquals(1123, settings.requestCode);

        // Turning network on before the next result lets the splash start listening instead of
        // asking again.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        while (shadow.getNextStartedActivity() != null) ; // the settings screens, also listed here
        assertEquals(MainActivity.class.getName(), fix(splash).getComponent().getClassName());
    }

    /** Language: Arabic turns the splash texts, locale and direction right-to-left; English brings them back. */
    @Test
    public void pickArabicThenEnglish() throws Exception {
        // The controller is kept so pick can pause and resume the splash around the choice.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View root = splash.getWindow().getDecorView();

        SelectLanguageActivity list = openLanguages(splash);
        ListView view = list.findViewById(R.id.language_list);
        // Row 0 is checked because English, the current language, is first in the backend's order.
        assertEquals(0, view.getCheckedItemPosition());
        Screens.shot(list.getWindow().getDecorView(), "select_language");
        // Row 1 is Arabic in the backend's order.
        pick(controller, list, 1);
        assertEquals("1", new SessionManager(app).getLanguage());
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("دخول", "تسجيل", "اختار اللغة")));
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.getLayoutDirection());
        assertEquals("ar", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Screens.shot(root, "splash_arabic");

        // With the list reversed, row 0 is again checked, now Arabic, so the checked row follows
        // the current language and not a fixed position.
        list = openLanguages(splash, true);   // a backend that lists Arabic first
        assertEquals(0, ((ListView) list.findViewById(R.id.language_list)).getCheckedItemPosition());
        pick(controller, list, 1);
        // Row 1 is English in the reversed list.
        assertEquals("0", new SessionManager(app).getLanguage());   // English's lan_id, not its row
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("Sign In", "Sign Up", "Select Language")));
        assertEquals(View.LAYOUT_DIRECTION_LTR, root.getLayoutDirection());
        assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());
        Screens.shot(root, "splash_english");
    }

    /**
     * Written before the splash is built, so its launch sees a logged-in user with this token.
     */
    private void signIn(String token) {
        SessionManager session = new SessionManager(app);
        session.setIsLogin(true);
        session.storeSessionToken(token);
        session.setUserName("Sam Rider");
    }

    /** Waits for the location updates, sends one fix in Cairo and returns the screen started next, if any. */
    private Intent fix(SplashActivity splash) throws Exception {
        // Waits for any registered listener, since the splash registers only after its earlier
        // steps finish.
        Screens.waitFor(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Sends through GPS when a GPS listener exists, else through network, as in the location
        // test where only network is on.
        String provider = shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        Location here = new Location(provider);
        here.setLatitude(30.0444);
        here.setLongitude(31.2357);
        shadowOf(locations).simulateLocation(here);
        // Ends on either a started screen or a dialog, so the return is null when a dialog was
        // shown in place of a screen.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Dialog waitForDialog() throws Exception {
        // A dialog that exists but is not showing does not count.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Select Language until the fetched list lets it open, and opens that screen. */
    private static SelectLanguageActivity openLanguages(SplashActivity splash) throws Exception {
        return openLanguages(splash, false);
    }

    @SuppressWarnings("unchecked")
    private static SelectLanguageActivity openLanguages(SplashActivity splash, boolean reversed) throws Exception {
        // Each poll taps again, because a tap before the languages arrive opens nothing; peek
        // leaves the intent for getNextStartedActivity below.
        Screens.waitFor(() -> {
            splash.findViewById(R.id.language_button).performClick();
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent list = shadowOf(splash).getNextStartedActivity();
        if (reversed) {
            // Copied into an ArrayList, which is Serializable, so it can be reversed and put back
            // as the same extra.
            ArrayList<LanguagesClass> languages = new ArrayList<>((List<LanguagesClass>) list.getSerializableExtra("LANGUAGES_LIST"));
            Collections.reverse(languages);
            list.putExtra("LANGUAGES_LIST", languages);
        }
        // The list screen is built from the exact intent the splash started, extras included.
        return Robolectric.buildActivity(SelectLanguageActivity.class, list).setup().get();
    }

    private static List<String> languageNames(SelectLanguageActivity list) {
        ListView view = list.findViewById(R.id.language_list);
        String[] names = new String[view.getCount()];
        // Each row's item is the language name as a String.
        for (int i = 0; i < names.length; i++) names[i] = (String) view.getItemAtPosition(i);
        return Arrays.asList(names);
    }

    /**
     * Pausing the splash and resuming it after the tap puts the splash behind the list screen and
     * brings it back when that screen closes.
     */
    private static void pick(ActivityController<SplashActivity> splash, SelectLanguageActivity list, int position) {
        splash.pause();
        ListView view = list.findViewById(R.id.language_list);
        // The row view comes from the adapter, and the position doubles as the item id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // A pick must close the list screen.
        assertTrue(list.isFinishing());
        splash.resume();
        // One second is twice the slide-up, so the buttons are in place before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the buttons' 500 ms slide-up
    }
}
