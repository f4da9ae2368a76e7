/*
 * Robolectric tests of the end-of-trip invoice screen against the stub backend. Each test first
 * takes the seed rider through the splash to MainActivity, then opens InvoiceActivity with the
 * invoice JSON that a trip-end push carries. A rating of four or more shows tag chips and a submit
 * button. Two stars or fewer fetches issue rows instead, and picking an issue with no further
 * choices opens FeedbackActivity. Both paths end in reviewed, which checks the return to
 * MainActivity and the thank-you toast, then reads booking 5011 back from the backend to confirm
 * the stored rating and review.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dalvetra.utilities.SessionManager;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceTest {

    /**
     * Set by openInvoice and read by the helpers and every test, so each test must call
     * openInvoice before touching them.
     */
    private InvoiceActivity invoice;
    private View root;
    private ViewGroup issues;

    /**
     * Runs before each test so the backend is back to its seeded state; a submitted review changes
     * booking 5011, and the refused-review test expects its rating still at "0".
     */
    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** The invoice of the finished booking 5011 as the trip-end push brings it to a signed-in rider. */
    private void openInvoice() throws Exception {
        openInvoice(StubBackend.invoice("5011"));
    }

    /**
     * The raw invoice JSON travels as the INVOICE_DATA string extra; the splash run first leaves
     * the session signed in with the seed token that Rider.booking also uses.
     */
    private void openInvoice(String data) throws Exception {
        MainActivity main = Rider.throughSplash();
        Intent push = new Intent(main, InvoiceActivity.class).putExtra("INVOICE_DATA", data);
        invoice = Robolectric.buildActivity(InvoiceActivity.class, push).setup().get();
        root = invoice.getWindow().getDecorView();
        issues = invoice.findViewById(R.id.ll_invoice_issues_parent);
        // The driver-photo progress bar turning GONE marks the end of the photo load, so
        // screenshots and taps that follow see a settled screen.
        Screens.waitClock(() -> invoice.findViewById(R.id.pb_invoice_driver_image).getVisibility() == View.GONE);
    }

    private void rate(int stars) throws Exception {
        ((RatingBar) invoice.findViewById(R.id.rating_bar_instant_booking)).setRating(stars);
        // Only ratings of two or fewer load issue rows, so only then is there something to wait
        // for; the high-rating tags are tapped without waiting.
        if (stars <= 2) Screens.waitFor(() -> issues.getChildCount() > 0);
    }

    /** Waits for the review's reply: back to MainActivity, and the review on the booking. */
    private JSONObject reviewed(Activity from) throws Exception {
        Screens.waitFor(from::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        return Rider.booking(from, "5011");
    }

    @Test
    public void goodRatingSendsTheChosenTags() throws Exception {
        openInvoice();
        assertTrue(Screens.texts(root).containsAll(List.of("EGP 50.00", "11.50 Km", "26 min", "Omar Hassan", "Toyota Corolla", "What did you like?")));

        invoice.findViewById(R.id.cv_invoice_receipt_layout).performClick();
        View receipt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(receipt).containsAll(List.of("Base fare", "EGP 10.00", "Distance(11.50 Km)", "EGP 23.00", "Time(26 min)",
                "Tip", "EGP 4.00", "Subtotal", "EGP 46.00", "EGP 50.00")));
        // Rows for charges this invoice does not have (waiting time, airport, discount, previous
        // due, due, wallet) must be hidden.
        for (int row : new int[]{R.id.rl_invoice_waiting_time, R.id.rl_invoice_airport_layout, R.id.rl_invoice_discount_layout,
                R.id.rl_invoice_previous_due_layout, R.id.rl_invoice_due_layout, R.id.rl_invoice_wallet_layout})
            assertEquals(View.GONE, receipt.findViewById(row).getVisibility());
        Screens.shot(receipt, "invoice_receipt");
        receipt.findViewById(R.id.iv_invoice_close_button).performClick();

        rate(4);
        for (String tag : new String[]{"Service", "Pickup", "Pickup", "Comfort", "Other"}) Screens.tap(root, tag);   // Pickup by mistake, then undone
        ((EditText) invoice.findViewById(R.id.et_invoice_other)).setText("Quiet car");
        Screens.shot(root, "invoice_good_rating");
        invoice.findViewById(R.id.submit_your_review_btn).performClick();
        JSONObject booking = reviewed(invoice);
        assertEquals("4", booking.getString("r"));
        // Tags are joined with commas in tap order, the Pickup tapped twice drops out, and Other
        // carries the typed text in parentheses.
        assertEquals("Service,Comfort,Other(Quiet car)", booking.getJSONObject("review").getString("tags"));
    }

    @Test
    public void invoiceWithoutDistanceAndDurationOpensWithItsReceipt() throws Exception {
        // Removing dis and dur from the pushed invoice checks that the screen and its receipt
        // still open with the total and the base fare row.
        JSONObject data = new JSONObject(StubBackend.invoice("5011"));
        data.getJSONObject("data").getJSONObject("invoice").remove("dis");
        data.getJSONObject("data").getJSONObject("invoice").remove("dur");
        openInvoice(data.toString());
        assertTrue(Screens.texts(root).containsAll(List.of("EGP 50.00", "Omar Hassan")));
        invoice.findViewById(R.id.cv_invoice_receipt_layout).performClick();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Base fare", "EGP 50.00")));
    }

    @Test
    public void lowRatingGoesThroughAnIssueToFeedback() throws Exception {
        openInvoice();
        rate(2);
        assertEquals(List.of("Driver", "Vehicle", "Fare", "Something else"), Screens.texts(issues));
        Screens.tap(root, "Vehicle");
        // The arrow lives in the row that holds the title text, so the lookup goes through the
        // title's parent; its drawable is kept by reference to detect the swap.
        ImageView vehicleArrow = (ImageView) ((View) Screens.find(issues, "Vehicle").getParent()).findViewById(R.id.right_arrow);
        Object up = vehicleArrow.getDrawable();
        Screens.tap(root, "Driver");   // the open issue closes, its arrow turns back down
        assertNotSame(up, vehicleArrow.getDrawable());
        assertEquals(List.of("Driver", "The driver was rude", "Unsafe driving", "Vehicle", "Fare", "Something else"), Screens.texts(issues));
        Screens.shot(root, "invoice_low_rating");

        Screens.tap(root, "Unsafe driving");
        // Robolectric does not start the next activity by itself, so the intent the invoice fired
        // is built into FeedbackActivity here.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(invoice).getNextStartedActivity()).setup().get();
        View screen = feedback.getWindow().getDecorView();
        assertTrue(Screens.texts(screen).containsAll(List.of("Unsafe driving", "Tell us where and how the driving felt unsafe.")));
        ((EditText) feedback.findViewById(R.id.et_feedback_input)).setText("Too fast on the ring road");
        Screens.shot(screen, "feedback");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // reviewed is given the feedback screen, because that screen sends the review and
        // finishes.
        JSONObject booking = reviewed(feedback);
        assertEquals("2", booking.getString("r"));
        JSONObject review = booking.getJSONObject("review");
        // A low review stores the parent issue as issue_category, the chosen child as
        // issue_sub_category and the typed text as review_msg.
        assertEquals("Driver", review.getString("issue_category"));
        assertEquals("Unsafe driving", review.getString("issue_sub_category"));
        assertEquals("Too fast on the ring road", review.getString("review_msg"));
    }

    @Test
    public void onlyCrossingTwoStarsSwapsTheViewsAndARefusedReviewStays() throws Exception {
        openInvoice();
        rate(2);
        rate(1);   // still low: no second fetch, the rows stay as they are
        // Idling 300 ms gives a second fetch time to add rows, so a count still at four shows none
        // happened.
        Screens.idleFor(300);
        assertEquals(4, issues.getChildCount());
        rate(4);
        // Going back above two stars shows the best-rating tags and hides the low-rating scroll
        // view.
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.ll_invoice_bestrating).getVisibility());
        assertEquals(View.GONE, invoice.findViewById(R.id.sv_invoice_less_rating_view).getVisibility());
        rate(2);   // low again: a fresh list, not appended to the old one
        assertEquals(List.of("Driver", "Vehicle", "Fare", "Something else"), Screens.texts(issues));
        // In the low-rating view the submit button is hidden; the review is sent from
        // FeedbackActivity instead.
        assertEquals(View.GONE, invoice.findViewById(R.id.submit_your_review_btn).getVisibility());

        Screens.tap(root, "Something else");   // no children: straight to the feedback
        Intent intent = shadowOf(invoice).getNextStartedActivity();
        // An issue without children sends no SUB_CATEGORY, and the feedback screen then shows its
        // general prompt.
        assertNull(intent.getStringExtra("SUB_CATEGORY"));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertTrue(Screens.texts(feedback.getWindow().getDecorView()).contains("Tell us what went wrong on this trip."));

        // Replacing the stored token with one the backend does not know makes the submit fail as
        // an expired session.
        new SessionManager(feedback).storeSessionToken("gone");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        Screens.waitFor(() -> "Session expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        // A refused review keeps the feedback screen open, starts nothing and leaves booking 5011
        // unrated.
        assertFalse(feedback.isFinishing());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals("0", Rider.booking(feedback, "5011").getString("r"));
        Screens.shot(feedback.getWindow().getDecorView(), "feedback_refused");
    }
}
