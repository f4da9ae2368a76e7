package com.teltelix.passenger.main;

import android.content.Intent;
import android.os.Bundle;
import com.teltelix.passenger.R;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.utilities.Utility;

/**
 * <h1>FeedbackActivity</h1>
 * This activity is used to provide the feedback.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /*initialization of objects*/
    private TextView tv_feedback_title;
    private EditText et_feedback_input;
    /**
     * Both start empty, but initializeVariables overwrites them with the raw extras, so either can
     * end up null when the caller omits CATEGORY or SUB_CATEGORY.
     */
    private String issueCategory="", issueSubCategory="";
    private float rating;
    private Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initializeVariables();
    }

    /**
     * <p>
     * This method is used to initialize the layout variables.
     * </p>
     */
    private void initializeVariables() {
        Utility.setStatusBarColor( this );
        utility = new Utility( );
        TextView title = (TextView) findViewById(R.id.title);
        tv_feedback_title = (TextView) findViewById(R.id.tv_feedback_title);
        et_feedback_input = (EditText) findViewById(R.id.et_feedback_input);
        RelativeLayout rl_signin = (RelativeLayout) findViewById(R.id.rl_signin);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        Button btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);

        Intent intent = getIntent();
        // This reset has no lasting effect: issueSubCategory is read again from the same extra
        // below.
        if (intent.getStringExtra("SUB_CATEGORY") == null) {
            issueSubCategory = "";
        }

        // Title precedence: DESC wins outright, otherwise CATEGORY alone when SUB_CATEGORY is null
        // or empty, otherwise both joined by one space.
        if (intent.getStringExtra("DESC") != null) {
            tv_feedback_title.setText(intent.getStringExtra("DESC"));
        } else if (intent.getStringExtra("SUB_CATEGORY") == null || intent.getStringExtra("SUB_CATEGORY").equals("")) {
            tv_feedback_title.setText(intent.getStringExtra("CATEGORY"));
        } else {
            // A null CATEGORY here concatenates as the literal text "null" in front of the
            // sub-category.
            tv_feedback_title.setText(intent.getStringExtra("CATEGORY") + " " + intent.getStringExtra("SUB_CATEGORY"));
        }

        issueCategory = intent.getStringExtra("CATEGORY");
        issueSubCategory = intent.getStringExtra("SUB_CATEGORY");
        // Defaults to 0 when the caller supplies no RATING extra.
        rating = intent.getFloatExtra("RATING", 0f);

        //set fonts
        Utility.setTypefaceHindSemiBold(this, title);
        Utility.setTypefaceHindSemiBold(this, tv_feedback_title);
        Utility.setTypefaceHindMedium(this, et_feedback_input);
        Utility.setTypefaceHindSemiBold(this, btn_feedback_submit);
        title.setText(intent.getStringExtra("TAG"));

        rl_signin.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        btn_feedback_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow and the rl_signin area both just close the screen without submitting.
            case R.id.back_btn:
            case R.id.rl_signin:
                finish();
                overridePendingTransition(R.anim.feedback_close_enter, R.anim.feedback_close_exit);
                break;

            case R.id.btn_feedback_submit:
                /*if network is available the submit the review and rating*/
                if (Utility.isNetworkAvailable(FeedbackActivity.this)) {
                    // The displayed title text is sent as well, so it carries DESC when one was
                    // passed instead of the category pair.
                    utility.submitReviewAndRating(this, rating, issueCategory, et_feedback_input.getText().toString(), "", issueSubCategory, tv_feedback_title.getText().toString());
                } else {
                    Utility.showToast(FeedbackActivity.this, getString(R.string.checkInternet));
                }

                break;
        }
    }
}
