package com.teltelix.passenger.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.VariableConstants;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: MainActivity for the seed rider, set up directly or through the splash; the drawer menu; the backend's bookings. */
final class Rider {

    /**
     * This class holds static helpers only.
     */
    private Rider() {
    }

    /** Starts MainActivity after signIn. */
    static MainActivity main(String sessionToken) {
        // The session is filled before the activity is built, so onCreate reads it.
        signIn(sessionToken);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Stores what sign-in and the splash's config request store. */
    static SessionManager signIn(String sessionToken) {
        // Payment mode 4, currency type 1, symbol EGP and balance 250 together produce the "Wallet
        // (EGP 250)" item that other tests tap by text.
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        s.setIsLogin(true);
        s.storeSessionToken(sessionToken);
        s.storeDeviceId("test-device");
        s.setUserName("Sam Rider");
        s.setPhoneNumber("+201001234567");
        s.setPaymentMode("4");
        s.setCurrencyType("1");
        s.setCurrencySymbol("EGP");
        s.setWalletBal("250");
        s.setDefaultWallet("[\"0\",\"100\",\"200\",\"500\"]");
        return s;
    }

    /** The seed rider as sign-in leaves the session, taken through SplashActivity (checkSession, config) to MainActivity. */
    static MainActivity throughSplash() throws Exception {
        // These static fields are set back to their starting values before the splash reads them.
        VariableConstants.COUNTER = 0;
        VariableConstants.PUSH_MESSAGE = "";
        Application app = RuntimeEnvironment.getApplication();
        SessionManager s = new SessionManager(app);
        s.setIsLogin(true);
        s.storeSessionToken("rider-seed-session");
        s.setSid("101");
        s.setUserName("Sam Rider");
        s.setEmailId("rider@example.com");
        s.setPhoneNumber("+201001234567");
        s.setProfileImage(app.getString(R.string.amazon_s3_endpoint) + "/passenger-photos/201001234567.jpg");
        // The location permission is granted so that the splash can ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.0444);
        fix.setLongitude(31.2357);
        // The fix is stamped with the current time and sent again on every poll until the splash
        // starts its next activity.
        Screens.waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent, so its extras reach it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the drawer with the menu button and taps the item. */
    static void menu(MainActivity main, String item) {
        main.findViewById(R.id.menu_layout).performClick();
        Screens.tap(main.findViewById(R.id.nav_view), item);
    }

    /** Opens the wallet from the drawer and waits for getCards' reply; returns the card list. */
    static RecyclerView wallet(MainActivity main) throws Exception {
        // The label holds only while the session's wallet values match signIn's.
        menu(main, "Wallet (EGP 250)");
        final TextView balance = (TextView) main.findViewById(R.id.wallet_money);
        Screens.waitFor(() -> balance.length() > 0);
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    /** Whether Picasso has put a downloaded picture into the view. */
    static boolean loaded(ImageView view) {
        // Picasso's drawable is matched by class name, so no compile-time reference to its class
        // is needed.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The booking as the backend now keeps it (first page of getSlaveAppointments). */
    static JSONObject booking(Context context, String bid) throws Exception {
        // The request always uses the seed rider's token and reads page 0 only. It returns null if
        // the booking is not on that page.
        String body = new JSONObject().put("ent_sess_token", "rider-seed-session").put("ent_page_index", "0").toString();
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + "getSlaveAppointments")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // The call runs synchronously on the test thread. string() reads the whole body and closes
        // it.
        JSONArray list = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("appointments");
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getString("bid").equals(bid)) return list.getJSONObject(i);
        return null;
    }
}
