/*
 * Robolectric tests of MainActivity as the shell for a signed-in rider. They cover the navigation
 * drawer and the fragment it puts in main_container, back-button handling, the wallet menu item's
 * title, keeping the screen through recreation, and the network-error bar driven by connectivity
 * broadcasts. Each test seeds the session through Rider, builds the activity and inspects it
 * through fields MainActivity exposes, such as drawer, fragment_title and menu_wallet; shown reads
 * whichever fragment fills main_container at the moment.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalvetra.utilities.SessionManager;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Restarts and reseeds the stub backend before each test, since the wallet screen loads its
     * balance from it.
     */
    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void drawerOpensEveryScreenAndBackReturnsHome() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        View menuButton = main.findViewById(R.id.menu_layout);
        assertTrue(shown(main) instanceof HomePageFragment);
        menuButton.performClick();
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        menuButton.performClick();
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));

        // The three arrays line up by index: item text, the fragment it must show and the toolbar
        // title, which can differ from the item (Support shows Need Help). Ending on Home leaves
        // the home screen showing for the back-button checks.
        String[] items = {"Wallet (EGP 250)", "Booking History", "Support", "Invite Friends", "About", "Home"};
        Class<?>[] screens = {WalletFragment.class, BookingHistoryFragment.class, SupportFragment.class,
                InviteFragment.class, AboutFragment.class, HomePageFragment.class};
        String[] titles = {"Wallet", "Booking History", "Need Help", "Invite Friends", "About", "Home"};
        for (int i = 0; i < items.length; i++) {
            Rider.menu(main, items[i]);
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(titles[i], main.fragment_title.getText().toString());
            // Choosing any item also closes the drawer.
            assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        }
        menuButton.performClick();
        assertTrue(Screens.texts(main.findViewById(R.id.nav_view)).containsAll(java.util.Arrays.asList("SAM RIDER", "+201001234567")));
        Screens.shot(main.getWindow().getDecorView(), "main_drawer");
        main.onBackPressed();   // back with the drawer open only closes it
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        menuButton.performClick();
        // nav_cnt is the drawer header, and tapping it opens the profile.
        main.findViewById(R.id.nav_cnt).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);

        // Back from another screen returns to Home; on Home the first back only shows the exit
        // hint, and the second moves the task to the background.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomePageFragment);
        main.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void aConfigurationChangeKeepsTheShownScreen() throws Exception {
        Rider.signIn("rider-seed-session");
        // The controller is kept so that recreate runs the configuration change on this same
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Rider.wallet(controller.get());
        MainActivity rotated = controller.recreate().get();
        assertEquals(WalletFragment.class, shown(rotated).getClass());
        assertEquals("Wallet", rotated.fragment_title.getText().toString());
        // The recreated wallet fetches its balance again, so the test waits until the balance view
        // has text.
        Screens.waitFor(() -> ((TextView) rotated.findViewById(R.id.wallet_money)).length() > 0);
    }

    @Test
    public void walletTitleFollowsPaymentModeAndCurrencyType() {
        String[][] cases = {   // payment mode, currency type, balance, title ("" = item hidden)
                {"1", "1", "250", ""}, {"2", "1", "250", "Payment Method"},
                {"4", "0", "250", "Wallet (250 EGP)"}, {"5", "1", "80", "Wallet (EGP 80)"}, {"4", "1", "", "Wallet"}};
        // Mode 1 hides the item and mode 2 names it Payment Method. Otherwise currency type 0 puts
        // the symbol after the balance and 1 before it, so 80 with EGP gives Wallet (EGP 80), and
        // an empty balance leaves just Wallet.
        for (String[] c : cases) {
            // Each case signs in again so the seed values are restored before the three fields
            // under test are overridden.
            SessionManager session = Rider.signIn("rider-seed-session");
            session.setPaymentMode(c[0]);
            session.setCurrencyType(c[1]);
            session.setWalletBal(c[2]);
            MenuItem wallet = Robolectric.buildActivity(MainActivity.class).setup().get().menu_wallet;
            // The payment mode is the assertion message, so a failing case names itself.
            assertEquals(c[0], !c[3].isEmpty(), wallet.isVisible());
            if (!c[3].isEmpty()) assertEquals(c[3], wallet.getTitle().toString());
        }
    }

    @Test
    public void lostConnectionShowsTheErrorBarAndItsReturnHidesIt() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        View bar = main.findViewById(R.id.main_activity_network_error_layout);
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the broadcast then makes MainActivity
        // check again.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper must idle before the bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(Screens.texts(bar).contains("No Internet Connection"));
        Screens.shot(main.getWindow().getDecorView(), "main_network_error");
        // A connected Wi-Fi network followed by the same broadcast hides the bar again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
