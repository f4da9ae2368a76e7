/*
 * Collects a phone verification code typed one character per box across five boxes, then checks it
 * with the server. Focus moves forward as each box is filled and back on delete. When the fifth
 * box gets a character, BackgroundForValid_VerificationCode posts the phone number and the joined
 * code to verifyPhone. On errFlag "0" it opens ForgotpassNewPassActivity with the number, the FROM
 * value and the code; otherwise it shows the server message and clears the boxes. mobileNumber and
 * calledFrom are set in intialize before any listener can fire, and are read later by the request
 * and the next screen.
 */
package com.teltelix.passenger.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.teltelix.passenger.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ForgotPassOtpActivity</h1>
 * This activity is used to get user verification.
 */
public class ForgotPassOtpActivity extends Activity {

    //initialization of objects
    private EditText stup2text1, stup2text2, stup2text3, stup2text4, stup2text5;
    /**
     * Both start empty, but intialize overwrites them with the NUMBER and FROM extras, so either
     * becomes null when the caller omits that extra.
     */
    private String mobileNumber = "", calledFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_otp);
        intialize();
    }

    /**
     * Reads the extras, wires every listener and applies language-specific text, fonts and
     * mirroring; nothing runs until it has finished.
     */
    private void intialize() {
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor( this );

        //get intent parameters
        mobileNumber = getIntent().getStringExtra("NUMBER");
        calledFrom = getIntent().getStringExtra("FROM");

        Utility.printLog("number in otp " + mobileNumber);

        //initialization of variables
        TextView title = (TextView) findViewById(R.id.title);
        TextView clear_otp = (TextView) findViewById(R.id.clear_otp);
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        TextView submit = (TextView) findViewById(R.id.submit);
        stup2text1 = (EditText) findViewById(R.id.stup2text1);
        stup2text2 = (EditText) findViewById(R.id.stup2text2);
        stup2text3 = (EditText) findViewById(R.id.stup2text3);
        stup2text4 = (EditText) findViewById(R.id.stup2text4);
        stup2text5 = (EditText) findViewById(R.id.stup2text5);
        RelativeLayout rl_signin = (RelativeLayout) findViewById(R.id.rl_signin);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);

        //set title
        title.setText(getResources().getString(R.string.verify_phone_title));

        //clear verification code
        clear_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all five boxes and puts focus back on the first, so the user can retype
                // from the start.
                stup2text1.setText("");
                stup2text2.setText("");
                stup2text3.setText("");
                stup2text4.setText("");
                stup2text5.setText("");
                stup2text1.requestFocus();
            }
        });

        /*place cursor to second box when first box is filled*/
        stup2text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on only when the box holds exactly one character after the change.
                // For example, typing "7" into an empty first box moves focus to the second, while
                // deleting back to empty leaves focus where it is.
                if (s.toString().length() == 1) {
                    stup2text2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*place cursor to third box when second box is filled*/
        stup2text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1) {
                    stup2text3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*place cursor to fourth box when third box is filled*/
        stup2text3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1) {
                    stup2text4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*place cursor to fifth box when fourth box is filled*/
        stup2text4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1) {
                    stup2text5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*if fifth box is filled then check for validation with server*/
        stup2text5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other boxes, this one tests count, the number of characters just
                // inserted. A single typed character (count 1) starts verification, a deletion
                // (count 0) does not, and pasting two characters (count 2) does not either. Each
                // new single-character entry sends a fresh request.
                if (count == 1) {
                    BackgroundForValid_VerificationCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*get focus at previous box when backspace is clicked*/
        stup2text5.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the delete key still reach the field. Only ACTION_DOWN
                // moves focus, so one press moves back one box.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    stup2text4.requestFocus();
                }
                return false;
            }
        });

        stup2text4.setOnKeyListener(new View.OnKeyListener() {
            // Same chain as the fifth box: a delete pressed in box four moves focus to box three,
            // and the key is still passed on.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    stup2text3.requestFocus();
                }
                return false;
            }
        });

        stup2text3.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    stup2text2.requestFocus();
                }
                return false;
            }
        });

        stup2text2.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    stup2text1.requestFocus();
                }
                return false;
            }
        });

        /*if cross button is clicked then finish the activity*/
        rl_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without passing any result back.
                finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The language code is read three times below to choose description order, fonts and
        // back-button direction.
        SessionManager sessionManager = new SessionManager(this);

        if (sessionManager.getLanguageCode().equals("ar")) {
            // For Arabic, the first character of the number is dropped and a plus sign is appended
            // at the end, so "+123456" is shown as "123456+".
            tvDescription.setText(getResources().getString(R.string.otp_sent_to) + " " + mobileNumber.substring(1) + "+");
        } else {
            tvDescription.setText(getResources().getString(R.string.otp_sent_to) + " " + mobileNumber);
        }


		/*setting fonts in english langugae*/
        if (sessionManager.getLanguageCode().equals("en")) {
            // Custom fonts are applied only for "en"; other languages keep the fonts set in the
            // layout.
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this, tvDescription);
            Utility.setTypefaceMuliRegular(this, submit);
            Utility.setTypefaceMuliRegular(this, stup2text1);
            Utility.setTypefaceMuliRegular(this, stup2text2);
            Utility.setTypefaceMuliRegular(this, stup2text3);
            Utility.setTypefaceMuliRegular(this, stup2text5);
            Utility.setTypefaceMuliRegular(this, stup2text4);
        }

		/*adjusting the back button in arabic*/
        if (sessionManager.getLanguageCode().equals("ar")) {
            // A horizontal scale of -1 mirrors the back arrow so it points the other way in the
            // Arabic layout.
            back_btn.setScaleX(-1);
        }


    }

    /*checking for user validation*/
    private void BackgroundForValid_VerificationCode() {

        final ProgressDialog dialogL = Utility.GetProcessDialogNew(this, this.getResources().getString(R.string.verifying));
        // The later setCancelable(false) is the setting in force when the dialog shows, so the
        // user cannot dismiss it while the request runs.
        dialogL.setCancelable(true);
        // These are one-element arrays because the anonymous callback can only capture final
        // locals, yet it must store the parsed values.
        final String[] errFlag = new String[1];
        final String[] errMsg = new String[1];
        dialogL.setCancelable(false);
        dialogL.show();
        SessionManager sessionManager = new SessionManager(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_phone", mobileNumber);
            // The code is joined in box order from one to five. An empty box adds nothing, so if
            // verification starts while an earlier box is blank, fewer than five characters are
            // sent.
            jsonObject.put("ent_code", stup2text1.getText().toString() + stup2text2.getText().toString()
                    + stup2text3.getText().toString() + stup2text4.getText().toString() + stup2text5.getText().toString());
            jsonObject.put("ent_language", sessionManager.getLanguage());
            // These are fixed values sent with every request: ent_register as the string "1" and
            // ent_user_type as the number 2.
            jsonObject.put("ent_register", "1");
            jsonObject.put("ent_user_type", 2);

            Utility.printLog("params to forgot pass " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The endpoint is the verify_url string resource with "verifyPhone" appended. Either
        // onSuccess or onError handles the outcome.
        OkHttpRequestObject.postRequest(getString(R.string.verify_url) + "verifyPhone", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(final String result) {
                Utility.printLog("response for verfiyi phone " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when errFlag or errMsg is missing, so the null branch below
                    // is never taken for parsed replies; the catch closes the dialog then.
                    errFlag[0] = jsonObject.getString("errFlag");
                    errMsg[0] = jsonObject.getString("errMsg");
                    // The dialog is dismissed before branching, so it closes on both the success
                    // and the rejection path.
                    dialogL.dismiss();
                    if (errFlag[0] != null) {
                        if (errFlag[0].equals("0")) // code verified, open the new password screen
                        {

                            Intent intent = new Intent(ForgotPassOtpActivity.this, ForgotpassNewPassActivity.class);
                            intent.putExtra("MOBILE", mobileNumber);
                            intent.putExtra("FROM", calledFrom);
                            // The same joined code is read again from the boxes and passed on as
                            // OTP, together with the phone number and the FROM value.
                            intent.putExtra("OTP", stup2text1.getText().toString()
                                    + stup2text2.getText().toString() + stup2text3.getText().toString() + stup2text4.getText().toString() + stup2text5.getText().toString());
                            startActivity(intent);
                            // Finishing here means going back from the new-password screen does
                            // not return to this code entry screen.
                            finish();
                        } else {
                            Utility.ShowAlert(errMsg[0], ForgotPassOtpActivity.this);
                            // Clearing the boxes does not advance focus, because their length
                            // becomes zero. Clearing the fifth box inserts nothing (count 0), so
                            // it does not start another request.
                            stup2text1.setText(null);
                            stup2text2.setText(null);
                            stup2text3.setText(null);
                            stup2text4.setText(null);
                            stup2text5.setText(null);

                            stup2text1.requestFocus();
                        }
                    } else {
                        dialogL.cancel();
                        Utility.showToast(ForgotPassOtpActivity.this, getResources().getString(R.string.checkInternet));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogL.dismiss();
                    Utility.showToast(ForgotPassOtpActivity.this, getResources().getString(R.string.checkInternet));
                }
            }

            @Override
            public void onError(final String error) {
                // Any transport error gets the same generic connectivity toast; the error text is
                // not shown to the user.
                dialogL.cancel();
                Utility.showToast(ForgotPassOtpActivity.this, getResources().getString(R.string.checkInternet));
            }
        });


    }

}
