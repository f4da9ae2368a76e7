/*
 * Shows a finished trip's fare breakdown in a dialog with no title bar and a transparent window
 * background. The constructor only stores the context and the raw invoice JSON. onCreate inflates
 * the layout and then calls initializeVariables, which looks up every view, applies fonts, parses
 * the JSON with Gson into an InvoiceResponse and fills each receipt row from its invoice fields.
 * Most optional rows are hidden when their field is empty or not positive. The tip and wallet rows
 * are instead only set visible when they have an amount. The close button dismisses the dialog.
 */
package com.teltelix.passenger.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.InvoiceResponse;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/** passenger app bill receipt dialog is for displaying the amount
 * bifurcation to the passenger who finished the trip
 * getting all the amount details through invoice string response
 *
 */
class ReceiptDialog extends Dialog
{

    /**
     * Kept as a field because initializeVariables runs later, from onCreate, and needs it for
     * fonts, string resources and the SessionManager.
     */
    private Context context;
    /**
     * Raw invoice JSON, held unparsed until onCreate runs, so a bad payload only fails when the
     * dialog is first shown.
     */
    private String invoiceData;

    /**
     * Stores both arguments and does nothing else; no view or JSON work can happen before onCreate
     * inflates the layout.
     */
    ReceiptDialog(Context context,String invoiceData)
    {
        super(context);
        this.context=context;
        this.invoiceData=invoiceData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invoice_receipt);
        // Replaces the default dialog window background, so only what the inflated layout draws is
        // visible around the receipt.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Runs after setContentView because every findViewById inside it needs the inflated
        // layout, or it would return null.
        initializeVariables();
    }
    private void initializeVariables()
    {
        // The instance supplies round, receiptTimeFormat and getDurationString, while fonts and
        // currency text go through static Utility methods.
        Utility utility = new Utility();
        // Supplies the distance unit shown in the distance label and the last four card digits
        // shown for card payments.
        SessionManager sessionManager = new SessionManager(context);
        TextView tv_invoice_receipt_details = (TextView) findViewById(R.id.tv_invoice_receipt_details);
        TextView tv_invoice_pick_date = (TextView) findViewById(R.id.tv_invoice_pick_date);
        TextView tv_invoice_drop_date = (TextView) findViewById(R.id.tv_invoice_drop_date);
        TextView tv_invoice_pick_address = (TextView) findViewById(R.id.tv_invoice_pick_address);
        TextView tv_invoice_drop_address = (TextView) findViewById(R.id.tv_invoice_drop_address);
        TextView tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
        TextView tv_invoice_base_fee_txt = (TextView) findViewById(R.id.tv_invoice_base_fee_txt);
        TextView id_invoice_waiting_time = (TextView) findViewById(R.id.id_invoice_waiting_time);
        RelativeLayout rl_invoice_waiting_time = (RelativeLayout) findViewById(R.id.rl_invoice_waiting_time);
        RelativeLayout rl_invoice_airport_layout = (RelativeLayout) findViewById(R.id.rl_invoice_airport_layout);
        RelativeLayout rl_invoice_discount_layout = (RelativeLayout) findViewById(R.id.rl_invoice_discount_layout);
        RelativeLayout rl_invoice_previous_due_layout = (RelativeLayout) findViewById(R.id.rl_invoice_previous_due_layout);
        RelativeLayout rl_invoice_due_layout = (RelativeLayout) findViewById(R.id.rl_invoice_due_layout);
        RelativeLayout rl_invoice_collection_layout = (RelativeLayout) findViewById(R.id.rl_invoice_collection_layout);
        RelativeLayout rl_invoice_wallet_layout = (RelativeLayout) findViewById(R.id.rl_invoice_wallet_layout);
        RelativeLayout rl_invoice_wallet_transaction = (RelativeLayout) findViewById(R.id.rl_invoice_wallet_transaction);
        RelativeLayout rl_invoice_tip_layout = (RelativeLayout) findViewById(R.id.rl_invoice_tip_layout);

        TextView tv_invoice_waiting_time_qty = (TextView) findViewById(R.id.tv_invoice_waiting_time_qty);
        TextView tv_invoice_distance_txt = (TextView) findViewById(R.id.tv_invoice_distance_txt);
        TextView tv_invoice_distance_amt = (TextView) findViewById(R.id.tv_invoice_distance_amt);
        TextView tv_invoice_time_txt = (TextView) findViewById(R.id.tv_invoice_time_txt);
        TextView tv_invoice_time_value = (TextView) findViewById(R.id.tv_invoice_time_value);
        TextView tv_invoice_airport_txt = (TextView) findViewById(R.id.tv_invoice_airport_txt);
        TextView tv_invoice_airport_value = (TextView) findViewById(R.id.tv_invoice_airport_value);
        TextView tv_invoice_total_txt = (TextView) findViewById(R.id.tv_invoice_total_txt);
        TextView tv_invoice_total_value = (TextView) findViewById(R.id.tv_invoice_total_value);
        TextView tv_invoice_discount_txt = (TextView) findViewById(R.id.tv_invoice_discount_txt);
        TextView tv_invoice_discount_value = (TextView) findViewById(R.id.tv_invoice_discount_value);
        TextView tv_invoice_previous_due_txt = (TextView) findViewById(R.id.tv_invoice_previous_due_txt);
        TextView tv_invoice_previous_due_value = (TextView) findViewById(R.id.tv_invoice_previous_due_value);
        TextView tv_invoice_due_txt = (TextView) findViewById(R.id.tv_invoice_due_txt);
        TextView tv_invoice_due_value = (TextView) findViewById(R.id.tv_invoice_due_value);
        TextView tv_invoice_pay_method = (TextView) findViewById(R.id.tv_invoice_pay_method);
        TextView tv_invoice_collection_txt = (TextView) findViewById(R.id.tv_invoice_collection_txt);
        TextView tv_invoice_collection_value = (TextView) findViewById(R.id.tv_invoice_collection_value);
        TextView tv_invoice_wallet_txt = (TextView) findViewById(R.id.tv_invoice_wallet_txt);
        TextView tv_invoice_wallet_value = (TextView) findViewById(R.id.tv_invoice_wallet_value);
        TextView tv_invoice_wallet_transaction_txt = (TextView) findViewById(R.id.tv_invoice_wallet_transaction_txt);
        TextView rl_invoice_wallet_transaction_value = (TextView) findViewById(R.id.rl_invoice_wallet_transaction_value);

        TextView tv_invoice_base_fee_amt = (TextView) findViewById(R.id.tv_invoice_base_fee_amt);
        TextView tv_invoice_tip_txt = (TextView) findViewById(R.id.tv_invoice_tip_txt);
        TextView tv_invoice_tip_value = (TextView) findViewById(R.id.tv_invoice_tip_value);
        // Close control; its listener below is the dialog's only explicit dismiss path here.
        ImageView iv_invoice_close_button = (ImageView) findViewById(R.id.iv_invoice_close_button);

        //setting the Fonts for the controls
        Utility.setTypefaceHindSemiBold(context, tv_invoice_receipt_details);
        Utility.setTypefaceHindMedium(context, tv_invoice_pick_date);
        Utility.setTypefaceHindMedium(context, tv_invoice_drop_date);
        Utility.setTypefaceMuliRegular(context, tv_invoice_pick_address);
        Utility.setTypefaceMuliRegular(context, tv_invoice_drop_address);
        Utility.setTypefaceHindSemiBold(context, tv_invoice_title);
        Utility.setTypefaceHindMedium(context, tv_invoice_base_fee_txt);
        Utility.setTypefaceHindMedium(context, id_invoice_waiting_time);
        Utility.setTypefaceHindMedium(context, tv_invoice_waiting_time_qty);
        Utility.setTypefaceHindMedium(context, tv_invoice_distance_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_distance_amt);
        Utility.setTypefaceHindMedium(context, tv_invoice_time_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_time_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_airport_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_tip_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_tip_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_airport_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_total_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_total_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_discount_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_discount_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_previous_due_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_previous_due_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_due_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_due_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_pay_method);
        Utility.setTypefaceHindMedium(context, tv_invoice_collection_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_collection_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_wallet_txt);
        Utility.setTypefaceHindMedium(context, tv_invoice_wallet_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_wallet_transaction_txt);
        Utility.setTypefaceHindMedium(context, rl_invoice_wallet_transaction_value);
        Utility.setTypefaceHindMedium(context, tv_invoice_base_fee_amt);

        // Selecting the address views lets a marquee ellipsize, where the layout sets one, scroll
        // addresses too long for one line.
        tv_invoice_pick_address.setSelected(true);
        tv_invoice_drop_address.setSelected(true);
        iv_invoice_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog; nothing else is cleaned up, since no state outlives the
                // views.
                dismiss();
            }
        });
        Gson gson = new Gson();
        // Every later step reads through data.getData().getInvoice(), so the JSON must contain
        // those nested objects. Amount fields arrive as strings, and any non-empty one that is not
        // numeric makes Double.parseDouble throw.
        InvoiceResponse data = gson.fromJson(invoiceData, InvoiceResponse.class);
        tv_invoice_pick_date.setText(utility.receiptTimeFormat(data.getData().getInvoice().getPickupDt()));
        tv_invoice_drop_date.setText(utility.receiptTimeFormat(data.getData().getInvoice().getDropDt()));
        tv_invoice_pick_address.setText(data.getData().getAddr1());
        tv_invoice_drop_address.setText(data.getData().getDropAddr1());
        // An empty base fee leaves the amount view as the layout has it. Otherwise the parsed
        // value is rounded and handed to setCurrencyDirection, which writes it into the view.
        if(!data.getData().getInvoice().getBaseFee().equals("")) {
            Utility.setCurrencyDirection(tv_invoice_base_fee_amt,context, utility.round(Double.parseDouble(data.getData().getInvoice().getBaseFee())));
        }
        // An empty waiting fee hides the row. A fee that parses to zero, such as "0" or "0.00",
        // also hides it, and any other value is shown.
        if(!data.getData().getInvoice().getWaitingFee().equals("")) {
            if(!(Double.parseDouble(data.getData().getInvoice().getWaitingFee())==0)) {
                Utility.setCurrencyDirection(tv_invoice_waiting_time_qty,context,utility.round(Double.parseDouble(data.getData().getInvoice().getWaitingFee())));
            }else{
                rl_invoice_waiting_time.setVisibility(View.GONE);
            }
            // The label is updated whenever the waiting time is non-empty, even on a row just
            // hidden. The time goes through Integer.parseInt, so a value like "1.5" throws.
            if (!data.getData().getInvoice().getWaitingTime().equals("")) {
                id_invoice_waiting_time.setText(context.getString(R.string.waitingtime)+"("+ utility.getDurationString(Integer.parseInt(data.getData().getInvoice().getWaitingTime())) + ")");
            }

        }else{
            rl_invoice_waiting_time.setVisibility(View.GONE);
        }
        // Unlike the optional rows, the distance fee has no empty check and must always parse as a
        // number.
        Utility.setCurrencyDirection(tv_invoice_distance_amt,context, utility.round(Double.parseDouble(data.getData().getInvoice().getDistanceFee())));
        // A missing or empty distance or duration leaves its label as the layout has it.
        if(data.getData().getInvoice().getDis() != null && !data.getData().getInvoice().getDis().equals(""))
        tv_invoice_distance_txt.setText(context.getString(R.string.distance)+"("+utility.round(Double.parseDouble(data.getData().getInvoice().getDis())) +" "+ sessionManager.getDistanceParam()+")");
        // The duration is parsed as a whole integer before getDurationString formats it into the
        // label's parentheses.
        if(data.getData().getInvoice().getDur() != null && !data.getData().getInvoice().getDur().equals(""))
        tv_invoice_time_txt.setText(context.getString(R.string.time)+"(" + utility.getDurationString(Integer.parseInt(data.getData().getInvoice().getDur())) + ")");
        // Like the distance fee, the time fee is read unconditionally and must be numeric.
        Utility.setCurrencyDirection(tv_invoice_time_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getTimeFee())));
        // The extra-charge row is kept only for a fee above zero, so empty, zero and negative
        // values all hide it. When it is shown, its label comes from the invoice's extra charge
        // title, not from a string resource.
        if(!data.getData().getInvoice().getAirportFee().equals("")) {
            if(Double.parseDouble(data.getData().getInvoice().getAirportFee())>0) {
                tv_invoice_airport_txt.setText(data.getData().getInvoice().getExtraChargeTitle());
                Utility.setCurrencyDirection(tv_invoice_airport_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getAirportFee())));
            }else{
                rl_invoice_airport_layout.setVisibility(View.GONE);
            }
        }else{
            rl_invoice_airport_layout.setVisibility(View.GONE);
        }
        // The subtotal is always written and, like the distance and time fees, must be numeric.
        Utility.setCurrencyDirection(tv_invoice_total_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getSubTotal())));
        // The promo code label is set independently of the amount. If the discount value turns out
        // empty or not positive, the row holding this label is hidden below anyway.
        if(!data.getData().getInvoice().getCode().equals("")) {
            tv_invoice_discount_txt.setText(context.getString(R.string.discount) + " (" + data.getData().getInvoice().getCode() + ")");
        }
        // Keeps the discount row only for a value above zero; for example "0" or "-1" both hide
        // it.
        if(!data.getData().getInvoice().getDiscountVal().equals("")) {
            if(Double.parseDouble(data.getData().getInvoice().getDiscountVal())>0) {
                Utility.setCurrencyDirection(tv_invoice_discount_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getDiscountVal())));
            }else{
                rl_invoice_discount_layout.setVisibility(View.GONE);
            }
        }else{
            rl_invoice_discount_layout.setVisibility(View.GONE);
        }
        // The previous-due row follows the same rule: it is shown only when the parsed value is
        // greater than zero.
        if(!data.getData().getInvoice().getSumOfLastDue().equals("")) {
            if(Double.parseDouble(data.getData().getInvoice().getSumOfLastDue())>0) {
                Utility.setCurrencyDirection(tv_invoice_previous_due_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getSumOfLastDue())));
            }else{
                rl_invoice_previous_due_layout.setVisibility(View.GONE);
            }
        }else{
            rl_invoice_previous_due_layout.setVisibility(View.GONE);
        }
        // The due-payment row follows the same rule: empty or not-positive values hide it.
        if(!data.getData().getInvoice().getDuePayment().equals("")) {
            if(Double.parseDouble(data.getData().getInvoice().getDuePayment())>0) {
                Utility.setCurrencyDirection(tv_invoice_due_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getDuePayment())));
            }else{
                rl_invoice_due_layout.setVisibility(View.GONE);
            }
        }else{
            rl_invoice_due_layout.setVisibility(View.GONE);
        }
        // Payment type "2" shows the cash-collected amount. Any other pay type shows the card
        // deduction, labelled with the stored last four digits, when it is positive.
        if(data.getData().getInvoice().getPayType().equals("2")){
            // The cash branch keeps the collection label as the layout has it and only fills in
            // the amount.
            if(!data.getData().getInvoice().getCashCollected().equals("")){
                if(Double.parseDouble(data.getData().getInvoice().getCashCollected())>0) {
                    Utility.setCurrencyDirection(tv_invoice_collection_value, context, utility.round(Double.parseDouble(data.getData().getInvoice().getCashCollected())));
                }else{
                    rl_invoice_collection_layout.setVisibility(View.GONE);
                }

            }else{
                rl_invoice_collection_layout.setVisibility(View.GONE);
            }
        }else {
            // The card branch reads the last four digits from the session, not from the invoice.
            // An empty or not-positive deduction hides the same collection row used for cash.
            if(!data.getData().getInvoice().getCardDeduct().equals("")){
                if(Double.parseDouble(data.getData().getInvoice().getCardDeduct())>0) {
                    tv_invoice_collection_txt.setText(context.getString(R.string.collected) + " *" + sessionManager.getLast4());
                    Utility.setCurrencyDirection(tv_invoice_collection_value, context, utility.round(Double.parseDouble(data.getData().getInvoice().getCardDeduct())));
                }else{
                    rl_invoice_collection_layout.setVisibility(View.GONE);
                }
            }else{
                rl_invoice_collection_layout.setVisibility(View.GONE);
            }
        }
        // The tip row is never hidden here; it is only set visible when the tip is above zero. An
        // empty, zero or negative tip leaves the row at the layout's own visibility.
        if(!data.getData().getInvoice().getTip().equals(""))
        {
            if(Double.parseDouble(data.getData().getInvoice().getTip())>0){
                rl_invoice_tip_layout.setVisibility(View.VISIBLE);
                Utility.setCurrencyDirection(tv_invoice_tip_value, context, utility.round(Double.parseDouble(data.getData().getInvoice().getTip())));
            }
        }
        // The test is on the text, not the number: only exactly "" and "0" are skipped. So "0.00"
        // or a negative value still makes the row visible and is shown after rounding.
        if(!data.getData().getInvoice().getWalletDeducted().equals("") && !data.getData().getInvoice().getWalletDeducted().equals("0")){
            rl_invoice_wallet_layout.setVisibility(View.VISIBLE);
            Utility.setCurrencyDirection(tv_invoice_wallet_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getWalletDeducted())));
        }
        // Uses the same text-based rule as the wallet-deducted row. Any other value, including a
        // negative one, makes the transaction row visible and is written through
        // setCurrencyDirection.
        if(!data.getData().getInvoice().getWalletDebitCredit().equals("") && !data.getData().getInvoice().getWalletDebitCredit().equals("0")){
            rl_invoice_wallet_transaction.setVisibility(View.VISIBLE);
            Utility.setCurrencyDirection(rl_invoice_wallet_transaction_value,context, utility.round(Double.parseDouble(data.getData().getInvoice().getWalletDebitCredit())));
        }
    }
}
