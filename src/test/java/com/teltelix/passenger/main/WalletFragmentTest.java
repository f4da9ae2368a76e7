/*
 * Checks the wallet screen in MainActivity against StubBackend: the balance row, the saved cards,
 * the preset amounts, the Add Money popup, and top-ups that are declined and then paid. Also
 * covered are amount validation, deleting a card, a new rider with no money or cards, and a stale
 * session sent back to SplashActivity. Two tests end with leaveBeforeTheReply, which cancels the
 * progress dialog and moves to About so the pending reply arrives after the wallet is gone; the
 * test passes as long as nothing throws.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetra.utilities.SessionManager;
import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletFragmentTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    private static String text(MainActivity main, int id) {
        // Reads the text of a TextView or an EditText by id.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps Add Money and returns the popup it shows. */
    private static Dialog addMoney(MainActivity main) {
        main.findViewById(R.id.add_money_button).performClick();
        // The popup is the latest dialog, either the confirmation or a validation message.
        return ShadowDialog.getLatestDialog();
    }

    /** Cancels the progress dialog, opens About and lets the pending reply arrive there. */
    private static void leaveBeforeTheReply(MainActivity main) throws Exception {
        // Cancelling the progress dialog is how the rider stops waiting.
        ShadowDialog.getLatestDialog().cancel();
        Rider.menu(main, "About");
        // One second lets the pending reply arrive while About is shown.
        Screens.idleFor(1000);
        assertEquals("About", text(main, R.id.fragment_title));
    }

    private static void waitForToast(final String part) throws Exception {
        // Matches part of the text, since the full messages come from the backend.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    @Test
    public void topUpFromTheMenuGrowsBalanceAndTitle() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        RecyclerView cards = Rider.wallet(main);
        // The seeded rider has EGP 250 and two cards.
        assertEquals("[Wallet balance (tap for history), EGP 250]", Screens.texts(main.findViewById(R.id.amount_layout)).toString());
        assertEquals(2, cards.getAdapter().getItemCount());
        assertTrue(Screens.texts(cards).containsAll(java.util.Arrays.asList("4242", "5454")));

        // Tapping the second card makes its token the one used for payment and marks it with the
        // arrow.
        cards.getChildAt(1).findViewById(R.id.card_type_info).performClick();
        assertEquals("card_seed_mc", new SessionManager(main).getCardToken());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.right_arrow3).getVisibility());
        // The second preset box fills in 200 and is itself marked selected.
        main.findViewById(R.id.amount_layout_second).performClick();
        assertEquals("200", text(main, R.id.amount_to_be_added));
        assertTrue(main.findViewById(R.id.amount_layout_second).isSelected());

        Dialog confirm = addMoney(main);
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("Do you want to add EGP 200 to your wallet from your card?"));
        // Right after reset, billing declines, so the balance stays EGP 250.
        confirm.findViewById(R.id.yes_button).performClick();
        waitForToast("declined");
        assertEquals("EGP 250", text(main, R.id.wallet_money));

        // Now billing pays: 250 + 200 gives EGP 450.
        StubBackend.setBillingPays(true);
        addMoney(main).findViewById(R.id.yes_button).performClick();
        Screens.waitFor(() -> text(main, R.id.wallet_money).equals("EGP 450"));
        // The Wallet menu entry's title carries the balance, so it changes too.
        assertEquals("Wallet (EGP 450)", main.menu_wallet.getTitle().toString());
        // A paid top-up clears the amount field, and the low-balance note stays hidden.
        assertEquals("", text(main, R.id.amount_to_be_added));
        assertEquals(View.GONE, main.findViewById(R.id.low_bal_text).getVisibility());
        Screens.shot(main.getWindow().getDecorView(), "wallet_topped_up");

        // the rider stops waiting for a top-up and leaves the wallet before its reply
        main.findViewById(R.id.amount_layout_second).performClick();
        addMoney(main).findViewById(R.id.yes_button).performClick();
        leaveBeforeTheReply(main);
    }

    @Test
    public void amountRulesAndDeletingACard() throws Exception {
        MainActivity main = Rider.main("rider-seed-session");
        RecyclerView cards = Rider.wallet(main);
        // Choosing the first card first, so Add Money reaches the amount checks.
        cards.getChildAt(0).findViewById(R.id.card_type_image).performClick();
        EditText amount = (EditText) main.findViewById(R.id.amount_to_be_added);
        // 99 is below the minimum of 100, "." gives the same message as a too-small amount, and an
        // empty field asks for an amount.
        String[][] cases = {{"99", "Please enter an amount of at least 100."}, {".", "Please enter an amount of at least 100."}, {"", "Please enter the amount to add."}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            Dialog popup = addMoney(main);
            assertTrue(popup.isShowing());
            assertTrue(Screens.texts(popup.getWindow().getDecorView()).contains(c[1]));
            // Yes only closes a validation popup, so the next case starts clean.
            popup.findViewById(R.id.yes_button).performClick();
        }
        amount.setText("500");   // a typed preset amount is highlighted too
        assertTrue(main.findViewById(R.id.amount_layout_third).isSelected());
        // Only the matching box is selected; the first stays unselected.
        assertFalse(main.findViewById(R.id.amount_layout_first).isSelected());

        // Tapping this icon on card 0, which ends in 4242, asks to delete that card.
        cards.getChildAt(0).findViewById(R.id.payment_method_imageView).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("Delete Card"));
        confirm.findViewById(R.id.yes_button).performClick();
        waitForToast("Card deleted.");
        // Waits for both the adapter count and the laid-out rows, so the texts read next are those
        // of one card.
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 1 && cards.getChildCount() == 1);
        assertEquals("[Card ending in, 5454, Remove]", Screens.texts(cards).toString());
        assertEquals("card_seed_mc", new SessionManager(main).getCardToken());   // the one card left is chosen

        // the rider stops waiting for a delete and leaves the wallet before its reply
        cards.getChildAt(0).findViewById(R.id.payment_method_imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        leaveBeforeTheReply(main);
    }

    @Test
    public void newRiderSeesLowBalanceAndMustAddACard() throws Exception {
        // Set before the reset, so the reset loads the new rider's seed; the finally block clears
        // it and resets again so later tests get the usual seed.
        System.setProperty("backend.seed", "src/test/resources/new-rider-seed.json");
        try {
            StubBackend.reset();
            MainActivity main = Rider.main("new-rider-session");
            // Written before the wallet opens, so its preset boxes are built from this list.
            new SessionManager(main).setDefaultWallet("[\"0\",\"100\",\"200\"]");   // two presets: no third box
            RecyclerView cards = Rider.wallet(main);
            assertTrue(main.findViewById(R.id.amount_layout_second).isShown());
            assertFalse(main.findViewById(R.id.amount_layout_third).isShown());
            assertEquals("EGP 0", text(main, R.id.wallet_money));
            assertEquals(View.VISIBLE, main.findViewById(R.id.low_bal_text).getVisibility());
            // With no cards, the card list is hidden.
            assertEquals(View.GONE, cards.getVisibility());
            main.findViewById(R.id.amount_layout_first).performClick();
            main.findViewById(R.id.add_money_button).performClick();
            // Add Money stops at the missing card, before any popup.
            assertEquals("Please add a card first.", ShadowToast.getTextOfLatestToast());
            Screens.shot(main.getWindow().getDecorView(), "wallet_new_rider");
        } finally {
            System.clearProperty("backend.seed");
            StubBackend.reset();
        }
    }

    @Test
    public void lostSessionGoesBackToTheSplash() throws Exception {
        MainActivity main = Rider.main("stale-session");
        // Reaching the wallet item's title needs its current balance.
        Rider.menu(main, "Wallet (EGP 250)");
        waitForToast("Session expired");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags, so the splash starts a new task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
