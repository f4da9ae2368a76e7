/*
 * Tests the Booking History screen opened from the main menu: its Upcoming, Past and Cancelled
 * tabs, paging of the Past list as it scrolls, and the trip details screen with its fare lines. It
 * also covers cancelling an upcoming booking with a reason, the cancellation popup, row recycling,
 * and what happens once the backend no longer knows the session. showHistory fills main and root
 * for each test and open switches tabs. ids reads the booking ids that the shown list displays, so
 * the checks follow the screen rather than adapter data.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingHistoryTest {

    private MainActivity main;
    private View root;

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
        // COUNTER is a static field, so it is set back to zero here, along with the backend,
        // before every test.
        VariableConstants.COUNTER = 0;
    }

    /** Opens the tab and writes its screenshot (which lays the list out). */
    private RecyclerView open(String tab, String shot) throws Exception {
        Screens.tap(root, tab);
        // Screens.shot measures and lays the root out at 480x800, which makes the list build the
        // new tab's rows before they are read.
        Screens.shot(root, shot);
        return (RecyclerView) root.findViewById(R.id.fragement_recycle_view);
    }

    /** The booking ids that the shown tab lists, in order. */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (String t : Screens.texts(root.findViewById(R.id.fragement_recycle_view)))
            if (t.startsWith("Booking ID: ")) ids.add(t.substring(12));
        return ids;
    }

    private void showHistory() throws Exception {
        main = Rider.throughSplash();
        root = main.getWindow().getDecorView();
        Rider.menu(main, "Booking History");
        // The history arrives from the backend, so the test waits until the list view exists.
        Screens.waitFor(() -> root.findViewById(R.id.fragement_recycle_view) != null);
    }

    @Test
    public void tabsPageCancelAndTripDetails() throws Exception {
        showHistory();
        // The tab shown first lists 5013 and 5012, the same rows that the Upcoming tab shows
        // later.
        assertEquals(List.of("5013", "5012"), ids());

        RecyclerView past = open("Past", "booking_history_past");
        assertEquals(List.of("5011", "5010", "5008", "5007", "5006", "5004"), ids());
        // Scrolling far past the end loads the next page: 6 rows grow to 16, so that page adds 10,
        // starting with 5003 at index 6.
        past.scrollBy(0, 10000);
        Screens.waitFor(() -> ids().size() == 16);
        assertEquals("5003", ids().get(6));
        Screens.shot(root, "booking_history_past");
        past.scrollBy(0, 10000);
        Screens.waitFor(() -> ids().size() == 18);   // and the third page
        // The third page adds only two rows, ending with 4992 at index 17.
        assertEquals("4992", ids().get(17));

        // Tapping the first Past row, 5011, starts TripHistoryInfo, which is built here from the
        // intent that the tap started.
        past.getChildAt(0).performClick();
        TripHistoryInfo trip = Robolectric.buildActivity(TripHistoryInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup fares = trip.findViewById(R.id.trip_fare_lines);
        List<Object> keys = new ArrayList<>();
        // Each fare line carries its key as a tag, so the order of the lines is checked by tag,
        // and their texts are checked below.
        for (int i = 0; i < fares.getChildCount(); i++) keys.add(fares.getChildAt(i).getTag());
        assertEquals(List.of("BASE_FARE", "DISTANCE_FEE", "TIME_FEE", "TIP", "SUBTOTAL", "CARD_DEDUCT", "TOTAL_AMOUNT"), keys);
        assertTrue(Screens.texts(fares).containsAll(List.of("Distance (11.5 Km)", "EGP 23", "Paid by card *4242", "EGP 50")));
        // Both pictures come through Picasso, so the clock is moved on until each has loaded
        // before the screenshot is taken.
        Screens.waitClock(() -> Rider.loaded(trip.findViewById(R.id.trip_route_image))
                && Rider.loaded(trip.findViewById(R.id.trip_driver_image)));
        Screens.shot(trip.getWindow().getDecorView(), "trip_history_info");

        RecyclerView upcoming = open("Upcoming", "booking_history_upcoming");
        upcoming.getChildAt(0).performClick();
        // Yes on the confirmation opens the reasons dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.util_cancel_submit).performClick();   // no reason chosen yet
        assertEquals("Please choose a reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        reasons.findViewById(R.id.util_cancel_reason_plans).performClick();
        reasons.findViewById(R.id.util_cancel_submit).performClick();
        // Once the backend accepts, 5013 leaves the list and only 5012 is left.
        Screens.waitFor(() -> ids().size() == 1);
        assertEquals(List.of("5012"), ids());
        assertEquals(View.VISIBLE, upcoming.getChildAt(0).findViewById(R.id.drop_address).getVisibility());   // 5013 had none
        assertEquals("Your booking was cancelled", ShadowToast.getTextOfLatestToast());
        // Rider.booking reads the booking back from the backend: 5013 now holds stateCode "4" and
        // the text of the chosen reason.
        assertEquals("4", Rider.booking(main, "5013").getJSONObject("invoice").getString("stateCode"));
        assertEquals("My plans have changed", Rider.booking(main, "5013").getString("cancelReason"));
        Screens.shot(root, "booking_history_after_cancel");

        // The first Cancelled row is 5009, cancelled with a fee. Its popup states the fee and when
        // it was charged.
        open("Cancelled", "booking_history_cancelled").getChildAt(0).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(popup).containsAll(List.of("Booking ID: 5009", "EGP 20 was charged as a cancellation fee after 30 minutes")));
        Screens.waitClock(() -> Rider.loaded((ImageView) popup.findViewById(R.id.ivdriver)));
        Screens.shot(popup, "booking_cancellation_popup");
    }

    @Test
    public void noFeeIsToldAsCancelledAndARefusedCancelKeepsTheRow() throws Exception {
        showHistory();
        RecyclerView cancelled = open("Cancelled", "booking_history_refused");
        assertEquals(List.of("5009", "5005"), ids());
        // one row as the list recycles it: 5009 (photo, fee), then 5005 (neither), then 5009 again
        RecyclerView.Adapter adapter = cancelled.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(cancelled, 0);
        ImageView photo = row.itemView.findViewById(R.id.imahisdriver);
        // Drawables from the same resource share one ConstantState, so identity tells the
        // placeholder apart from a loaded photo.
        Drawable.ConstantState placeholder = main.getResources().getDrawable(R.drawable.new_profile_default_image).getConstantState();
        adapter.onBindViewHolder(row, 0);
        // Waits, moving the clock on, until Picasso replaces the placeholder with 5009's photo.
        Screens.waitClock(() -> photo.getDrawable().getConstantState() != placeholder);
        adapter.onBindViewHolder(row, 1);
        assertSame(placeholder, photo.getDrawable().getConstantState());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvbookedrate).getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvbookedrate).getVisibility());

        cancelled.getChildAt(1).performClick();   // cancelled before a driver came: no photo
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(popup.getWindow().getDecorView()).contains("Cancelled"));
        // The whole list of texts is searched as one string, so no line of the popup may mention a
        // fee.
        assertFalse(Screens.texts(popup.getWindow().getDecorView()).toString().contains("fee"));
        popup.findViewById(R.id.back_button).performClick();
        assertFalse(popup.isShowing());

        // the backend no longer knows the session: it refuses, and the booking stays
        new SessionManager(main).storeSessionToken("gone");
        // The Upcoming rows are still 5013 and 5012. The cancel goes through the same confirmation
        // and reason dialogs as before.
        open("Upcoming", "booking_history_refused").getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.util_cancel_reason_wait).performClick();
        reasons.findViewById(R.id.util_cancel_submit).performClick();
        Screens.waitFor(() -> "Session expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, both rows are still listed.
        assertEquals(List.of("5013", "5012"), ids());
        Screens.shot(root, "booking_history_refused");

        // and a fresh history is only told, with no pages
        int told = ShadowToast.shownToastCount();
        Rider.menu(main, "Booking History");
        // The latest toast already has this text, so only the count shows that a new one appeared.
        Screens.waitFor(() -> ShadowToast.shownToastCount() > told);
        assertEquals("Session expired, please sign in again", ShadowToast.getTextOfLatestToast());
        // Neither an adapter on the pager nor a list view exists, so no tab pages were built.
        assertNull(((ViewPager) main.findViewById(R.id.pager)).getAdapter());
        assertNull(root.findViewById(R.id.fragement_recycle_view));
    }
}
