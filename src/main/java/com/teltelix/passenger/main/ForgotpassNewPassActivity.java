/*
 * Takes a new password typed twice and posts it to BASE_URL + "updatePasswordForUser" together
 * with the number from the "MOBILE" extra. The "FROM" extra picks the proof that goes along: the
 * "OTP" extra's code for "SIGNIN", or the stored session token and device id for "PROFILE". A
 * reply with errFlag "0" closes the screen, and any other errFlag shows the server's message in an
 * alert. Network failures, null bodies or unreadable replies show a check-internet toast.
 */
package com.teltelix.passenger.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import com.teltelix.passenger.R;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotpassNewPassActivity extends Activity
{
    /**
     * Kept as a field because submitPass reads it; the first password field is a final local
     * captured by the submit listener.
     */
    private TextView etConfirmPass;
    /**
     * These defaults are replaced by getStringExtra, which gives null for a missing extra;
     * submitPass calls calledFrom.equals, so FROM must be supplied.
     */
    private String mobileNumber = "", calledFrom="", otp="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pass_forgot_pass);

        intialize();
    }

    private void intialize()
    {
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);

        mobileNumber = getIntent().getStringExtra("MOBILE");
        calledFrom = getIntent().getStringExtra("FROM");
        otp = getIntent().getStringExtra("OTP");

        TextView title = (TextView) findViewById(R.id.title);
        TextView tvHeader = (TextView) findViewById(R.id.heading);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn_img);
        final TextView etPass = (TextView) findViewById(R.id.email_edittext);
        etConfirmPass = (TextView) findViewById(R.id.etConfirmPass);
        Button submit = (Button) findViewById(R.id.submitValuesButton);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);

        title.setText(getResources().getString(R.string.new_password_title));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first, so two empty fields give the enter-password alert,
                // not the mismatch one. No trimming is done, so spaces count as characters.
                if(!etPass.getText().toString().isEmpty())
                {
                    if (etPass.getText().toString().equals(etConfirmPass.getText().toString()))
                    {
                        submitPass();
                    }
                    else
                    {
                        Utility.ShowAlert(getResources().getString(R.string.password_doesnt_match), ForgotpassNewPassActivity.this);

                    }

                }
                else
                {
                    Utility.ShowAlert(getResources().getString(R.string.enter_password), ForgotpassNewPassActivity.this);

                }

            }
        });

        // The back controls only close the screen and send nothing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this, tvHeader);
            Utility.setTypefaceMuliRegular(this, etPass);
            Utility.setTypefaceMuliRegular(this, etConfirmPass);
            Utility.setTypefaceMuliRegular(this, submit);
        }

        if (sessionManager.getLanguageCode().equals("ar"))
        {
            back_btn.setScaleX(-1);
        }
    }

    private void submitPass()
    {
        // The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it.
        final ProgressDialog dialogL = Utility.GetProcessDialogNew(this, getResources().getString(R.string.processing));
        dialogL.setCancelable(false);
        dialogL.show();
        SessionManager sessionManager = new SessionManager(this);

        JSONObject jsonObject = new JSONObject();
        try
        {
            // If FROM is neither value, the request carries neither the code nor the session
            // fields.
            if(calledFrom.equals("SIGNIN"))
            {
                jsonObject.put("ent_code", otp);
            }
            else if(calledFrom.equals("PROFILE"))
            {
                jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
                jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            }

            jsonObject.put("ent_mobile", mobileNumber);
            // The confirm field is sent; by the check in the submit listener it equals the first
            // field at this point.
            jsonObject.put("ent_pass", etConfirmPass.getText().toString());
            jsonObject.put("ent_user_type", "2");
            jsonObject.put("ent_device_type", "2");
            jsonObject.put("ent_language", sessionManager.getLanguage());

            Utility.printLog("params to login " + jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        OkHttpRequestObject.postRequest(getString(R.string.BASE_URL)+"updatePasswordForUser", jsonObject, new OkHttpRequestObject.JsonRequestCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                // cancel() also dismisses the dialog, so it closes before the reply is inspected.
                dialogL.cancel();

                if (result != null)
                {
                    Utility.printLog("response from update "+result);
                    try
                    {
                        final JSONObject jsonObject = new JSONObject(result);
                        String errFlag = jsonObject.getString("errFlag");
                        String errMsg = jsonObject.getString("errMsg");

                        // Success simply finishes this screen, returning to the activity below it
                        // in the back stack.
                        if (errFlag.equals("0"))
                        {
                            ForgotpassNewPassActivity.this.finish();
                        }
                        else
                        {
                            Utility.ShowAlert(errMsg, ForgotpassNewPassActivity.this);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Utility.showToast(ForgotpassNewPassActivity.this,getResources().getString(R.string.checkInternet));
                    }
                }
                else
                {

                    Utility.showToast(ForgotpassNewPassActivity.this,getResources().getString(R.string.checkInternet));

                }
            }

            @Override
            public void onError(String error)
            {
                dialogL.dismiss();
                Utility.printLog("on error for the login " + error);
                Utility.showToast(ForgotpassNewPassActivity.this,getResources().getString(R.string.checkInternet));
            }
        });
    }
}
