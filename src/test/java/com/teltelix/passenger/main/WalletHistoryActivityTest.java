/*
 * Opens WalletHistoryActivity from the wallet's balance row and checks its pages: all entries
 * newest first, then Money In and Money Out, with the tabs and the pager kept in step whether a
 * tab is tapped or the pager is swiped. It also checks that a reply without a history list gives a
 * toast and no pages, and that a COUNTER value left by another screen does not change the list.
 * VariableConstants.COUNTER is static, so backend() sets it to 0 before each test.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.VariableConstants;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletHistoryActivityTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
        // A static counter would otherwise carry over from an earlier test.
        VariableConstants.COUNTER = 0;
    }

    /** From the wallet's balance row to the history screen, once its entries arrived. */
    private static WalletHistoryActivity open() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        Rider.wallet(main);
        main.findViewById(R.id.amount_layout).performClick();
        // Built from the exact intent the balance row started.
        WalletHistoryActivity history = Robolectric.buildActivity(WalletHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) history.findViewById(R.id.pager);
        // The adapter is set only once the entries arrive, so a non-null adapter means the pages
        // are ready.
        Screens.waitFor(() -> pager.getAdapter() != null);
        return history;
    }

    /** The amounts of the shown page's entries, newest first. */
    private static List<String> amounts(WalletHistoryActivity history) {
        // Reads only the rows that are laid out, which here hold all entries of the current page.
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerViewWallet);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(Screens.texts(list.getChildAt(i).findViewById(R.id.amount)).get(0));
        return out;
    }

    /**
     * Sends down, move and up 50 ms apart at height 300, with the move halfway: 400 to 80 gives x
     * values 400, 240 and 80.
     */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 300, 0));
    }

    @Test
    public void tabsSplitTheHistoryAndFollowThePager() throws Exception {
        WalletHistoryActivity history = open();
        ViewPager pager = (ViewPager) history.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) history.findViewById(R.id.tab_layout);
        // The first page lists all eight entries.
        assertEquals("[EGP 50, EGP 100, EGP 120, EGP 150, EGP 85, EGP 100, EGP 45, EGP 200]", amounts(history).toString());
        Screens.tap(tabs, "Money In");
        // Tapping a tab moves the pager to that page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[EGP 100, EGP 150, EGP 100, EGP 200]", amounts(history).toString());
        // A swipe to the left moves to page 2, and the tabs follow.
        swipe(pager, 400, 80);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("[EGP 50, EGP 120, EGP 85, EGP 45]", amounts(history).toString());
        Screens.shot(history.getWindow().getDecorView(), "wallet_history_out");
        // A swipe to the right returns to page 1.
        swipe(pager, 80, 400);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aRefusedHistoryIsTold() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        Rider.wallet(main);
        new SessionManager(main).storeSessionToken("gone");   // the backend's error reply has no history list
        main.findViewById(R.id.amount_layout).performClick();
        WalletHistoryActivity history = Robolectric.buildActivity(WalletHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> "Network error, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed reply leaves the pager without an adapter, so no page is built.
        assertNull(((ViewPager) history.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void historyShowsTheNewestEntriesAfterBookingHistoryPagedOn() throws Exception {
        VariableConstants.COUNTER = 1;   // as BookingHistoryTabFragment leaves it after loading its next page
        WalletHistoryActivity history = open();
        // The list is the same as with COUNTER at 0.
        assertEquals("[EGP 50, EGP 100, EGP 120, EGP 150, EGP 85, EGP 100, EGP 45, EGP 200]", amounts(history).toString());
    }
}
