/*
 * Collects the signup details and an optional photo, asks the backend to send a verification code
 * to the typed number, and on success forwards every field to SignupVerificationActivity as intent
 * extras. onClick checks the required fields in a fixed order and starts the request;
 * onActivityResult copies a picked image into the "Ziride.jpg" file and records the outcome in
 * picSelected. countryCode keeps the country code in one form for both the request body and the
 * extras. Nothing is written to the session here.
 */
package com.teltelix.passenger.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.CircleTransform;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signup form. It asks the backend for a verification code for the typed number and passes the
 * details on to SignupVerificationActivity, which checks the code and creates the account. A
 * chosen photo is saved as the "Ziride.jpg" file that SignupVerificationActivity uploads.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request code that onActivityResult matches, so only the image picker's result is handled.
     */
    private static final int PICK_PHOTO = 1;
    private EditText first_name_edittext, last_name_edittext, email_edittext, password_edittext,
            country_code_edittext, mobile_edittext, referral_edittext;
    private ImageView profile_image;
    /**
     * True only after a picked image was fully copied to the file; passed on as the "BOOLEAN"
     * extra.
     */
    private boolean picSelected = false;
    private SessionManager sessionManager;
    /**
     * Replaced on each code request and dismissed by whichever callback answers it.
     */
    private ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        sessionManager = new SessionManager(this);

        RelativeLayout back_btn_layout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        TextView choose_photo = (TextView) findViewById(R.id.choose_photo);
        Button next_button = (Button) findViewById(R.id.signup_next_button);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        first_name_edittext = (EditText) findViewById(R.id.first_name_edittext);
        last_name_edittext = (EditText) findViewById(R.id.last_name_edittext);
        email_edittext = (EditText) findViewById(R.id.email_edittext);
        password_edittext = (EditText) findViewById(R.id.password_edittext);
        country_code_edittext = (EditText) findViewById(R.id.country_code_edittext);
        mobile_edittext = (EditText) findViewById(R.id.mobile_edittext);
        referral_edittext = (EditText) findViewById(R.id.referral_edittext);
        title.setText(getString(R.string.sign_up));

        back_btn_layout.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        choose_photo.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        next_button.setOnClickListener(this);

        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceMuliRegular(this, choose_photo);
            Utility.setTypefaceMuliRegular(this, first_name_edittext);
            Utility.setTypefaceMuliRegular(this, last_name_edittext);
            Utility.setTypefaceMuliRegular(this, email_edittext);
            Utility.setTypefaceMuliRegular(this, password_edittext);
            Utility.setTypefaceMuliRegular(this, country_code_edittext);
            Utility.setTypefaceMuliRegular(this, mobile_edittext);
            Utility.setTypefaceMuliRegular(this, referral_edittext);
            Utility.setTypefaceMuliBold(this, next_button);
        }
        // Mirrors the back arrow for the right-to-left Arabic layout.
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

            case R.id.choose_photo:
            case R.id.profile_image:
                // Any app offering images can answer; its reply returns to onActivityResult tagged
                // with PICK_PHOTO.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;

            case R.id.signup_next_button:
                // The first empty required field is told on the field itself.
                EditText[] required = {first_name_edittext, last_name_edittext, email_edittext, password_edittext, country_code_edittext, mobile_edittext};
                // Messages line up with required by index, so a new required field needs its
                // message at the same position; the referral field is optional and absent from
                // both.
                int[] messages = {R.string.enter_first_name, R.string.enter_last_name, R.string.enter_email, R.string.enter_your_password, R.string.enter_country_code, R.string.enter_mobile};
                for (int i = 0; i < required.length; i++)
                {
                    String text = required[i].getText().toString().trim();
                    // A code of just "+" counts as empty and stops here, while "44" passes and
                    // gets its "+" later from countryCode.
                    if (text.equals("") || (required[i] == country_code_edittext && text.equals("+")))
                    {
                        required[i].setError(getString(messages[i]));
                        // Focus moves to the first failing field, and return skips the remaining
                        // fields and the request.
                        required[i].requestFocus();
                        return;
                    }
                }
                if (Utility.isNetworkAvailable(this))
                    BackgroundForGettingVerificationCode();
                else
                    Utility.showToast(this, getString(R.string.nointernet));
                break;
        }
    }

    /**
     * Copies the picked image into the file SignupVerificationActivity uploads: "Ziride.jpg" in
     * external storage when mounted, else in the app's files folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and replies without a URI leave the earlier photo
        // and picSelected untouched.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        File photoFile;
        // External storage is used when mounted, otherwise the app's private files folder; each
        // pick overwrites the same file name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            photoFile = new File(Environment.getExternalStorageDirectory(), "Ziride" + ".jpg");
        else
            photoFile = new File(getFilesDir(), "Ziride" + ".jpg");
        Uri uri = data.getData();
        try
        {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(photoFile);
            // Copies in 8192-byte chunks until read returns -1; write uses read, the count
            // actually filled, so the last partial chunk adds no stale bytes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            out.close();
            in.close();
            // Set only after both streams close, so a copy that throws never leaves the flag true.
            picSelected = true;
            // NO_CACHE skips Picasso's memory cache, since every pick reuses the same file path
            // and a cached bitmap of an earlier photo could be shown; the resize matches the
            // default profile image's size.
            Picasso.with(this).load(photoFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .transform(new CircleTransform())
                    .resize(getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight())
                    .into(profile_image);
        }
        catch (IOException e)
        {
            Utility.printLog("photo copy failed " + e);
            // Reset even if an earlier pick had succeeded, so the next screen is told that no
            // photo was chosen.
            picSelected = false;
            Utility.showToast(this, getString(R.string.went_wrong));
        }
    }

    /**
     * Country code with a leading "+", as SignupVerificationActivity drops the first character
     * when it names the uploaded photo.
     */
    private String countryCode()
    {
        String code = country_code_edittext.getText().toString().trim();
        // Example: "44" becomes "+44", while "+44" is returned unchanged.
        return code.startsWith("+") ? code : "+" + code;
    }

    /**
     * Asks getVerificationCode to send the code (ent_resend "0" for the first send); errFlag "0"
     * goes on to SignupVerificationActivity with the typed details.
     */
    private void BackgroundForGettingVerificationCode()
    {
        // Not cancelable, so Back cannot close it while the request runs; only a callback
        // dismisses it.
        dialogL = Utility.GetProcessDialogNew(this, getString(R.string.label_dialog_message_id_new));
        dialogL.setCancelable(false);
        dialogL.show();

        JSONObject jsonObject = new JSONObject();
        try
        {
            // Example: country code "44" and mobile "7700" give "+447700".
            jsonObject.put("ent_mobile", countryCode() + mobile_edittext.getText().toString().trim());
            jsonObject.put("ent_language", sessionManager.getLanguage());
            jsonObject.put("ent_resend", "0");
            Utility.printLog("params to get code " + jsonObject);
        }
        catch (JSONException e)
        {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "getVerificationCode", jsonObject, new OkHttpRequestObject.JsonRequestCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                if (dialogL != null)
                    dialogL.dismiss();
                Utility.printLog("response from get code " + result);
                try
                {
                    // A null or non-JSON result, or a reply without errFlag, throws here and ends
                    // in the generic catch below.
                    JSONObject reply = new JSONObject(result);
                    if (reply.getString("errFlag").equals("0"))
                    {
                        // The extras are read from the fields when the reply arrives, not when the
                        // request was sent.
                        Intent intent = new Intent(SignupActivity.this, SignupVerificationActivity.class);
                        intent.putExtra("FIRSTNAME", first_name_edittext.getText().toString().trim());
                        intent.putExtra("LASTNAME", last_name_edittext.getText().toString().trim());
                        intent.putExtra("EMAIL", email_edittext.getText().toString().trim());
                        // The password is passed untrimmed, matching what sign-in sends.
                        intent.putExtra("PASSWORD", password_edittext.getText().toString());
                        intent.putExtra("MOBILE", mobile_edittext.getText().toString().trim());
                        intent.putExtra("COUNTRY_CODE", countryCode());
                        intent.putExtra("REFERAL", referral_edittext.getText().toString().trim());
                        // Tells the next screen whether the last pick copied successfully into the
                        // photo file.
                        intent.putExtra("BOOLEAN", picSelected);
                        intent.putExtra("TYPE", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                    }
                    else
                    {
                        // A reply lacking errMsg throws here and falls to the generic message
                        // instead.
                        Utility.showToast(SignupActivity.this, reply.getString("errMsg"));
                    }
                }
                catch (Exception e)
                {
                    Utility.showToast(SignupActivity.this, getString(R.string.went_wrong));
                }
            }

            @Override
            public void onError(String error)
            {
                if (dialogL != null)
                    dialogL.dismiss();
                // Transport failures show a generic message; the error text is not shown.
                Utility.showToast(SignupActivity.this, getString(R.string.went_wrong));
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
