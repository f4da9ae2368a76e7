/*
 * Lets a passenger ask for a password reset, either from sign-in by typing a phone number or
 * email, or from the profile by picking the stored email or phone. The "FROM" extra is read once
 * into calledFrom, and it steers four places: which widgets show, how submit checks its input,
 * which values go into the request, and how the reply is handled. The request goes to BASE_URL +
 * "ForgotPasswordWithOtp". A reply with errFlag "1" and errNum "61" shows a popup that then closes
 * the screen, and other errors appear inline. A success moves on to ForgotPassOtpActivity, while
 * network failures or unreadable replies show a check-internet toast.
 */
package com.teltelix.passenger.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.teltelix.passenger.R;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends AppCompatActivity implements View.OnClickListener
{
    private EditText etEmailOrPhone;
    /**
     * Holds "SIGNIN" or "PROFILE"; any other value leaves the layout untouched and makes submit do
     * nothing.
     */
    private String calledFrom;
    private RadioButton rbtn_forgotpass_phone, rbtn_forgotpass_email;
    private TextView tvDescription, error_layout;
    private SessionManager sessionManager;
    private JSONObject jsonObject;

    /**
     * Kept as a field so the asynchronous callbacks can dismiss the same dialog that
     * BackgroundFrgtPwd opened.
     */
    ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpass);

        intialize();
    }

    private void intialize()
    {
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        RelativeLayout rl_email_txtbox = (RelativeLayout) findViewById(R.id.rl_email_txtbox);
        RadioGroup rg_verification_chooser = (RadioGroup) findViewById(R.id.rg_verification_chooser);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn_img);
        Button submit = (Button) findViewById(R.id.submitValuesButton);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        etEmailOrPhone = (EditText) findViewById(R.id.email_edittext);
        error_layout = (TextView) findViewById(R.id.error_layout);
        TextView title = (TextView) findViewById(R.id.title);

        rbtn_forgotpass_phone = (RadioButton) findViewById(R.id.rbtn_forgotpass_phone);
        rbtn_forgotpass_email = (RadioButton) findViewById(R.id.rbtn_forgotpass_email);

        if(title!=null)
        {
            title.setText(getResources().getString(R.string.forgot_password_title));
        }

        sessionManager = new SessionManager(this);

        // The labels show the stored phone and email so the rider can see where the code or
        // instructions will be sent.
        rbtn_forgotpass_phone.setText(getString(R.string.mobile)+" ("+sessionManager.getPhoneNumber()+")");
        rbtn_forgotpass_email.setText(getString(R.string.email)+" ("+sessionManager.getEmailId()+")");

        if(back!=null)
        {
            back.setOnClickListener(this);
        }
        if(back_btn!=null)
        {
            back_btn.setOnClickListener(this);
        }
        if(submit!=null)
        {
            submit.setOnClickListener(this);
        }

        // The custom typeface is applied only when the language code is "en"; other languages keep
        // the default font.
        if(sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliRegular(this, tvDescription);
            Utility.setTypefaceMuliRegular(this, error_layout);
            Utility.setTypefaceMuliRegular(this, submit);
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this,rbtn_forgotpass_email);
            Utility.setTypefaceMuliRegular(this,rbtn_forgotpass_phone);
        }

        if(sessionManager.getLanguageCode().equals("ar"))
        {
            // Flips the back arrow horizontally so it points the right way in the right-to-left
            // Arabic layout.
            if(back_btn!=null)
                back_btn.setScaleX(-1);
        }

        // FROM must be supplied, because a Java switch on a null String throws
        // NullPointerException.
        calledFrom = getIntent().getStringExtra("FROM");

        switch (calledFrom)
        {
            // Sign-in has no stored account yet, so the rider types a value; the profile flow
            // instead offers the stored email and phone as radio choices.
            case "SIGNIN":
            {
                rl_email_txtbox.setVisibility(View.VISIBLE);
                rg_verification_chooser.setVisibility(View.GONE);
                tvDescription.setText(getString(R.string.reset_password));
            }
            break;
            case "PROFILE":
            {
                rg_verification_chooser.setVisibility(View.VISIBLE);
                rl_email_txtbox.setVisibility(View.GONE);
                tvDescription.setText(getString(R.string.choose_verification_method));
            }
            break;
            default:
            break;
        }

    }

    @Override
    public void onClick(View v)
    {
        // Both back controls close the screen with the same slide animation; submit validates
        // according to calledFrom before any request is made.
        switch (v.getId())
        {
            case R.id.back:
            {
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            break;

            case R.id.back_btn_img:
            {
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            break;

            case R.id.submitValuesButton:
            {
                switch (calledFrom)
                {
                    case "SIGNIN":
                    {
                        // Only a fully empty field is refused, so whitespace alone still counts as
                        // input; an empty field just turns the description red as a prompt.
                        if(!etEmailOrPhone.getText().toString().equals(""))
                        {
                            if(Utility.isNetworkAvailable(this))
                            {
                                BackgroundFrgtPwd();
                            }
                            else
                            {
                                Utility.showToast(this,getResources().getString(R.string.checkInternet));
                            }

                        }
                        else
                        {
                            tvDescription.setTextColor(getResources().getColor(R.color.red));
                        }

                    }
                    break;
                    case "PROFILE":
                    {
                        // In the profile flow one of the two radio buttons must be chosen before
                        // anything is sent.
                        if (!rbtn_forgotpass_email.isChecked() && !rbtn_forgotpass_phone.isChecked())
                        {

                            tvDescription.setTextColor(getResources().getColor(R.color.red));

                        }
                        else
                        {
                            if(Utility.isNetworkAvailable(this))
                            {
                                BackgroundFrgtPwd();
                            }
                            else
                            {
                                Utility.showToast(this,getResources().getString(R.string.checkInternet));
                            }

                        }
                    }
                    break;
                    default:
                    break;
                }

            }
            break;
            default:
            break;
        }
    }

    /**
     * Builds the request body from calledFrom and the current inputs, then posts it; both
     * callbacks dismiss the progress dialog before acting.
     */
    private void BackgroundFrgtPwd()
    {

        dialogL = Utility.GetProcessDialogNew(this, getResources().getString(R.string.processing));
        dialogL.setCancelable(true);
        if (dialogL != null)
        {
            dialogL.show();
        }

        // Clears the outcome of an earlier attempt: hides the inline error and turns a red prompt
        // back to black.
        error_layout.setVisibility(View.GONE);
        tvDescription.setTextColor(getResources().getColor(R.color.black_text));

        jsonObject = new JSONObject();
        try
        {
            SessionManager sessionManager = new SessionManager(this);
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_date_time", curenttime);
            jsonObject.put("ent_user_type", 2);
            switch (calledFrom)
            {
                case "SIGNIN":
                {
                    // In sign-in the typed text is sent as is under ent_mobile, whether it is a
                    // phone number or an email.
                    jsonObject.put("ent_mobile", etEmailOrPhone.getText().toString());
                    jsonObject.put("ent_register", "0");
                }
                break;

                case "PROFILE":
                {
                    if (rbtn_forgotpass_email.isChecked())
                    {
                        // The stored email is also sent under the ent_mobile key, with
                        // ent_register "1" marking the profile flow.
                        jsonObject.put("ent_mobile", sessionManager.getEmailId());
                    }
                    else
                    {
                        jsonObject.put("ent_mobile", sessionManager.getPhoneNumber());
                    }
                    jsonObject.put("ent_register", "1");
                }
                break;

                default:
                break;
            }
            jsonObject.put("ent_language" , sessionManager.getLanguage());
            Utility.printLog("paras to otp "+jsonObject);
        }
        catch(JSONException e)
        {
            // If building the body fails, the request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }

        OkHttpRequestObject.postRequest(getString(R.string.BASE_URL)+"ForgotPasswordWithOtp", jsonObject, new OkHttpRequestObject.JsonRequestCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                Utility.printLog("success for updated the language   " + result);
                if (dialogL != null) {
                    dialogL.dismiss();
                }
                try
                {
                    if (result != null)
                    {
                        // The shared jsonObject field now holds the parsed reply in place of the
                        // request body.
                        jsonObject = new JSONObject(result);
                        // A reply missing any of these three keys throws JSONException, which is
                        // told like a failed request.
                        String errFlag = jsonObject.getString("errFlag"), errMsg = jsonObject.getString("errMsg"), errNum = jsonObject.getString("errNum");

                        // errFlag "1" marks an error reply; errNum "61" is shown as a popup, and
                        // every other number appears in error_layout.
                        if (errFlag.equals("1"))
                        {
                            if(errNum.equals("61"))
                            {
                                switch (calledFrom)
                                {
                                    case "SIGNIN":
                                    {
                                        showPopupForInstructionsSent(errMsg);
                                    }
                                    break;
                                    case "PROFILE":
                                    {
                                        // With phone chosen, an errNum "61" reply shows nothing
                                        // here.
                                        if (rbtn_forgotpass_email.isChecked())
                                        {
                                            showPopupForInstructionsSent(errMsg);
                                        }
                                    }
                                    break;
                                    default:
                                    break;


                                }
                            }
                            else
                            {
                                // This inline message stays visible until the next submit hides it
                                // in BackgroundFrgtPwd.
                                error_layout.setVisibility(View.VISIBLE);
                                error_layout.setText(errMsg);
                            }
                        }
                        else
                        {
                            // A reply whose errFlag is not "1" counts as success; in the profile
                            // flow only the phone choice moves on to the code screen.
                            switch (calledFrom)
                            {
                                case "SIGNIN":
                                {
                                    sendToNextScreen(etEmailOrPhone.getText().toString());
                                }
                                break;
                                case "PROFILE":
                                {
                                    if (rbtn_forgotpass_phone.isChecked())
                                    {
                                        sendToNextScreen(sessionManager.getPhoneNumber());
                                    }
                                }
                                break;
                                default:
                                break;
                            }
                        }
                    }
                    else
                    {
                        // A null body is treated the same as a lost connection.
                        Utility.showToast(ForgotPwdActivity.this, getResources().getString(R.string.checkInternet));
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    Utility.showToast(ForgotPwdActivity.this, getResources().getString(R.string.checkInternet));
                }

            }

            @Override
            public void onError(String error)
            {
                if (dialogL != null)
                {
                    dialogL.dismiss();
                }

                Utility.showToast(ForgotPwdActivity.this, getResources().getString(R.string.checkInternet));
            }
        });

    }

    /**
     * Shows a one-button popup without a title that holds the server's message; pressing OK closes
     * the popup and this screen.
     */
    private void showPopupForInstructionsSent(String errMsg)
    {
        // The rider may have left the screen while the reply was on its way.
        if (isFinishing())
            return;
        final Dialog dialog = Utility.showPopupWithOneButton(this);

        TextView title_popup = (TextView) dialog.findViewById(R.id.title_popup);
        TextView yes_button = (TextView) dialog.findViewById(R.id.yes_button);
        TextView text_for_popup = (TextView) dialog.findViewById(R.id.text_for_popup);

        yes_button.setText(getString(R.string.ok));
        title_popup.setVisibility(View.GONE);

        text_for_popup.setText(errMsg);

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ForgotPwdActivity.this.finish();
            }
        });

        dialog.show();

    }

    /**
     * Passes the number and the same FROM value on to the code screen; finish() takes this screen
     * off the back stack, so going back from there skips it.
     */
    private void sendToNextScreen(String mobileNumber)
    {
        Intent intent = new Intent(this, ForgotPassOtpActivity.class);
        intent.putExtra("NUMBER", mobileNumber);
        intent.putExtra("FROM", calledFrom);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

}
