package com.teltelix.passenger;

import android.view.View;

import com.teltelix.passenger.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StubBackend;

/**
 * The host's part: starts the stand-in backend, launches SplashActivity, prints the texts that the
 * screen shows and writes a screenshot to target/screenshots/launch.png.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Started before the activity is built, because the splash screen may send its requests
        // during setup.
        StubBackend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        // Two seconds of looper time let the splash screen's replies arrive and be handled before
        // its texts are read.
        Screens.idleFor(2000);
        System.out.println("Splash shows: " + Screens.texts(root));
        System.out.println("Screenshot: " + Screens.shot(root, "launch").getAbsolutePath());
    }
}
