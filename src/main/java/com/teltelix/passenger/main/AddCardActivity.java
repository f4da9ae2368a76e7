/*
 * Collects a card's number, expiry and CVV, either typed in or scanned with card.io, and turns
 * them into a Stripe token. It then posts that token to the app server's addCard endpoint and
 * closes with RESULT_OK when the server accepts it. Control runs from onCreate through intialize
 * and cardIntializer, then from the done button through validateManualEntry and saveCreditCard to
 * the Stripe callback, and finally to BackGroundAddCard. The spinner positions month_pointer and
 * year_pointer are shared state, set by the spinner listeners and by onActivityResult and read
 * when the card is saved. The same holds for access_token, which is set in the token callback
 * before BackGroundAddCard sends it.
 */
package com.teltelix.passenger.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1 class="header">Add card class</h1> This class is use to add ap Credit card
 */
public class AddCardActivity extends AppCompatActivity implements View.OnClickListener {
    private Spinner month_spinner, year_spinner;
    /**
     * Spinner entries: index 0 of each list is a prompt string, followed by the values the user
     * can choose.
     */
    private List<String> month, year;
    private ArrayAdapter<String> yearDataAdapter;
    private EditText card_man;
    private EditText month_man, year_man, cvc_man;
    /**
     * Positions chosen in month_spinner and year_spinner. A value of 0 means the prompt is still
     * selected, which validateManualEntry rejects.
     */
    private int month_pointer, year_pointer;
    /**
     * dialogL covers the addCard server call, and progressFragment covers the Stripe token
     * request.
     */
    ProgressDialog dialogL;
    private ProgressDialog progressFragment;
    /**
     * Id of the Stripe token, stored in the createToken success callback just before
     * BackGroundAddCard puts it in the request body.
     */
    String access_token;

    SessionManager sessionManager;


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addcard_activity);
        // intialize must run before cardIntializer, because cardIntializer sets adapters on
        // month_spinner and year_spinner, which intialize looks up.
        intialize();
        cardIntializer();
        progressFragment = Utility.GetProcessDialogNew(AddCardActivity.this,
                getString(R.string.progress_dialog_text));
    }

    /**
     * First and last expiry year offered: the current year and twenty years after it.
     * onActivityResult also uses them to accept or reject a scanned expiry year.
     */
    private int startyy, stopyy;

    /**
     * Card intializer.
     */
    private void cardIntializer() {
        month = new ArrayList<String>();
        year = new ArrayList<String>();
        // After the prompt, month p sits at position p (position 3 holds "3"), so a spinner
        // position equals the month number.
        if (month.size() == 0) {

            month.add(getString(R.string.text_month));
            for (int i = 1; i <= 12; i++) {
                month.add("" + i);
            }
        }
        // With current year Y, the year list becomes the prompt followed by Y through Y+20, which
        // is 22 entries, so position p holds year Y+p-1.
        startyy = getYear();
        stopyy = startyy + 20;
        if (year.size() == 0) {

            year.add(getString(R.string.text_date));
            for (int i = startyy; i <= stopyy; i++) {
                year.add("" + i);
                Log.d("year_of_date", "\t" + i);
            }
        }
        ArrayAdapter<String> monthDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month);
        monthDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month_spinner.setAdapter(monthDataAdapter);
        yearDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, year);
        yearDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year_spinner.setAdapter(yearDataAdapter);
        // The listeners only record the position; the value itself is looked up in month or year
        // when the card is saved.
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                month_pointer = position;
                Log.d("month_selected", "month position " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        year_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                year_pointer = position;
                Log.d("month_selected", "date position " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    private int getYear() {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so Integer.parseInt can read the formatted year.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy", Locale.US);
        String datetime = dateformat.format(c.getTime());
        Log.d("year_of_date", datetime);
        System.out.println(datetime);
        return Integer.parseInt(datetime);
    }

    /**
     * Intialize.
     */
    private void intialize() {
        Utility.setStatusBarColor(AddCardActivity.this);
        ImageButton back = (ImageButton) findViewById(R.id.back_img);
        RelativeLayout rl_signin = (RelativeLayout) findViewById(R.id.rl_signin);
        Button done = (Button) findViewById(R.id.done);
        card_man = (EditText) findViewById(R.id.card_number);
        cvc_man = (EditText) findViewById(R.id.cvv_et);
        month_man = (EditText) findViewById(R.id.month_tv);
        year_man = (EditText) findViewById(R.id.year_tv);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.text_payment));
        month_spinner = (Spinner) findViewById(R.id.month_spinner);
        year_spinner = (Spinner) findViewById(R.id.year_spinner);
        sessionManager = new SessionManager(this);
        back.setOnClickListener(this);
        rl_signin.setOnClickListener(this);
        done.setOnClickListener(this);
        Utility.setLanguageSupport(AddCardActivity.this);
        // For language code "ar" the back icon is mirrored horizontally.
        if (sessionManager.getLanguageCode().equals("ar"))
            back.setScaleX(-1);
        Utility.setTypefaceMuliRegular(AddCardActivity.this, title);
    }

    @Override
    public void onClick(View v) {
        // The back image and the rl_signin area both close the screen with the same slide
        // animation and set no result.
        if (v.getId() == R.id.back_img) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (v.getId() == R.id.rl_signin) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
        if (v.getId() == R.id.done) {
            // When validation fails, the type_are_valid alert is shown and nothing is sent.
            if (validateManualEntry()) {
                String expiryMonth, expiryYear;

                // The typed month is padded to two digits ("3" becomes "03"). A four-character
                // year keeps its last two characters; any other length leaves shortYear at "00".
                expiryMonth = month_man.getText().toString().trim();
                expiryYear = year_man.getText().toString().trim();

                if (expiryMonth.length() == 1) {
                    expiryMonth = "0" + expiryMonth;
                }
                String shortYear = "00";
                if (expiryYear.length() == 4) {
                    shortYear = expiryYear.substring(2);
                }
                String card_num = card_man.getText().toString().trim();
                // Removes every non-digit, so "1234 5678-9012" becomes "123456789012".
                card_num = card_num.replaceAll("\\D", "");
                Utility.printLog("card number in addcard entered");
                card_num = card_num.replace(" ", "");
                String cvv = cvc_man.getText().toString().trim();
                // The expiry month and year passed on come from the spinner lists at month_pointer
                // and year_pointer, not from the month_man and year_man text.
                saveCreditCard(card_num, month.get(month_pointer), year.get(year_pointer), cvv);
            } else {
                Utility.ShowAlert(getResources().getString(R.string.type_are_valid), AddCardActivity.this);
            }
        }
    }

    /**
     * validating the manual entry.
     */
    private boolean validateManualEntry() {
        // Checks only that the card number and CVV fields are non-empty and that neither spinner
        // is on its prompt. The number's format and the expiry are left to Card.validateCard in
        // saveCreditCard.
        return !((card_man.getText().toString().isEmpty()) || (month_pointer == 0) || (year_pointer == 0) || (cvc_man.getText().toString().isEmpty()));

    }

    public void onScanPress(View v) {
        Intent scanIntent = new Intent(AddCardActivity.this, CardIOActivity.class);

        // customize these values to suit your needs.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        // The scanner must read the expiry and CVV, asks for no postal code, and hides its own
        // manual-entry option.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);

        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        int MY_SCAN_REQUEST_CODE = 100;
        // The request code is not checked on return; onActivityResult recognises the scan by its
        // result extra instead.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries the scan extra is used; a result without it leaves the fields
        // unchanged.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            card_man.setText(scanResult.getFormattedCardNumber().toString().replace(" ", ""));
            Utility.printLog("card details " + scanResult.getRedactedCardNumber());
            // A zero expiry month means none was read. Otherwise the spinner position is set to
            // the month itself, because the month list puts month p at position p.
            if (scanResult.expiryMonth != 0) {
                month_man.setText("" + scanResult.expiryMonth);
                month_pointer = scanResult.expiryMonth;
                month_spinner.setSelection(month_pointer);
            }
            if (scanResult.expiryYear != 0) {
                // A scanned year outside startyy..stopyy shows the data_limit toast and leaves
                // year_pointer and the spinner as they were. A year inside the range is found by
                // indexOf, so for example startyy + 3 sits at position 4.
                if ((scanResult.expiryYear <= stopyy) && (scanResult.expiryYear >= startyy)) {
                    year_man.setText("" + scanResult.expiryYear);
                    year_pointer = year.indexOf("" + scanResult.expiryYear);
                    year_spinner.setSelection(year_pointer);
                } else {
                    Toast.makeText(AddCardActivity.this, "" + getString(R.string.data_limit), Toast.LENGTH_SHORT).show();
                }
                Log.d("year_pointer", year_pointer + " expiryYear " + scanResult.expiryYear);
            }
            if (scanResult.cvv != null) {
                cvc_man.setText("" + scanResult.cvv.toString());
            }
        }
    }


    /**
     * Save credit card.
     *
     * @param number    the number
     * @param monthS    the month s
     * @param year      the year
     * @param cvvSecond the cvv second
     */

    public void saveCreditCard(String number, String monthS, String year, String cvvSecond) {

        // Both strings come from non-prompt list entries, so Integer.parseInt gets a number;
        // validateManualEntry is what keeps the position-0 prompt text from reaching here.
        // Card.validateCard checks the card locally before any network call.
        Card card = new Card(number, Integer.parseInt(monthS), Integer.parseInt(year), cvvSecond);
        boolean validation = card.validateCard();
        if (validation) {

            // progressFragment stays on screen until one of the two callbacks dismisses it.
            progressFragment.show();
            //for saving the card to stripe server
            Stripe stripe = new Stripe();
            // The card details go to Stripe with the key stored in SessionManager; only the
            // resulting token id is sent on to the app server.
            stripe.createToken(
                    card, sessionManager.getStripeKey(),
                    new TokenCallback() {
                        public void onSuccess(Token token) {

                            access_token = token.getId();
                            progressFragment.dismiss();
                            // The server step runs only once a token exists and the network is
                            // available; otherwise an alert is shown and the token is not sent.
                            if (Utility.isNetworkAvailable(AddCardActivity.this))
                                BackGroundAddCard();
                            else
                                Utility.ShowAlert(AddCardActivity.this.getResources().getString(
                                        R.string.network_connection_is_not_available), AddCardActivity.this);
                        }

                        public void onError(Exception error) {
                            // Stripe's localised error message is shown as a toast, and the screen
                            // stays open for another try.
                            Toast.makeText(AddCardActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            progressFragment.dismiss();
                        }
                    });
        } else {
            Utility.ShowAlert(getResources().getString(R.string.card_data_are_invalid), AddCardActivity.this);
        }

    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-out as the back button, so either way of leaving looks alike.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void BackGroundAddCard() {
        // A new dialog is made on each call. Because it is cancelable, the user can hide it, but
        // that does not stop the request.
        dialogL = Utility.GetProcessDialogNew(this, getResources().getString(R.string.text_in_process));
        dialogL.setCancelable(true);
        if (dialogL != null)
            dialogL.show();
        // The body carries the session token, the device id, the Stripe token id and the current
        // GMT time from Utility.getCurrentGmtTime; it holds no card data.
        JSONObject jsonObject = new JSONObject();
        try {
            SessionManager session = new SessionManager(this);
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            jsonObject.put("ent_token", access_token);
            jsonObject.put("ent_date_time", curenttime);
            Utility.printLog("paras to otp " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequestObject.postRequest(getString(R.string.base_url) + "addCard", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("success for updated the addCard   " + result);
                if (dialogL != null)
                    dialogL.dismiss();
                try {
                    // A null result is reported with the same network message as a transport
                    // error.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String errFlag = jsonObject.getString("errFlag");
                        String errMsg = jsonObject.getString("errMsg");
                        // errFlag "0" means success: RESULT_OK is set for the calling activity and
                        // the screen closes. Any other flag shows the server's errMsg and leaves
                        // the screen open.
                        if (errFlag.equals("0")) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else
                            Utility.ShowAlert(errMsg, AddCardActivity.this);
                    } else
                        Utility.showToast(AddCardActivity.this, getResources().getString(R.string.network_connection_is_not_available));
                } catch (JSONException e) {
                    // A response that lacks errFlag or errMsg ends here; the dialog is already
                    // dismissed, so only a log remains.
                    Utility.printLog("Error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                if (dialogL != null)
                    dialogL.dismiss();
                // Any transport error shows the network message, and the user stays on the form.
                Utility.showToast(AddCardActivity.this, getResources().getString(R.string.network_connection_is_not_available));

            }
        });
    }

}
