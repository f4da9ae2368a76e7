/*
 * Verifies a phone number during sign-up and then creates the account. onCreate reads the sign-up
 * details from the intent extras and registers an SMS receiver that can fill the five one-digit
 * code boxes. It also wires the boxes so typing moves focus forward and delete moves it back. When
 * box five changes and all five hold text, BackgroundForValid_VerificationCode posts the joined
 * code; on success it either uploads the chosen photo first through uploadToAmazon or goes
 * straight to BackgroundTaskSignUp, which posts the full profile, stores the reply through
 * storeLogin and opens MainActivity. The dialogL field is shared by every request step, and
 * errFlag and errMsg hold the last parsed server reply.
 */
package com.teltelix.passenger.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import com.teltelix.passenger.R;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.pojo.LoginResponse;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.ReadSms;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.UploadAmazonS3;
import com.dalvetra.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-up fields are set once from the extras and read by every later request, so a value
 * missing from the intent stays null for the whole flow.
 */
public class SignupVerificationActivity extends AppCompatActivity {
    /**
     * Each box holds one digit of the code; their texts are joined in box order to build ent_code
     * for both the verification and the sign-up request.
     */
    private EditText otp_edittext1, otp_edittext2, otp_edittext3, otp_edittext4, otp_edittext5;
    TextView resend_verificationcode_bt;
    private ProgressDialog dialogL;
    SessionManager sessionManager;
    /**
     * Written by the resend and verify callbacks from the reply's errFlag and errMsg; each parsed
     * reply overwrites the previous values.
     */
    private String errFlag, errMsg;
    String firstName, lastName, email, password, country_code, mobileNo, referal, lat, longitude, type;
    /**
     * Taken from the BOOLEAN extra; when true, a successful verification uploads the photo before
     * sign-up, and the sign-up sends its bucket path as ent_propic.
     */
    boolean picSelected;
    /**
     * Static, so it is reachable without an instance of this activity; onCreate replaces it each
     * time the activity is created.
     */
    public static File mFileTemp;
    /**
     * Built once in initializations and shown again for every rejected code, with text_for_popup
     * holding the server's message.
     */
    private Dialog popupDialog;
    private TextView text_for_popup;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * this activity.
     */
    private ReadSms readSms;
    RelativeLayout signup_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verify_screen);
        // The bundle is null when the activity starts without extras; the string fields then stay
        // null and picSelected stays false.
        final Bundle bundle = getIntent().getExtras();
        // External storage is used only when its state is MEDIA_MOUNTED; otherwise the image file
        // goes under the app's private files directory.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "Ziride" + ".jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "Ziride" + ".jpg");
        }

        // ReadSms is subclassed inline so that its callback can reach the five boxes;
        // onSmsReceived gets the message text.
        readSms = new ReadSms() {
            @Override
            protected void onSmsReceived(String s) {
                Utility.printLog("received sms " + s);
                // The code is the message's last five digits; the text around them, such as a
                // closing full stop, is skipped. A message with fewer digits fills nothing.
                String filtered_string = s.replaceAll("\\D", "");
                // Digits anywhere in the message count, not just the code: "Code 48213, valid 10
                // min" becomes "4821310" after the filter and then "21310" here.
                filtered_string = filtered_string.substring(Math.max(filtered_string.length() - 5, 0));
                Utility.printLog("filtered string " + filtered_string);
                if (filtered_string.length() < 5) return;
                // Each setText fires that box's text watcher, which moves focus on; the last one,
                // on box five, finds every box filled and sends the code for verification with no
                // tap.
                otp_edittext1.setText(String.valueOf(filtered_string.charAt(0)));
                otp_edittext2.setText(String.valueOf(filtered_string.charAt(1)));
                otp_edittext3.setText(String.valueOf(filtered_string.charAt(2)));
                otp_edittext4.setText(String.valueOf(filtered_string.charAt(3)));
                otp_edittext5.setText(String.valueOf(filtered_string.charAt(4)));
            }
        };

        // Listens for the system SMS broadcast action; priority 1000 ranks this receiver ahead of
        // lower-priority receivers of that ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
        // Registered here and unregistered in onDestroy, so a code that arrives while the user
        // is in another app still fills the boxes.
        registerReceiver(readSms, intentFilter);


        if (bundle != null) {
            firstName = bundle.getString("FIRSTNAME");
            lastName = bundle.getString("LASTNAME");
            email = bundle.getString("EMAIL");
            password = bundle.getString("PASSWORD");
            mobileNo = bundle.getString("MOBILE");
            country_code = bundle.getString("COUNTRY_CODE");
            referal = bundle.getString("REFERAL");
            // getBoolean returns false when the key is absent, so no photo upload happens in that
            // case.
            picSelected = bundle.getBoolean("BOOLEAN");
            lat = bundle.getString("LATITUDE");
            longitude = bundle.getString("LONGITUDE");
            type = bundle.getString("TYPE");
            Utility.printLog("pic selected falg " + lat + " " + picSelected);

        }

        // Runs after the extras are read, because initializations builds the phone label from
        // country_code and mobileNo.
        initializations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is logged and ignored so destruction completes.
            unregisterReceiver(readSms);
        } catch (IllegalArgumentException ex) {
            Utility.printLog("exception " + ex);
        }
    }

    /**
     * Binds the views, builds the reusable popup, applies language-specific text, fonts and
     * mirroring, and attaches every listener; it relies on the extras fields already being set.
     */
    public void initializations() {
        Utility.setLanguageSupport(SignupVerificationActivity.this);
        Utility.setStatusBarColor(this);
        resend_verificationcode_bt = (TextView) findViewById(R.id.resend_verificationcode_bt);
        TextView enter_text = (TextView) findViewById(R.id.enter_text);
        TextView didnotSent = (TextView) findViewById(R.id.didnotSent);
        TextView title = (TextView) findViewById(R.id.title);
        TextView verification_code_text = (TextView) findViewById(R.id.verification_code_text);
        signup_back = (RelativeLayout) findViewById(R.id.signup_back);
        ImageButton back_btn = (ImageButton) findViewById(R.id.signup_back_btn);

        sessionManager = new SessionManager(SignupVerificationActivity.this);
        otp_edittext1 = (EditText) findViewById(R.id.otp_edittext1);
        otp_edittext2 = (EditText) findViewById(R.id.otp_edittext2);
        otp_edittext3 = (EditText) findViewById(R.id.otp_edittext3);
        otp_edittext4 = (EditText) findViewById(R.id.otp_edittext4);
        otp_edittext5 = (EditText) findViewById(R.id.otp_edittext5);
        // Focus starts in the first box so that typing begins at the first digit.
        otp_edittext1.requestFocus();

        title.setText(getString(R.string.verify));

        // Pressing delete in a box moves focus back one box, once per press (on key down).
        // Returning false lets the key still delete the character.
        otp_edittext5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otp_edittext4.requestFocus();
                }

                return false;
            }
        });
        otp_edittext4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otp_edittext3.requestFocus();
                }

                return false;
            }
        });
        otp_edittext3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otp_edittext2.requestFocus();
                }

                return false;
            }
        });
        otp_edittext2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otp_edittext1.requestFocus();
                }

                return false;
            }
        });


        //custom popup one button
        popupDialog = Utility.showPopupWithOneButton(SignupVerificationActivity.this);
        // These views are looked up inside the dialog, not the activity; title and button text are
        // fixed here, and only text_for_popup changes later.
        TextView title_popup = (TextView) popupDialog.findViewById(R.id.title_popup);
        text_for_popup = (TextView) popupDialog.findViewById(R.id.text_for_popup);
        TextView yes_button = (TextView) popupDialog.findViewById(R.id.yes_button);
        title_popup.setText(getResources().getString(R.string.information));
        yes_button.setText(getResources().getString(R.string.ok));

        // For Arabic the first character of country_code is dropped and a plus sign is appended:
        // "+20" with "5550100" shows "205550100+". This needs country_code to be non-null and
        // non-empty, because substring(1) is called on it. Other languages show country_code and
        // mobileNo joined as they are.
        if (sessionManager.getLanguageCode().equals("ar")) {
            didnotSent.setText(getResources().getString(R.string.didNotSent) + " " + country_code.substring(1) + mobileNo + "+");
        } else {
            didnotSent.setText(getResources().getString(R.string.didNotSent) + " " + country_code + mobileNo);
        }

        // The custom typefaces are applied only for English; other languages keep the fonts from
        // the layout.
        if (sessionManager.getLanguageCode().equals("en")) {
            Utility.setTypefaceMuliRegular(this, resend_verificationcode_bt);
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this, otp_edittext5);
            Utility.setTypefaceMuliRegular(this, otp_edittext4);
            Utility.setTypefaceMuliRegular(this, otp_edittext3);
            Utility.setTypefaceMuliRegular(this, otp_edittext2);
            Utility.setTypefaceMuliRegular(this, otp_edittext1);
            Utility.setTypefaceMuliRegular(this, didnotSent);
            Utility.setTypefaceMuliBold(this, verification_code_text);
            Utility.setTypefaceMuliBold(this, enter_text);
        }

        // Attached after the key listeners; both kinds work together on boxes two to five, one
        // moving focus forward on text changes and the other moving it back on delete.
        giveFocusToNextEditText();

        // Resend can be tapped any number of times; each tap creates a new progress dialog and
        // sends a new request.
        resend_verificationcode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BackgroundForGettingVerificationCode();
            }
        });

        // Both the back area and the optional back button close this screen with the same slide
        // animation as the system back key.
        signup_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.intro_slide_from_left_to_right, R.anim.intro_slide_from_right_to_left);
            }
        });

        // The layout may have no back button, hence the null check here and below.
        if (back_btn != null) {
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.intro_slide_from_left_to_right, R.anim.intro_slide_from_right_to_left);
                }
            });
        }

        // In Arabic the back arrow is flipped horizontally for the right-to-left layout.
        if (sessionManager.getLanguageCode().equals("ar")) {
            if (back_btn != null) {
                back_btn.setScaleX(-1);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish to replace the default exit animation with
        // the slide.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.intro_slide_from_left_to_right, R.anim.intro_slide_from_right_to_left);
    }

    /**
     * Each of boxes one to four moves focus to the next box after any change to its text,
     * including deletion or clearing; box five checks instead whether the code is complete.
     */
    private void giveFocusToNextEditText() {
        otp_edittext1.addTextChangedListener(new TextWatcher() {

            // Also fires when the text is cleared, so clearing box one hands focus to box two.
            public void afterTextChanged(Editable s) {
                otp_edittext2.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        otp_edittext2.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                otp_edittext3.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        otp_edittext3.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                otp_edittext4.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        otp_edittext4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                otp_edittext5.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        otp_edittext5.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Only box five's watcher sends the code, and only when every box holds non-blank
                // text; editing boxes one to four while box five is already full sends nothing
                // until box five changes again.
                if (otp_edittext1.getText().toString().trim().equals("") || otp_edittext2.getText().toString().trim().equals("") || otp_edittext3.getText().toString().trim().equals("") || otp_edittext4.getText().toString().trim().equals("") || otp_edittext5.getText().toString().trim().equals("")) {

                } else {
                    BackgroundForValid_VerificationCode();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Asks the server to send a new code to country_code plus mobileNo; the reply's message is
     * shown as a toast and the boxes are left as they are.
     */
    private void BackgroundForGettingVerificationCode() {

                dialogL = Utility.GetProcessDialogNew(SignupVerificationActivity.this, getResources().getString(R.string.label_dialog_message_id_new));
                dialogL.setCancelable(true);
                if (dialogL != null) {
                    // The final setCancelable(false) keeps the back key from closing the dialog
                    // before the reply arrives.
                    dialogL.setCancelable(false);
                    dialogL.show();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    // ent_mobile is the country code and number joined with no separator: "+20"
                    // and "5550100" give "+205550100"; ent_resend is always "1".
                    jsonObject.put("ent_mobile", country_code + mobileNo);
                    jsonObject.put("ent_language", sessionManager.getLanguage());
                    jsonObject.put("ent_resend", "1");
                    Utility.printLog("params to login " + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL is the baseurl string resource with the endpoint name appended; the
                // reply comes back through one of the two callbacks below.
                OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "getVerificationCode", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Utility.printLog("resposne from otp " + result);
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                errFlag = jsonObject.getString("errFlag");
                                errMsg = jsonObject.getString("errMsg");
                                if (dialogL != null)
                                    dialogL.dismiss();
                                // getString throws when the key is missing, so a null flag is not
                                // reached here; the catch below closes the dialog then. Any parsed
                                // reply shows the server's message, whether it reports success or
                                // failure.
                                if (errFlag != null) {
                                    Utility.showToast(SignupVerificationActivity.this, errMsg);
                                } else {
                                    Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                                }
                            } else {
                                if (dialogL != null)
                                    dialogL.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showToast(SignupVerificationActivity.this, getString(R.string.server_down));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            if (dialogL != null)
                                dialogL.dismiss();
                            Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Closes the dialog and shows the generic message; the error text from the
                        // request is not shown to the user.
                        dialogL.cancel();
                        Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                    }
                });


    }

    //BackgroundForValidating the VerificationCode
    private void BackgroundForValid_VerificationCode() {


                // Follows the same dialog pattern as the resend step, with the verifying message.
                // This dialog object stays in dialogL and is shown again by uploadToAmazon.
                dialogL = Utility.GetProcessDialogNew(SignupVerificationActivity.this, getResources().getString(R.string.verifying));
                dialogL.setCancelable(true);
                if (dialogL != null) {
                    dialogL.setCancelable(false);
                    dialogL.show();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    // The joined phone goes as ent_phone here, not ent_mobile as in the resend
                    // request.
                    jsonObject.put("ent_phone", country_code + mobileNo);
                    // ent_code is the five box texts in order: boxes holding 4, 8, 2, 1 and 3 give
                    // "48213". ent_register and ent_user_type are fixed values.
                    jsonObject.put("ent_code", otp_edittext1.getText().toString() + otp_edittext2.getText().toString() + otp_edittext3.getText().toString() + otp_edittext4.getText().toString() + otp_edittext5.getText().toString());
                    jsonObject.put("ent_language", sessionManager.getLanguage());
                    jsonObject.put("ent_register", "0");
                    jsonObject.put("ent_user_type", 2);
                    Utility.printLog("params to getverification code " + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "verifyPhone", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                errFlag = jsonObject.getString("errFlag");
                                errMsg = jsonObject.getString("errMsg");
                                if (dialogL != null)
                                    dialogL.dismiss();
                                if (errFlag != null) {
                                    // Only the flag "0" is treated as a correct code. The next
                                    // step depends on picSelected and needs a network connection;
                                    // without one a generic error toast is shown and the user
                                    // stays on this screen.
                                    if (errFlag.equals("0")) {
                                        if (picSelected) {
                                            if (Utility.isNetworkAvailable(SignupVerificationActivity.this)) {
                                                uploadToAmazon();
                                            } else {
                                                Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                                            }

                                        } else {
                                            if (Utility.isNetworkAvailable(SignupVerificationActivity.this)) {
                                                BackgroundTaskSignUp();
                                            } else {
                                                Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                                            }
                                        }
                                    } else {
                                        // A rejected code shows the server's message in the popup
                                        // and empties all five boxes.
                                        text_for_popup.setText(errMsg);
                                        popupDialog.show();
                                        // Each setText(null) fires that box's watcher, so clearing
                                        // walks focus from box one to box five; box five's check
                                        // then sees empty boxes and sends nothing.
                                        otp_edittext1.setText(null);
                                        otp_edittext2.setText(null);
                                        otp_edittext3.setText(null);
                                        otp_edittext4.setText(null);
                                        otp_edittext5.setText(null);
                                        // Called after the clearing so that focus ends in box one;
                                        // the watchers had left it in box five.
                                        otp_edittext1.requestFocus();
                                    }

                                } else {
                                    Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                                }
                            } else {
                                if (dialogL != null)
                                    dialogL.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showToast(SignupVerificationActivity.this, getString(R.string.server_down));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            if (dialogL != null)
                                dialogL.dismiss();
                            Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dialogL.cancel();
                        Utility.printLog("on error for the login " + error);
                        Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                    }
                });

    }

    /**
     * Uploads the photo under a name built from the phone number, then starts the sign-up request
     * on success. dialogL must already be set, as the verify step leaves it, because it is shown
     * here without being created.
     */
    private void uploadToAmazon() {
        dialogL.show();
        UploadAmazonS3 uploadAmazonS3 = UploadAmazonS3.getInstance(SignupVerificationActivity.this, getString(R.string.amazon_poolid));
        // The name passed to Utility.renameFile drops the first character of country_code: "+20"
        // and "5550100" give "205550100.jpg". The same name is appended to amazon_bucket_domain in
        // the sign-up request and in the stored profile image, so all three must stay in step.
        uploadAmazonS3.uploadData(getString(R.string.amazon_bucket), Utility.renameFile("Ziride" + ".jpg", (country_code.substring(1) + mobileNo + ".jpg")), new UploadAmazonS3.Upload_CallBack() {
            @Override
            public void sucess(String sucess) {
                // The network is checked again before sign-up; without it the dialog closes, a
                // generic error shows and no sign-up request is sent.
                if (Utility.isNetworkAvailable(SignupVerificationActivity.this)) {
                    dialogL.dismiss();
                    Utility.printLog("amazon upload success ");
                    BackgroundTaskSignUp();
                } else {
                    dialogL.dismiss();
                    Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                }

            }

            @Override
            public void error(String errormsg) {
                // A failed upload ends the flow here, and no sign-up request is sent.
                dialogL.dismiss();
                Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
            }
        });
    }

    /**
     * Posts the profile from the extras together with the verified code. On an errFlag of "0" it
     * stores the session through storeLogin and replaces this screen with MainActivity.
     */
    private void BackgroundTaskSignUp() {

        dialogL = Utility.GetProcessDialogNew(SignupVerificationActivity.this, getResources().getString(R.string.signup_txt));
        dialogL.setCancelable(true);
        if (dialogL != null) {
            dialogL.setCancelable(false);
            dialogL.show();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            Utility utility = new Utility();
            // The request time is taken from Utility's GMT clock and sent as ent_date_time.
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_first_name", firstName);
            jsonObject.put("ent_last_name", lastName);
            jsonObject.put("ent_email", email);
            jsonObject.put("ent_password", password);
            // Here the number and the country code go as separate fields, unlike the joined phone
            // in the verify and resend requests.
            jsonObject.put("ent_mobile", mobileNo);
            jsonObject.put("ent_country_code", country_code);
            // The coordinates from the extras are sent only when both are present; if either is
            // null, a fixed pair of default coordinates is sent instead.
            if (lat != null && longitude != null) {
                jsonObject.put("ent_latitude", lat);
                jsonObject.put("ent_longitude", longitude);
            } else {
                jsonObject.put("ent_latitude", "29.980087");
                jsonObject.put("ent_longitude", "30.9789833");
            }

            // The referral field is left out entirely when no referral was passed.
            if (referal != null) {
                jsonObject.put("ent_referral_code", referal);
            }
            jsonObject.put("ent_terms_cond", "true");
            jsonObject.put("ent_pricing_cond", "true");
            // The device id and push token are read from the session, not from the extras.
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_push_token", sessionManager.getRegistrationId());
            jsonObject.put("ent_device_type", "2");
            jsonObject.put("ent_date_time", curenttime);
            jsonObject.put("ent_login_type", type);
            jsonObject.put("ent_dev_model", Build.MODEL);
            jsonObject.put("ent_dev_os", Build.VERSION.RELEASE);
            jsonObject.put("ent_app_version", Utility.currentVersion(SignupVerificationActivity.this));
            jsonObject.put("ent_manf", Build.MANUFACTURER);
            // The code is sent again with the sign-up, built from the boxes as in the verify
            // request, so the boxes must still hold it at this point.
            jsonObject.put("ent_code", otp_edittext1.getText().toString() + otp_edittext2.getText().toString() + otp_edittext3.getText().toString() + otp_edittext4.getText().toString() + otp_edittext5.getText().toString());
            jsonObject.put("ent_device_type", "2");
            // The photo path matches the name uploaded in uploadToAmazon; without a photo an empty
            // string is sent.
            if (picSelected) {
                jsonObject.put("ent_propic", getString(R.string.amazon_bucket_domain) + country_code.substring(1) + mobileNo + ".jpg");
            } else {
                jsonObject.put("ent_propic", "");
            }

            jsonObject.put("ent_language", sessionManager.getLanguage());
            // log a copy without the password
            JSONObject logParams = new JSONObject(jsonObject.toString());
            // The removal touches only the parsed copy, so jsonObject, which is posted below,
            // still carries the password.
            logParams.remove("ent_password");
            Utility.printLog("params to getverification code " + logParams);
        } catch (JSONException e) {
            if (dialogL != null)
                dialogL.dismiss();
            Utility.printLog("params to getverification JSONException " + e);
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "slaveSignup", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    // Gson maps the reply onto LoginResponse; a null parse result goes to the
                    // generic error branch below.
                    LoginResponse response = gson.fromJson(result, LoginResponse.class);
                    Utility.printLog("response for get code " + result);
                    if (response != null) {
                        // Success needs the flag to equal "0" exactly; any other flag shows the
                        // server's message and keeps the user on this screen.
                        if (response.getErrFlag().equals("0")) {
                            if (dialogL != null)
                                dialogL.dismiss();
                            // The profile image is set to the S3 path even when no photo was chosen
                            // and none was uploaded.
                            storeLogin(sessionManager, response, gson, email,
                                    getString(R.string.amazon_bucket_domain) + country_code.substring(1) + mobileNo + ".jpg", country_code + mobileNo);


                            // MainActivity starts only after the session is stored, and finishing
                            // this activity keeps it out of the back stack.
                            Intent i = new Intent(SignupVerificationActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.signup_to_main_enter, R.anim.signup_to_main_exit);
                        } else {
                            Utility.showToast(SignupVerificationActivity.this, response.getErrMsg());
                            if (dialogL != null)
                                dialogL.dismiss();
                        }
                    } else {
                        Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
                        if (dialogL != null)
                            dialogL.dismiss();
                    }
                } else {
                    if (dialogL != null)
                        dialogL.dismiss();
                    Utility.showToast(SignupVerificationActivity.this, getString(R.string.server_down));
                }
            }

            @Override
            public void onError(String error) {
                Utility.printLog("response for get code " + error);
                if (dialogL != null)
                    dialogL.dismiss();
                Utility.showToast(SignupVerificationActivity.this, getString(R.string.went_wrong));
            }
        });
    }

    /**
     * Stores a sign-up or sign-in reply in the session: its config, keys and account, under the
     * given login id, profile image and phone. SigninActivity stores its reply here too.
     */
    static void storeLogin(SessionManager sessionManager, LoginResponse response, Gson gson, String loginId, String profileImage, String phone) {
        // Long.parseLong needs each of these five config values to be a decimal integer string. A
        // null or non-numeric value throws NumberFormatException to the caller, and nothing after
        // it is stored.
        sessionManager.setPubnubIntervalForHome(Long.parseLong(response.getConfigData().getPubnubIntervalHome()));
        sessionManager.setPubnubIntervalDispatching(Long.parseLong(response.getConfigData().getPubnubIntervalDispatch()));
        sessionManager.setOperatingRadius(Long.parseLong(response.getConfigData().getRadiusOperating()));
        sessionManager.setEtaIntervalForTracking(Long.parseLong(response.getConfigData().getDistanceMatrixInterval()));
        sessionManager.setNonOperatingRadius(Long.parseLong(response.getConfigData().getRadiusNotOperating()));
        sessionManager.setEtaThreshold(response.getConfigData().getETAThreshold());
        sessionManager.setAmountAllowUpto(response.getConfigData().getBookingAmountAllowUpto());
        sessionManager.setMaxDistanceThresholdForEstimate(response.getConfigData().getDistanceThresholdForFareEstimate());
        sessionManager.setCurrencySymbol(response.getConfigData().getCurrencySymbol());
        sessionManager.setCurrencyType(response.getConfigData().getCurrencyType());
        sessionManager.setDistanceParam(response.getConfigData().getDistanceParameter());
        sessionManager.setDistanceParamVal(response.getConfigData().getDistanceParameterVal());
        // The wallet amounts are saved as JSON array text only when the list is non-empty;
        // otherwise this method leaves that value as it was.
        ArrayList<String> amounts = response.getConfigData().getWalletDefaultAmountsArray();
        if (amounts != null && amounts.size() > 0) {
            sessionManager.setDefaultWallet(gson.toJson(amounts));
        }
        sessionManager.setPromocode(response.getPromoCode());
        sessionManager.setWalletBal(response.getWalletAmt());
        sessionManager.setPaymentMode(response.getConfigData().getPaymentMode());
        // The whole key list is stored as JSON array text, and its first key, if there is one, is
        // also stored as the server key. The list must not be null, because addAll and isEmpty are
        // called on it.
        List<String> googleMatrixKeys = new ArrayList<String>();
        googleMatrixKeys.addAll(response.getConfigData().getGoogleKeysArray());
        String jsonText = gson.toJson(googleMatrixKeys);
        sessionManager.setGoogleMatrixData(jsonText);
        if (!response.getConfigData().getGoogleKeysArray().isEmpty()) {
            sessionManager.setServerKey(response.getConfigData().getGoogleKeysArray().get(0));
        }
        // A null token leaves the stored session token as it was, so an earlier token remains.
        if (response.getToken() != null) {
            sessionManager.storeSessionToken(response.getToken());
        }
        // loginId is whatever the caller passes; the sign-up path passes the email.
        sessionManager.storeLoginId(loginId);
        sessionManager.setIsLogin(true);
        sessionManager.storeServerChannel(response.getServerChn());
        sessionManager.storeChannelName(response.getChn());
        sessionManager.setPresenceChn(response.getPresenseChn());
        sessionManager.setPublishKey(response.getPub());
        sessionManager.setSubscribeKey(response.getSub());
        sessionManager.setStripeKey(response.getStipeKey());
        sessionManager.setSid(response.getSid());
        // The profile image and phone come from the caller, while the name and email come from the
        // reply.
        sessionManager.setProfileImage(profileImage);
        sessionManager.setUserName(response.getName());
        sessionManager.setPhoneNumber(phone);
        sessionManager.setEmailId(response.getEmail());
        sessionManager.setIsLogin(true);
        // Saved card details and cached booking replies are reset to empty strings, so these
        // values start empty for this login.
        sessionManager.setCardToken("");
        sessionManager.setCardType("");
        sessionManager.setLast4Digits("");
        sessionManager.setBookingReponseFromPubnub("");
        sessionManager.setPubnubResponseForNonBooking("");
        sessionManager.setPubnubResponse("");
    }
}
