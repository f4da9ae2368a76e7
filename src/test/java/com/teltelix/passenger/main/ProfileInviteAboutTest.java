/*
 * Robolectric tests of three drawer screens reached after the seed rider passes the splash: the
 * profile with its change-password link, the invite screen's share of the promo code, and About.
 * The profile values come from the session that Rider.throughSplash stores.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalvetra.utilities.SessionManager;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileInviteAboutTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    @Test
    public void profileShowsTheSessionAndOpensThePasswordChange() throws Exception {
        MainActivity main = Rider.throughSplash();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.menu_layout).performClick();
        main.findViewById(R.id.nav_cnt).performClick();   // the drawer's header
        assertTrue(Screens.texts(root).containsAll(List.of("Profile", "Sam Rider", "rider@example.com", "+201001234567", "Change password")));
        // Waits until Picasso has put the downloaded photo into profile_image, so the screenshot
        // shows it.
        Screens.waitClock(() -> Rider.loaded(main.findViewById(R.id.profile_image)));
        Screens.shot(root, "profile");

        main.findViewById(R.id.change_password).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        // Opened with FROM set to PROFILE, ForgotPwdActivity lists the session's phone and email
        // as the two ways to reset.
        assertEquals("PROFILE", change.getStringExtra("FROM"));
        ForgotPwdActivity password = Robolectric.buildActivity(ForgotPwdActivity.class, change).setup().get();
        assertTrue(Screens.texts(password.getWindow().getDecorView()).containsAll(List.of("Phone (+201001234567)", "Email (rider@example.com)")));

        // with no photo in the session the default picture stays
        new SessionManager(main).setProfileImage("");
        // Reopening the profile reads the session again, now with an empty photo URL.
        main.findViewById(R.id.nav_cnt).performClick();
        ImageView photo = main.findViewById(R.id.profile_image);
        // The 300 ms idle gives a load time to happen before the test asserts that none replaced
        // the default drawable.
        Screens.idleFor(300);
        assertFalse(Rider.loaded(photo));
        assertTrue(photo.getDrawable() != null);
    }

    @Test
    public void inviteSharesThePromoCodeAndAboutTellsTheVersion() throws Exception {
        MainActivity main = Rider.throughSplash();
        View root = main.getWindow().getDecorView();
        Rider.menu(main, "Invite Friends");
        assertTrue(Screens.texts(root).containsAll(List.of("Invite Friends", "Your promo code", "SAMRIDE25")));   // from checkSession
        Screens.shot(root, "invite");
        main.findViewById(R.id.invite_share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser, whose wrapped intent is a plain-text ACTION_SEND
        // carrying the promo code.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("SAMRIDE25"));

        Rider.menu(main, "About");
        assertTrue(Screens.texts(root).containsAll(List.of("About", "Version 1.0")));
        Screens.shot(root, "about");
    }
}
