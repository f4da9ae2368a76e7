package com.teltelix.passenger.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.VariableConstants;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The seed rider as sign-in leaves the session, taken through SplashActivity (checkSession, config) to MainActivity. */
final class SignedInRider {

    private SignedInRider() {
    }

    static MainActivity main() throws Exception {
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.0444);
        fix.setLongitude(31.2357);
        Screens.waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the drawer and taps its row with this title. */
    static void menu(MainActivity main, String title) {
        main.findViewById(R.id.menu_layout).performClick();
        tap(main.findViewById(R.id.nav_view), title);
    }

    /** Taps the shown view with this text, or its nearest clickable parent (a list row). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Screens.texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Like Screens.waitFor, moving the clock on too: Picasso hands over its pictures on a delayed message and fades them in. */
    static void waitClock(Callable<Boolean> condition) throws Exception {
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Whether Picasso has put a downloaded picture into the view. */
    static boolean loaded(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The booking as the backend now keeps it (first page of getSlaveAppointments). */
    static JSONObject booking(Context context, String bid) throws Exception {
        String body = new JSONObject().put("ent_sess_token", "rider-seed-session").put("ent_page_index", "0").toString();
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + "getSlaveAppointments")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        JSONArray list = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("appointments");
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getString("bid").equals(bid)) return list.getJSONObject(i);
        return null;
    }
}
