/*
 * Robolectric tests of signing up from the splash screen. They cover the form with a picked photo,
 * the verification screen fed a code either typed in or read from an incoming SMS, and the
 * MainActivity that the sign-up reply leads to. form fills the six fields, verification submits
 * the form and builds the next screen from the started intent, type fills the five code boxes, and
 * pdu builds the SMS a broadcast carries. isPhoto tells the picked picture apart from the default
 * one. Codes are read from the stub backend by the full number: country code plus mobile.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import backend.StubBackend;

/** Sign up from the splash screen, with the phone code, its SMS and a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupActivityTest {

    /**
     * One box per code digit, in reading order; type writes the code's characters into them by
     * index.
     */
    private static final int[] BOXES = {R.id.otp_edittext1, R.id.otp_edittext2, R.id.otp_edittext3, R.id.otp_edittext4, R.id.otp_edittext5};

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** The sign up form opened from the splash screen, filled in. */
    private static SignupActivity form(String first, String email, String mobile) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.register).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.first_name_edittext, R.id.last_name_edittext, R.id.email_edittext, R.id.password_edittext, R.id.country_code_edittext, R.id.mobile_edittext};
        // Only first name, email and mobile vary; last name, password and the +20 country code are
        // fixed, so mobile 1112223334 is verified as +201112223334.
        String[] values = {first, "Nile", email, "secret77", "+20", mobile};
        for (int i = 0; i < ids.length; i++) ((EditText) signup.findViewById(ids[i])).setText(values[i]);
        return signup;
    }

    private static ActivityController<SignupVerificationActivity> verification(Activity form) throws Exception {
        form.findViewById(R.id.signup_next_button).performClick();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // Returns the controller rather than the activity, so a test can pause and resume the
        // screen.
        return Robolectric.buildActivity(SignupVerificationActivity.class, shadowOf(form).getNextStartedActivity()).setup();
    }

    private static void type(Activity screen, String code) {
        // The code needs at least five characters: fewer throw, and any beyond the fifth are
        // ignored.
        for (int i = 0; i < 5; i++) ((EditText) screen.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
    }

    /** An SMS-DELIVER PDU from the number 1234 whose text is in UCS-2. */
    private static byte[] pdu(String text) {
        // UTF-16BE takes two bytes per character, so "Hi" becomes 4 bytes of user data.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 16-byte header ends with the user-data length in bytes, taken from ud.
        out.write(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x01, 0x21, 0x43, 0, 0, (byte) ud.length}, 0, 16);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    /** The green of the picked photo at the middle of the shown picture. */
    private static boolean isPhoto(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Samples only the centre pixel, so scaling or cropping of the shown picture does not
        // matter.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The picked colour rgb(20, 160, 60) passes with room for JPEG drift: green above 130, red
        // below 60, blue below 90.
        return Color.green(c) > 130 && Color.red(c) < 60 && Color.blue(c) < 90;
    }

    @Test
    public void signUpWithPhotoAndSmsCodeThenSignIn() throws Exception {
        SignupActivity signup = form("Mona", "mona@example.com", "1112223334");
        // choose_photo starts a picker. The test answers it with a 64 by 64 green JPEG, written to
        // the cache directory and passed back as a file Uri.
        signup.findViewById(R.id.choose_photo).performClick();
        File photo = new File(signup.getCacheDir(), "picked.jpg");
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(20, 160, 60));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView picked = signup.findViewById(R.id.profile_image);
        Screens.waitClock(() -> isPhoto(picked.getDrawable()));
        Screens.shot(signup.getWindow().getDecorView(), "signup_form");

        SignupVerificationActivity verify = verification(signup).get();
        // The backend keeps the code it sent to the full number, so the test types it in as a user
        // would.
        type(verify, StubBackend.lastCode("+201112223334"));
        Screens.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("MONA NILE", main.user_name.getText().toString());
        assertEquals("+201112223334", main.mobile.getText().toString());
        Screens.waitClock(() -> isPhoto(main.user_image.getDrawable()));
        main.drawer.openDrawer(GravityCompat.START);
        Screens.shot(main.getWindow().getDecorView(), "signup_main_drawer");
        assertTrue(Screens.texts(main.findViewById(R.id.nav_view)).contains("Wallet (EGP 0)"));   // the currency and the new promo code that the signup reply carries
        Screens.tap(main.findViewById(R.id.nav_view), "Invite Friends");
        // The new promo code varies, so only its shape is checked: MONAR followed by three digits.
        assertTrue(Screens.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("MONAR\\d{3}")));
        // Signing in with the new email and password shows the account was stored.
        assertEquals("MONA NILE", SigninActivityTest.main(SigninActivityTest.signIn("mona@example.com", "secret77")).user_name.getText().toString());
    }

    @Test
    public void emptyFieldWrongCodeResendAndSmsAfterLeavingTheScreen() throws Exception {
        // A mobile of one space is rejected with the mobile error, and no verification screen is
        // opened.
        SignupActivity signup = form("Omar", "omar@example.com", " ");
        signup.findViewById(R.id.signup_next_button).performClick();
        EditText mobile = signup.findViewById(R.id.mobile_edittext);
        assertEquals(signup.getString(R.string.enter_mobile), String.valueOf(mobile.getError()));
        assertNull(shadowOf(signup).getNextStartedActivity());
        mobile.setText("1234567890");
        ActivityController<SignupVerificationActivity> screen = verification(signup);
        SignupVerificationActivity verify = screen.get();
        String first = StubBackend.lastCode("+201234567890");
        // Adds one to the first digit modulo 10 so the code is surely wrong: 48213 becomes 58213
        // and 90000 becomes 00000.
        type(verify, (char) ('0' + (first.charAt(0) - '0' + 1) % 10) + first.substring(1));
        Dialog popup = ForgotPwdActivityTest.popup();
        assertEquals("The code is not correct or has expired", ((TextView) popup.findViewById(R.id.text_for_popup)).getText().toString());
        // A wrong code empties all five boxes.
        for (int id : BOXES) assertEquals("", ((EditText) verify.findViewById(id)).getText().toString());
        Screens.shot(popup.getWindow().getDecorView(), "signup_wrong_code");
        popup.findViewById(R.id.yes_button).performClick();
        Screens.shot(verify.getWindow().getDecorView(), "signup_code_cleared");

        // Resend has the backend send a new code, so lastCode is read again below instead of
        // reusing first.
        verify.findViewById(R.id.resend_verificationcode_bt).performClick();
        Screens.waitFor(() -> "A verification code was sent to +201234567890".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The user leaves for another app and comes back; then a short SMS and the one ending in the code arrive.
        screen.pause().resume();
        // Each SMS arrives as its own SMS_RECEIVED broadcast with one 3gpp PDU; the short one must
        // be ignored, and the one ending in the code must complete the verification.
        for (String sms : new String[]{"Hi", "Your code: " + StubBackend.lastCode("+201234567890")})
            verify.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                    .putExtra("pdus", new Object[]{pdu(sms)}));
        Screens.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Screens.shot(verify.getWindow().getDecorView(), "signup_code_from_sms");
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
