/*
 * Tests resetting a password by SMS code or by email, and changing it from the profile, each run
 * against StubBackend. A reset moves through ForgotPwdActivity, ForgotPassOtpActivity and
 * ForgotpassNewPassActivity. next builds each screen from the intent the previous one started,
 * code types in the code that StubBackend.lastCode returns for the phone, and newPassword submits
 * the two password fields. Success is shown by signing in again through SigninActivityTest's
 * helpers: the old password is refused and the new one reaches the main screen.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/** Forgot password from sign in, and change password from the profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgotPwdActivityTest {

    /**
     * The five one-digit code boxes, in the order the code's digits are typed.
     */
    private static final int[] BOXES = {R.id.stup2text1, R.id.stup2text2, R.id.stup2text3, R.id.stup2text4, R.id.stup2text5};

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** The screen that the activity started last, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // The start may follow a backend reply, so the test waits. Peeking leaves the intent in
        // place for getNextStartedActivity to take.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the started screen is not the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The one-button popup on show (not the progress dialog). */
    static Dialog popup() throws Exception {
        // While a request runs, the progress dialog is the latest dialog, so only a showing dialog
        // with a text_for_popup view counts. Repeated calls return the same popup while it stays
        // up.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_for_popup) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** From the forgot password screen: the SMS code for the phone, then the new password twice. */
    private static ForgotpassNewPassActivity code(ForgotPwdActivity forgot, String phone, String shot) throws Exception {
        ForgotPassOtpActivity otp = next(forgot, ForgotPassOtpActivity.class);
        // The description ends with the phone the code was sent to, for example +201001234567 for
        // a change from the profile.
        assertTrue(((TextView) otp.findViewById(R.id.tvDescription)).getText().toString().endsWith(phone));
        String code = StubBackend.lastCode(phone);
        // Filling the last box is enough for the screen to check the code; no button is tapped
        // before the next screen starts.
        for (int i = 0; i < 5; i++) ((EditText) otp.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        Screens.shot(otp.getWindow().getDecorView(), shot);
        return next(otp, ForgotpassNewPassActivity.class);
    }

    private static void newPassword(ForgotpassNewPassActivity screen, String pass, String again) throws Exception {
        ((EditText) screen.findViewById(R.id.email_edittext)).setText(pass);
        ((EditText) screen.findViewById(R.id.etConfirmPass)).setText(again);
        Screens.shot(screen.getWindow().getDecorView(), "new_password");
        screen.findViewById(R.id.submitValuesButton).performClick();
    }

    @Test
    public void forgotPasswordByPhoneFromSignIn() throws Exception {
        SigninActivity signin = SigninActivityTest.signIn("01001234567", "");
        signin.findViewById(R.id.forgot_password).performClick();
        ForgotPwdActivity forgot = next(signin, ForgotPwdActivity.class);
        ((EditText) forgot.findViewById(R.id.email_edittext)).setText("01001234567");
        forgot.findViewById(R.id.submitValuesButton).performClick();
        ForgotpassNewPassActivity pass = code(forgot, "01001234567", "forgot_code");
        newPassword(pass, "fresh123", "fresh123");
        Screens.waitFor(pass::isFinishing);

        ((EditText) signin.findViewById(R.id.password_edittext)).setText("rider123");
        signin.findViewById(R.id.signin_button).performClick();
        Screens.waitFor(() -> "The password is incorrect, please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) signin.findViewById(R.id.password_edittext)).setText("fresh123");
        signin.findViewById(R.id.signin_button).performClick();
        assertEquals("SAM RIDER", SigninActivityTest.main(signin).user_name.getText().toString());
    }

    @Test
    public void differentPasswordsWrongCodeAndAnEmailAddress() throws Exception {
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, new Intent().putExtra("FROM", "SIGNIN")).setup().get();
        TextView description = forgot.findViewById(R.id.tv_description);
        forgot.findViewById(R.id.submitValuesButton).performClick();
        // Submitting an empty field starts no screen; the description turns red instead.
        assertEquals(forgot.getResources().getColor(R.color.red), description.getCurrentTextColor());
        ((EditText) forgot.findViewById(R.id.email_edittext)).setText("+201001234567");
        forgot.findViewById(R.id.submitValuesButton).performClick();
        ForgotPassOtpActivity otp = next(forgot, ForgotPassOtpActivity.class);
        String code = StubBackend.lastCode("+201001234567");
        // Adds one to the first digit, wrapping 9 to 0, so "48213" becomes "58213" and the result
        // is always one digit off the real code.
        String wrong = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
        for (int i = 0; i < 5; i++) ((EditText) otp.findViewById(BOXES[i])).setText(wrong.substring(i, i + 1));
        assertEquals("The code is not correct or has expired", ((TextView) popup().findViewById(R.id.text_for_popup)).getText().toString());
        // A wrong code clears every box, so the right code can be typed again from the first box.
        for (int id : BOXES) assertEquals("", ((EditText) otp.findViewById(id)).getText().toString());
        // popup() returns the same error dialog, and tapping its button closes it.
        popup().findViewById(R.id.yes_button).performClick();
        for (int i = 0; i < 5; i++) ((EditText) otp.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        ForgotpassNewPassActivity pass = next(otp, ForgotpassNewPassActivity.class);
        // fresh123 and fresh124 differ, so a popup with the mismatch string shows, and the screen
        // stays open after OK.
        newPassword(pass, "fresh123", "fresh124");
        Dialog mismatch = popup();
        assertEquals(pass.getString(R.string.password_doesnt_match), ((TextView) mismatch.findViewById(R.id.text_for_popup)).getText().toString());
        Screens.shot(mismatch.getWindow().getDecorView(), "forgot_passwords_differ");
        mismatch.findViewById(R.id.yes_button).performClick();
        assertFalse(pass.isFinishing());

        ForgotPwdActivity byMail = Robolectric.buildActivity(ForgotPwdActivity.class, new Intent().putExtra("FROM", "SIGNIN")).setup().get();
        ((EditText) byMail.findViewById(R.id.email_edittext)).setText("rider@example.com");
        // An email address gets a popup naming it instead of a code screen. OK then finishes the
        // screen and starts nothing.
        byMail.findViewById(R.id.submitValuesButton).performClick();
        Dialog sent = popup();
        assertEquals("We sent instructions to reset your password to rider@example.com", ((TextView) sent.findViewById(R.id.text_for_popup)).getText().toString());
        Screens.shot(sent.getWindow().getDecorView(), "forgot_instructions_sent");
        sent.findViewById(R.id.yes_button).performClick();
        assertTrue(byMail.isFinishing());
        assertNull(shadowOf(byMail).getNextStartedActivity());

        // the rider stops waiting and leaves before the reply: no popup over a closed screen
        ForgotPwdActivity left = Robolectric.buildActivity(ForgotPwdActivity.class, new Intent().putExtra("FROM", "SIGNIN")).setup().get();
        ((EditText) left.findViewById(R.id.email_edittext)).setText("rider@example.com");
        left.findViewById(R.id.submitValuesButton).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Cancelling the progress dialog and pressing back leaves the screen before the reply
        // arrives. After a second of looper time, the latest dialog is still that progress dialog.
        wait.cancel();
        left.onBackPressed();
        Screens.idleFor(1000);
        assertSame(wait, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePasswordFromTheProfileByPhone() throws Exception {
        MainActivity main = SigninActivityTest.main(SigninActivityTest.signIn("rider@example.com", "rider123"));
        // Opening the drawer and then the profile entry shows the change password button; the
        // short idle lets it appear.
        main.drawer.openDrawer(GravityCompat.START);
        main.findViewById(R.id.nav_cnt).performClick();
        Screens.idleFor(100);
        main.findViewById(R.id.change_password).performClick();
        ForgotPwdActivity change = next(main, ForgotPwdActivity.class);
        TextView description = change.findViewById(R.id.tv_description);
        // With neither radio button checked, submit turns the description red and sends no code to
        // the rider's phone.
        change.findViewById(R.id.submitValuesButton).performClick();
        assertEquals(change.getResources().getColor(R.color.red), description.getCurrentTextColor());
        assertNull(StubBackend.lastCode("+201001234567"));
        Screens.shot(change.getWindow().getDecorView(), "change_password_no_choice");
        ((RadioButton) change.findViewById(R.id.rbtn_forgotpass_phone)).setChecked(true);
        change.findViewById(R.id.submitValuesButton).performClick();
        ForgotpassNewPassActivity pass = code(change, "+201001234567", "change_password_code");
        newPassword(pass, "profile9", "profile9");
        Screens.waitFor(pass::isFinishing);
        Screens.shot(main.getWindow().getDecorView(), "change_password_profile");
        // Signing in with that phone and profile9 reaches the main screen, so the new password was
        // saved.
        assertEquals("SAM RIDER", SigninActivityTest.main(SigninActivityTest.signIn("+201001234567", "profile9")).user_name.getText().toString());
    }
}
