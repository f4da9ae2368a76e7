package com.teltelix.passenger.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetra.utilities.SessionManager;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: MainActivity as the splash leaves it for the seed rider, taps by shown text. */
final class Rider {

    private Rider() {
    }

    /** Starts MainActivity after signIn. */
    static MainActivity main(String sessionToken) {
        signIn(sessionToken);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Stores what sign-in and the splash's config request store. */
    static SessionManager signIn(String sessionToken) {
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

    /** The shown view under root whose text is exactly text. */
    static View view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = view(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static void tap(View root, String text) {
        View v = view(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Screens.texts(root));
        v.performClick();
    }

    /** Opens the drawer with the menu button and taps the item. */
    static void menu(MainActivity main, String item) {
        main.findViewById(R.id.menu_layout).performClick();
        tap(main.findViewById(R.id.nav_view), item);
    }

    /** Opens the wallet from the drawer and waits for getCards' reply; returns the card list. */
    static RecyclerView wallet(MainActivity main) throws Exception {
        menu(main, "Wallet (EGP 250)");
        final TextView balance = (TextView) main.findViewById(R.id.wallet_money);
        Screens.waitFor(() -> balance.length() > 0);
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }
}
