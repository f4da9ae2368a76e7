/*
 * Robolectric tests of signing in from the splash screen with the stub backend's seeded account.
 * signIn builds the splash, follows its sign-in button into SigninActivity, fills login and
 * password and submits. main waits for the activity that sign-in starts, checks that it is
 * MainActivity and builds it. Both helpers are package-visible, so the sign-up tests reuse them to
 * sign in with a fresh account. Success is judged by the drawer header, the wallet currency and
 * the promo code; failure by toasts and field errors.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.widget.EditText;

import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import backend.StubBackend;

/** Sign in from the splash screen with the seeded account, by email and by phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninActivityTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** Types the login and password on a fresh sign in screen opened from the splash and taps Sign In. */
    static SigninActivity signIn(String login, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.signin).performClick();
        // The splash only fires an intent, so the test builds SigninActivity from it.
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) signin.findViewById(R.id.email_phone_edittext)).setText(login);
        ((EditText) signin.findViewById(R.id.password_edittext)).setText(password);
        signin.findViewById(R.id.signin_button).performClick();
        return signin;
    }

    static MainActivity main(Activity from) throws Exception {
        // Sign-in answers after a backend round trip, so the test polls. peek leaves the intent
        // queued for the getNextStartedActivity call below.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void signInByEmailAndByPhoneShowsTheAccountInTheDrawer() throws Exception {
        // The phone login has a space after the country code and must still match the same account
        // as the email.
        for (String login : new String[]{"rider@example.com", "+20 1001234567"}) {
            MainActivity main = main(signIn(login, "rider123"));
            assertEquals("SAM RIDER", main.user_name.getText().toString());
            assertEquals("+201001234567", main.mobile.getText().toString());
            Bitmap placeholder = ((BitmapDrawable) main.getDrawable(R.drawable.new_profile_default_image)).getBitmap();
            // The header picture counts as loaded once its bitmap is no longer the default
            // picture's, compared by reference.
            Screens.waitClock(() -> ((BitmapDrawable) main.user_image.getDrawable()).getBitmap() != placeholder);
            main.drawer.openDrawer(GravityCompat.START);
            Screens.shot(main.getWindow().getDecorView(), "signin_by_" + (login.contains("@") ? "email" : "phone"));
            assertTrue(Screens.texts(main.findViewById(R.id.nav_view)).contains("Wallet (EGP 250)"));   // the currency that the login reply carries
            Screens.tap(main.findViewById(R.id.nav_view), "Invite Friends");
            assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("SAMRIDE25"));
        }
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndEmptyFieldsAreTold() throws Exception {
        SigninActivity signin = signIn("rider@example.com", "rider999");
        Screens.waitFor(() -> "The password is incorrect, please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused sign-in starts no activity.
        assertNull(shadowOf(signin).getNextStartedActivity());
        EditText login = signin.findViewById(R.id.email_phone_edittext), password = signin.findViewById(R.id.password_edittext);
        password.setText("");
        signin.findViewById(R.id.signin_button).performClick();
        assertEquals(signin.getString(R.string.enter_your_password), String.valueOf(password.getError()));
        // A login of only spaces counts as empty; with the password also empty, the login's error
        // is the one asserted.
        login.setText("  ");
        signin.findViewById(R.id.signin_button).performClick();
        assertEquals(signin.getString(R.string.enter_email_or_phone), String.valueOf(login.getError()));
        Screens.shot(signin.getWindow().getDecorView(), "signin_empty_field");
    }
}
