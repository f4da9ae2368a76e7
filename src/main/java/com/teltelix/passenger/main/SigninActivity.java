/*
 * Checks the typed login on the sign-in screen, sends it with the device's id, push token, time
 * and language to the backend, and acts on the reply. onCreate binds the fields and listeners,
 * onClick validates the form and calls BackgroundSignin, and the request callback is the only
 * place the session is written or the screen is left. The progress dialog in dialogL is shown
 * before each request and dismissed in both onSuccess and onError, so whichever callback answers
 * closes it.
 */
package com.teltelix.passenger.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.LoginResponse;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with an email or phone number and a password. A good reply fills the session the way
 * signup does and opens MainActivity as a new task, so Back does not come here again.
 */
public class SigninActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Read in onClick for validation and again in BackgroundSignin when the request body is built.
     */
    private EditText email_phone_edittext, password_edittext;
    private SessionManager sessionManager;
    /**
     * Replaced on each BackgroundSignin call and dismissed by whichever callback answers that
     * request.
     */
    private ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        // Needed by the language checks below and by BackgroundSignin for the device id, push
        // token and language.
        sessionManager = new SessionManager(this);

        RelativeLayout back_btn_layout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        TextView forgot_password = (TextView) findViewById(R.id.forgot_password);
        Button signin_button = (Button) findViewById(R.id.signin_button);
        email_phone_edittext = (EditText) findViewById(R.id.email_phone_edittext);
        password_edittext = (EditText) findViewById(R.id.password_edittext);
        title.setText(getString(R.string.sign_in));

        back_btn_layout.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        signin_button.setOnClickListener(this);

        // Muli faces are applied only for English; other languages keep the typeface set in the
        // layout.
        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this, email_phone_edittext);
            Utility.setTypefaceMuliRegular(this, password_edittext);
            Utility.setTypefaceMuliRegular(this, forgot_password);
            Utility.setTypefaceMuliBold(this, signin_button);
        }
        // The back arrow is mirrored for the right-to-left Arabic layout.
        if (sessionManager.getLanguageCode().equals("ar"))
            back_btn.setScaleX(-1);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn_layout:
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.forgot_password:
                // The "FROM" extra carries "SIGNIN" to ForgotPwdActivity; this screen is not
                // finished, so it stays on the stack underneath.
                Intent intent = new Intent(this, ForgotPwdActivity.class);
                intent.putExtra("FROM", "SIGNIN");
                startActivity(intent);
                overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                break;

            // The login is trimmed before the check, so "   " counts as empty, but the password is
            // not, so a password of only spaces passes and is sent exactly as typed.
            case R.id.signin_button:
                // Each empty field is told on the field itself and nothing is sent.
                if (email_phone_edittext.getText().toString().trim().equals(""))
                    email_phone_edittext.setError(getString(R.string.enter_email_or_phone));
                else if (password_edittext.getText().toString().equals(""))
                    password_edittext.setError(getString(R.string.enter_your_password));
                else if (Utility.isNetworkAvailable(this))
                    BackgroundSignin();
                else
                    Utility.showToast(this, getString(R.string.nointernet));
                break;
        }
    }

    /**
     * Posts the typed login to slaveLogin; errFlag "0" stores the reply in the session, any other
     * reply shows the backend's errMsg.
     */
    private void BackgroundSignin()
    {
        // Not cancelable, so Back cannot close it while the request runs; only one of the two
        // callbacks dismisses it.
        dialogL = Utility.GetProcessDialogNew(this, getString(R.string.signing_in));
        dialogL.setCancelable(false);
        dialogL.show();

        // Final so the callback can reuse it; the same trimmed text is both sent and later stored
        // in the session.
        final String loginId = email_phone_edittext.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try
        {
            Utility utility = new Utility();
            // The typed value goes under ent_email whether it is an email address or a phone
            // number.
            jsonObject.put("ent_email", loginId);
            jsonObject.put("ent_password", password_edittext.getText().toString());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_push_token", sessionManager.getRegistrationId());
            jsonObject.put("ent_device_type", "2");
            jsonObject.put("ent_date_time", utility.getCurrentGmtTime());
            jsonObject.put("ent_language", sessionManager.getLanguage());
            Utility.printLog("params to login for " + loginId);
        }
        catch (JSONException e)
        {
            // A failed put is only logged; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "slaveLogin", jsonObject, new OkHttpRequestObject.JsonRequestCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                if (dialogL != null)
                    dialogL.dismiss();
                Utility.printLog("response for login " + result);
                Gson gson = new Gson();
                // A null result gives a null response; a parsed reply with no errFlag takes the
                // same server-down branch.
                LoginResponse response = result != null ? gson.fromJson(result, LoginResponse.class) : null;
                if (response == null || response.getErrFlag() == null)
                {
                    Utility.showToast(SigninActivity.this, getString(R.string.server_down));
                }
                else if (response.getErrFlag().equals("0"))
                {
                    // The profile picture and phone come from the reply, not the form, while the
                    // login id is the trimmed text that was typed.
                    SignupVerificationActivity.storeLogin(sessionManager, response, gson, loginId, response.getProfilePic(), response.getPhone());

                    Intent intent = new Intent(SigninActivity.this, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK finishes every activity already in the
                    // task, so MainActivity becomes its root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                }
                else
                {
                    // Any errFlag other than "0", for example "1", shows the backend's errMsg text
                    // unchanged.
                    Utility.showToast(SigninActivity.this, response.getErrMsg());
                }
            }

            @Override
            public void onError(String error)
            {
                if (dialogL != null)
                    dialogL.dismiss();
                // Transport failures show a generic message; the error text itself is not shown.
                Utility.showToast(SigninActivity.this, getString(R.string.went_wrong));
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Replaces the default Back handling so leaving uses the slide-left-in, slide-right-out
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
