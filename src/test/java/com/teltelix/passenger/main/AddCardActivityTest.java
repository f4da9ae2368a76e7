/*
 * Tests the add-card screen under Robolectric against StubBackend: a typed card that is saved and
 * then listed in the wallet, popups for missing and invalid details, a card.io scan that has
 * already expired, and a scan result that fills the fields and is saved. The helpers type, told
 * and scan drive the screen as a rider would. The tests then read back the spinners, popups,
 * toasts and result code. Each test starts StubBackend and resets it before it runs.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.Calendar;

import backend.StubBackend;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCardActivityTest {
    /**
     * Read from the clock when the class loads, so the expiry years below follow the current year:
     * YEAR - 1 is last year and YEAR + 3 is three years ahead.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** Types the card; month and year are picked from the spinners (year index 1 is this year). */
    private static void type(AddCardActivity add, String number, int month, int yearIndex, String cvv) {
        ((EditText) add.findViewById(R.id.card_number)).setText(number);
        ((Spinner) add.findViewById(R.id.month_spinner)).setSelection(month);
        ((Spinner) add.findViewById(R.id.year_spinner)).setSelection(yearIndex);
        ((EditText) add.findViewById(R.id.cvv_et)).setText(cvv);
        // Runs the work that setSelection and setText leave posted on the main looper, before the
        // caller taps Done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps Done and returns the text of the latest dialog. It dismisses the dialog, so a later
     * call reads the popup that its own tap opens.
     */
    private static String told(AddCardActivity add) {
        add.findViewById(R.id.done).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        String text = ((TextView) popup.findViewById(R.id.text_for_popup)).getText().toString();
        popup.dismiss();
        return text;
    }

    /** Taps Scan card and returns card.io's result to the screen. */
    private static void scan(AddCardActivity add, CreditCard card) {
        Screens.tap(add.getWindow().getDecorView(), "Scan card");
        // Takes the intent that the tap started for a result; it must open card.io and require an
        // expiry date.
        Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scanIntent.getComponent().getClassName());
        assertTrue(scanIntent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false));
        // Hands back RESULT_OK with the card under EXTRA_SCAN_RESULT, the key that card.io returns
        // a scan in.
        shadowOf(add).receiveResult(scanIntent, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
    }

    @Test
    public void typedCardIsSavedAndTheWalletListsThree() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        RecyclerView cards = Rider.wallet(main);
        // The add-card row starts AddCardActivity for a result. The same request intent builds the
        // screen here and later carries the result back to main.
        main.findViewById(R.id.add_card_layout).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, request).setup().get();
        // Month 12 and year index 2, which is one year after this year by the note on type; the
        // number is typed in groups of four with spaces.
        type(add, "5555 5555 5555 4444", 12, 2, "123");
        add.findViewById(R.id.done).performClick();
        // Saving goes through the backend on another thread, so the test waits until the screen
        // finishes.
        Screens.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Both counts are awaited: the adapter must hold the two cards already saved, ending 4242
        // and 5454, plus the new one, and the list must have laid out three rows before their
        // texts are read. The typed 5555 5555 5555 4444 shows as 4444.
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 3 && cards.getChildCount() == 3);
        assertEquals("Card added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(cards).containsAll(java.util.Arrays.asList("4242", "5454", "4444")));
        Screens.shot(main.getWindow().getDecorView(), "wallet_three_cards");
    }

    @Test
    public void missingInvalidAndExpiredDetailsAreTold() throws Exception {
        Rider.signIn("rider-seed-session");
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // Done with nothing typed gives the fill-in message. The number below is one digit off
        // 4242 4242 4242 4242 and is refused as invalid.
        assertEquals("Please fill in all the card details.", told(add));
        type(add, "4242 4242 4242 4241", 12, 1, "123");
        assertEquals("The card details are not valid.", told(add));
        // A scan with last year's expiry is refused with a toast, the year spinner stays on this
        // year and the screen stays open.
        scan(add, new CreditCard("4242424242424242", 5, YEAR - 1, null));
        assertEquals("The card's expiry year is out of range.", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(YEAR), ((Spinner) add.findViewById(R.id.year_spinner)).getSelectedItem());
        assertFalse(add.isFinishing());
    }

    @Test
    public void scanResultFillsTheFields() throws Exception {
        Rider.signIn("rider-seed-session");
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // A scan that carries a CVV fills all four fields; month 8 shows as "8", with no leading
        // zero.
        scan(add, new CreditCard("4000056655665556", 8, YEAR + 3, "321"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4000056655665556", ((EditText) add.findViewById(R.id.card_number)).getText().toString());
        assertEquals("8", ((Spinner) add.findViewById(R.id.month_spinner)).getSelectedItem());
        assertEquals(String.valueOf(YEAR + 3), ((Spinner) add.findViewById(R.id.year_spinner)).getSelectedItem());
        assertEquals("321", ((EditText) add.findViewById(R.id.cvv_et)).getText().toString());
        Screens.shot(add.getWindow().getDecorView(), "add_card_scanned");
        // The scanned details are enough for Done to save the card and finish with RESULT_OK.
        add.findViewById(R.id.done).performClick();
        Screens.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
