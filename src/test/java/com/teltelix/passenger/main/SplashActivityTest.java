package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    @Test
    public void newUserSeesSignInSignUpAndLanguage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_register).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.language_button).getVisibility());
        assertTrue(Screens.texts(root).containsAll(java.util.Arrays.asList("Sign In", "Sign Up", "Select Language")));
        Screens.shot(root, "splash_new_user");
    }
}
