/*
 * Shows a finished trip's invoice from JSON passed in the launching Intent and collects the
 * passenger's rating. onCreate parses the INVOICE_DATA extra with Gson and hands it to
 * showInvoice. showInvoice fills the driver, vehicle, date, distance, duration and fare views,
 * loads the driver photo through a Picasso Target, and wires the listeners. A rating above 2
 * reveals positive-feedback chips and the submit button, while a drop to 2 or below hides them and
 * calls getIssues, which posts to the helptext endpoint and builds an expandable issue list whose
 * rows open FeedbackActivity. The fields ratings, previousView, totalCount and rightArrowImages
 * are shared between the rating listener and the issue list's click handlers.
 */
package com.teltelix.passenger.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltelix.passenger.pojo.InvoiceResponse;
import com.teltelix.passenger.pojo.NeedHelpPojo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the six feedback chips and the receipt card; the rating bar, the
 * submit button and the issue rows use their own anonymous listeners.
 */
public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last rating seen by the rating listener. It starts at 5, so the first change to 2 or below
     * counts as crossing into the low-rating view and loads the issues. Submit and
     * FeedbackActivity both read this value, not the bar itself.
     */
    private float ratings = 5.0f;
    private Utility utility;
    private TextView other_button;
    private ProgressBar pb_invoice_less_rating;
    private LinearLayout ll_invoice_issues_parent, ll_invoice_issues_child;
    private TextView subTitle;
    private TextView service_button, pickup_button, driving_button, comfort_button, quality_button;
    /**
     * Raw INVOICE_DATA JSON, kept so the receipt card can hand the same string to ReceiptDialog.
     */
    private String message;
    private TextInputLayout til_invoice_other;
    /**
     * Position plus one of the issue row that is currently expanded, so 0 means none. It is also
     * the list index where that row's children begin.
     */
    private int previousView = 0;
    /**
     * Number of child rows inserted under the expanded issue, used with previousView to remove
     * exactly those rows.
     */
    private int totalCount = 0;
    SessionManager session;
    /**
     * Arrow of every parent issue row, passed to Utility.resetAll before one row is marked
     * expanded; cleared whenever the issue list is rebuilt.
     */
    private ArrayList<ImageView> rightArrowImages = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        session = new SessionManager(this);
        Utility.GetProcessDialogNew(this,getResources().getString(R.string.loading)).setCancelable(false);


        // getExtras returns null when the Intent carries no extras, so this activity must be
        // started with at least one extra. Without INVOICE_DATA, showInvoice never runs and none
        // of its views or listeners are set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("INVOICE_DATA")){
             message = bundle.getString("INVOICE_DATA");
             Gson gson = new Gson();
            // Gson maps the JSON onto InvoiceResponse. showInvoice then reads getData() and
            // getData().getInvoice() without null checks, so both objects must be present in the
            // JSON.
            InvoiceResponse invoiceResponse = gson.fromJson(message, InvoiceResponse.class);
            Utility.printLog("invoice data 0"+message);
           showInvoice(invoiceResponse);


        }
    }





    public void showInvoice(final InvoiceResponse invoiceResponse){

        Utility.setStatusBarColor(this);






        // Saves the raw appointment date in the session; the same value is formatted by
        // receiptTimeFormat further down for display.
        session.storeAptDate(invoiceResponse.getData().getApptDt());

        // This instance serves round, receiptTimeFormat, getDurationString and
        // submitReviewAndRating, so it must exist before those calls and before the submit button
        // can be pressed.
        utility = new Utility();
        Utility.printLog("appnt date invoice "+invoiceResponse.getData().getApptDt());
        final TextView system_calculated_fare_value_tv = (TextView) findViewById(R.id.system_calculated_fare_value_tv);

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar_instant_booking);
        final Button submit_review_btn = (Button) findViewById(R.id.submit_your_review_btn);
        TextView tv_invoice_last_trip = (TextView) findViewById(R.id.tv_invoice_last_trip);
        final TextView tv_invoice_apnt_date = (TextView) findViewById(R.id.tv_invoice_apnt_date);
        final TextView distance_value_tv = (TextView) findViewById(R.id.distance_value_tv);
        final TextView duration_value_tv = (TextView) findViewById(R.id.minutes_value_tv);
        final TextView tv_invoice_drivername = (TextView) findViewById(R.id.tv_invoice_drivername);
        final TextView tv_invoice_vehicle_model = (TextView) findViewById(R.id.tv_invoice_vehicle_model);
        final TextView tv_invoice_rating_txt = (TextView) findViewById(R.id.tv_invoice_rating_txt);
        final ImageView iv_invoice_driver_image = (ImageView) findViewById(R.id.iv_invoice_driver_image);
        ll_invoice_issues_parent = (LinearLayout) findViewById(R.id.ll_invoice_issues_parent);
        ll_invoice_issues_child = (LinearLayout) findViewById(R.id.ll_invoice_issues_child);
        subTitle = (TextView) findViewById(R.id.subTitle_textView);
        service_button = (TextView) findViewById(R.id.service_button);
        pickup_button = (TextView) findViewById(R.id.pickup_button);
        driving_button = (TextView) findViewById(R.id.driving_button);
        comfort_button = (TextView) findViewById(R.id.comfort_button);
        quality_button = (TextView) findViewById(R.id.quality_button);
        other_button = (TextView) findViewById(R.id.other_button);
        final ScrollView sv_invoice_less_rating_view = (ScrollView) findViewById(R.id.sv_invoice_less_rating_view);
        pb_invoice_less_rating = (ProgressBar) findViewById(R.id.pb_invoice_less_rating);
        final ProgressBar driverImageProgressbarOnInvoice = (ProgressBar) findViewById(R.id.pb_invoice_driver_image);
        final LinearLayout ll_invoice_bestrating = (LinearLayout) findViewById(R.id.ll_invoice_bestrating);
        final EditText et_invoice_other = (EditText) findViewById(R.id.et_invoice_other);
        til_invoice_other = (TextInputLayout) findViewById(R.id.til_invoice_other);
        final CardView cv_receipt_layout = (CardView) findViewById(R.id.cv_invoice_receipt_layout);

        Utility.setTypefaceHindSemiBold(InvoiceActivity.this, system_calculated_fare_value_tv);
        Utility.setTypefaceHindSemiBold(InvoiceActivity.this, submit_review_btn);
        Utility.setTypefaceMuliRegular(InvoiceActivity.this, tv_invoice_apnt_date);
        Utility.setTypefaceMuliRegular(this, tv_invoice_vehicle_model);
        Utility.setTypefaceHindSemiBold(this, tv_invoice_last_trip);
        Utility.setTypefaceHindSemiBold(this, tv_invoice_drivername);
        Utility.setTypefaceHindSemiBold(this, tv_invoice_rating_txt);
        Utility.setTypefaceHindSemiBold(this, subTitle);
        Utility.setTypefaceHindMedium(this, distance_value_tv);
        Utility.setTypefaceHindMedium(this, duration_value_tv);
        Utility.setTypefaceHindMedium(this, pickup_button);
        Utility.setTypefaceHindMedium(this, service_button);
        Utility.setTypefaceHindMedium(this, driving_button);
        Utility.setTypefaceHindMedium(this, comfort_button);
        Utility.setTypefaceHindMedium(this, quality_button);
        Utility.setTypefaceHindMedium(this, other_button);
        Utility.setTypefaceHindMedium(this, et_invoice_other);

        tv_invoice_drivername.setText(invoiceResponse.getData().getfName()+" "+invoiceResponse.getData().getlName());
        tv_invoice_vehicle_model.setText(invoiceResponse.getData().getMake()+" "+invoiceResponse.getData().getModel());
        tv_invoice_apnt_date.setText(utility.receiptTimeFormat(invoiceResponse.getData().getApptDt()));

        // Distance is shown only when present. It must parse as a double, is rounded by
        // utility.round, and gets the session's distance unit appended after a space.
        if (invoiceResponse.getData().getInvoice().getDis() != null && !invoiceResponse.getData().getInvoice().getDis().equals("")) {
            distance_value_tv.setText(utility.round(Double.parseDouble(invoiceResponse.getData().getInvoice().getDis())) + " " + session.getDistanceParam());
        }
        // Duration must be an integer string, which getDurationString turns into display text;
        // null or empty leaves the layout's default text.
        if(invoiceResponse.getData().getInvoice().getDur() != null && !invoiceResponse.getData().getInvoice().getDur().equals("")) {
            duration_value_tv.setText(utility.getDurationString(Integer.parseInt(invoiceResponse.getData().getInvoice().getDur())));
        }
        // The Target is kept as the view's tag so it stays strongly referenced during the load;
        // Picasso holds Targets only weakly, and a collected Target would never receive the
        // bitmap.
        iv_invoice_driver_image.setTag(setTarget(iv_invoice_driver_image,driverImageProgressbarOnInvoice));
        if(invoiceResponse.getData().getpPic()!=null && !invoiceResponse.getData().getpPic().equals("")) {
            Picasso.with(this).load(invoiceResponse.getData().getpPic())
                    .into((Target) iv_invoice_driver_image.getTag());
        }else{
            // With no picture URL nothing loads and neither Target callback fires, so the spinner
            // is hidden here instead.
            driverImageProgressbarOnInvoice.setVisibility(View.GONE);
        }

        Utility.printLog("driver profile image invoie "+invoiceResponse.getData().getpPic());

        // Pay type "2" shows the cash collected, and every other pay type the card deduction,
        // each only when that value is non-empty.
        if(invoiceResponse.getData().getInvoice().getPayType().equals("2")){
            if(!invoiceResponse.getData().getInvoice().getCashCollected().equals("")) {
                // The amount is rounded before setCurrencyDirection writes it into the fare view,
                // so it must be a numeric string.
                Utility.setCurrencyDirection(system_calculated_fare_value_tv, this, utility.round(Double.parseDouble(invoiceResponse.getData().getInvoice().getCashCollected())));
            }
        }else if(!invoiceResponse.getData().getInvoice().getCardDeduct().equals("")){
            Utility.setCurrencyDirection(system_calculated_fare_value_tv, this, utility.round(Double.parseDouble(invoiceResponse.getData().getInvoice().getCardDeduct())));
        }
        // The chips and the receipt card share onClick below, which toggles chip selection and
        // opens the receipt.
        service_button.setOnClickListener(this);
        pickup_button.setOnClickListener(this);
        driving_button.setOnClickListener(this);
        comfort_button.setOnClickListener(this);
        quality_button.setOnClickListener(this);
        other_button.setOnClickListener(this);
        cv_receipt_layout.setOnClickListener(this);



        // Switches panels only when the rating crosses 2, comparing the new value with the
        // previous one in ratings. E.g. 5 to 2: the previous 5 is above 2, so the issue list is
        // cleared, the low-rating view is shown and getIssues runs. 2 to 1: the previous value is
        // not above 2, so nothing reloads. 1 to 4: the previous value is at most 2, so the
        // positive panel returns. The submit button follows the current value on every change.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Utility.printLog("rating rates in rating bar on change"+ratingBar.getRating());

                if(ratingBar.getRating()>2){
                    submit_review_btn.setVisibility(View.VISIBLE);
                    if(ratings<=2){
                        ll_invoice_bestrating.setVisibility(View.VISIBLE);
                        sv_invoice_less_rating_view.setVisibility(View.GONE);

                        subTitle.setText(getString(R.string.feedbackGoodService));                    }

                }else{
                    submit_review_btn.setVisibility(View.GONE);
                    if(ratings>2) {
                        // The arrow list and both expansion counters are reset together with the
                        // removed rows; otherwise they would hold indices and counts from the old
                        // list.
                        rightArrowImages.clear();
                        ll_invoice_issues_parent.removeAllViews();
                        ll_invoice_issues_child.removeAllViews();
                        previousView = 0;
                        totalCount = 0;
                        ll_invoice_bestrating.setVisibility(View.GONE);
                        sv_invoice_less_rating_view.setVisibility(View.VISIBLE);
                        subTitle.setText(getString(R.string.poorServiceTell));

                        // Issues are fetched again on each crossing into the low range. With no
                        // network only a toast appears, and the list stays empty until the next
                        // crossing.
                        if (Utility.isNetworkAvailable(InvoiceActivity.this)){
                            getIssues();
                        }else {
                            Utility.showToast(InvoiceActivity.this,getString(R.string.checkInternet));

                        }
                    }
                }
                // Updated last, so the checks above compare against the rating before this change.
                ratings = ratingBar.getRating();
            }
        });

        submit_review_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero rating is refused with a toast. Selected chip labels are joined with
                // commas, but the first chip adds none, so when it is unselected the text starts
                // with a comma; e.g. only the second and fourth chips give ",<second>,<fourth>".
                // The other chip appends its typed text in parentheses.
                if (ratings != 0) {
                    String positiveFeedback = "";
                    if (service_button.isSelected()){
                        positiveFeedback = service_button.getText().toString();
                    }
                    if (pickup_button.isSelected()){
                        positiveFeedback = positiveFeedback +","+pickup_button.getText().toString();
                    }
                    if (driving_button.isSelected()){
                        positiveFeedback = positiveFeedback +","+driving_button.getText().toString();
                    }
                    if (comfort_button.isSelected()){
                        positiveFeedback = positiveFeedback +","+comfort_button.getText().toString();
                    }
                    if (quality_button.isSelected()){
                        positiveFeedback = positiveFeedback +","+quality_button.getText().toString();
                    }
                    if (other_button.isSelected()){
                        positiveFeedback = positiveFeedback +","+other_button.getText().toString()+"("+et_invoice_other.getText().toString()+")";
                    }

                    Utility.printLog("positive feedback review s  "+positiveFeedback);

                    // Only the rating and the joined chip text are passed; the remaining string
                    // arguments are empty here.
                    utility.submitReviewAndRating(InvoiceActivity.this, ratings, "", "", positiveFeedback, "", "");

                }else{
                    Toast.makeText(InvoiceActivity.this, ""+getString(R.string.pleaseProvideRating), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds the Picasso callback for the driver photo. Success and failure both hide the spinner,
     * and on success the bitmap is drawn only while the activity is not finishing.
     */
    public Target setTarget(final ImageView imageView,final ProgressBar driverImageProgressbarOnInvoice ){
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Utility.printLog("invoice activity setTarget onBitmapLoaded");
                driverImageProgressbarOnInvoice.setVisibility(View.GONE);
                if (!isFinishing()) {

                    Utility.printLog("invoice activity setTarget isFinishing");


                    // The default profile drawable's minimum size is used as the target size.
                    // Nothing is drawn when that drawable reports no positive width or height, and
                    // the ImageView keeps what it had.
                    if (getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth() > 0 &&
                            getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight()
                                    > 0) {
                        Utility.printLog("invoice activity setTarget imageView");



                        Bitmap output = Bitmap.createScaledBitmap(bitmap, getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight(), true);

                        // crop the scaled picture to a circle
                        Bitmap rounderBitmap = Bitmap.createBitmap(output.getWidth(),output.getHeight(),Bitmap.Config.ARGB_8888);
                        // The CLAMP shader paints the scaled bitmap only inside a circle of radius
                        // width/2 centred on it. E.g. a 120 by 120 target gives a circle of radius
                        // 60 at (60, 60), leaving the corners of the ARGB_8888 output transparent.
                        BitmapShader shader =  new BitmapShader(output, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);
                        Canvas canvas = new Canvas(rounderBitmap);
                        canvas.drawCircle(output.getWidth()/2, output.getHeight()/2,output.getWidth()/2,paint);
                        imageView.setImageBitmap(rounderBitmap);
                    }

                }
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Utility.printLog("erro while downloading image "+errorDrawable);
                driverImageProgressbarOnInvoice.setVisibility(View.GONE);
            }
            // Nothing changes while loading; the layout's existing drawable and the spinner stay
            // as they are.
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        return target;
    }
    /**
     * Hides the keyboard that the other chip can force open, using the text input's window token.
     * This relies on showInvoice having assigned til_invoice_other.
     */
    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(til_invoice_other.getWindowToken(), 0);

    }

    @Override
    public void onClick(View view) {
       // Each chip toggles its own selected state. The submit handler reads only these states, so
       // selection is the sole record of the passenger's choices.
       switch (view.getId()){
           case R.id.service_button:
               if (service_button.isSelected()){
                   service_button.setSelected(false);
               }else{
                   service_button.setSelected(true);
               }
           break;
           case R.id.pickup_button:
               if (pickup_button.isSelected()){
                   pickup_button.setSelected(false);
               }else{
                   pickup_button.setSelected(true);
               }
           break;
           case R.id.driving_button:
               if (driving_button.isSelected()){
                   driving_button.setSelected(false);
               }else{
                   driving_button.setSelected(true);
               }
           break;
           case R.id.comfort_button:
               if (comfort_button.isSelected()){
                   comfort_button.setSelected(false);
               }else{
                   comfort_button.setSelected(true);
               }
           break;
           case R.id.quality_button:
               if (quality_button.isSelected()){
                   quality_button.setSelected(false);
               }else{
                   quality_button.setSelected(true);
               }
           break;
           // Selecting other also shows the free-text input and forces the keyboard open.
           // Deselecting hides the input but keeps the typed text, which is sent only while the
           // chip is selected.
           case R.id.other_button:
               if (other_button.isSelected()){
                   til_invoice_other.setVisibility(View.GONE);
                   other_button.setSelected(false);
               }else{
                   til_invoice_other.setVisibility(View.VISIBLE);
                   other_button.setSelected(true);

                   InputMethodManager imm = (InputMethodManager) getSystemService(
                           Context.INPUT_METHOD_SERVICE);
                   imm.toggleSoftInputFromWindow(
                           til_invoice_other.getApplicationWindowToken(),
                           InputMethodManager.SHOW_FORCED, 0);


               }
           break;
           // Opens the receipt with the raw invoice JSON. The transparent window background and
           // the DialogAnimation style are set on the dialog's window before show.
           case R.id.cv_invoice_receipt_layout:
               ReceiptDialog dialog = new ReceiptDialog(this, message);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
               dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
               dialog.show();

           default:
                 break;
       }
    }

    /**
     * Requests the low-rating issue categories for the current booking and renders them into
     * ll_invoice_issues_parent. The spinner is shown first and hidden on the null-result,
     * parsed-result and error paths.
     */
    private void getIssues(){
        pb_invoice_less_rating.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request is still sent with whatever keys were
        // already added.
        try {
            jsonObject.put("ent_sid", session.getSid());
            jsonObject.put("ent_lan", session.getLanguage());
            jsonObject.put("ent_bookingId", session.getBookingId());
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            Utility.printLog("params to help text in invoice");
        } catch (JSONException e) {
            Utility.printLog("params catch reason text "+e);
            e.printStackTrace();
        }

        // Posts the session identifiers to the server base string with "helptext" appended.
        OkHttpRequestObject.postRequest(getString(R.string.server) + "helptext", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("result for get issues  "+result);
                if (result != null) {
                    pb_invoice_less_rating.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    final NeedHelpPojo needHelpPojo = gson.fromJson(result, NeedHelpPojo.class);

                    // errFlag "0" builds the list, "1" shows the server's message, and any other
                    // value does nothing, leaving the list empty.
                    switch (needHelpPojo.getErrFlag()) {

                        case "0":
                            // An empty array leaves the list empty with no message.
                            if (needHelpPojo.getHelpedTextArray().size()>0){
                                LayoutInflater inflater = LayoutInflater.from(InvoiceActivity.this);

                                for (int i=0;i<needHelpPojo.getHelpedTextArray().size();i++){
                                    // Each row is inflated with the parent only for layout
                                    // parameters, not attached, then added at the end. Parent i
                                    // therefore sits at index i until children are inserted.
                                    View row = inflater.inflate(R.layout.row_layout, ll_invoice_issues_parent, false);
                                    Utility.printLog("tags for need help "+needHelpPojo.getHelpedTextArray().get(i).getTag());
                                    TextView list_row_text = (TextView) row.findViewById(R.id.list_row_text);
                                    final ImageView right_arrow = (ImageView) row.findViewById(R.id.right_arrow);
                                    final ImageView right_arrow1 = (ImageView) row.findViewById(R.id.right_arrow1);
                                    RelativeLayout list_row_layout = (RelativeLayout) row.findViewById(R.id.list_row_layout);
                                    // The custom typeface is applied only for the "en" language
                                    // code; other languages keep the layout font.
                                    if(session.getLanguageCode().equals("en")) {
                                        Utility.setTypefaceHindSemiBold(InvoiceActivity.this, list_row_text);
                                    }

                                    rightArrowImages.add(right_arrow);
                                    // Mirrors the arrow horizontally for the "ar" language code.
                                    if(session.getLanguageCode().equals("ar")) {
                                        right_arrow.setScaleX(-1);
                                    }
                                    // Rows with no children hide the expand arrow and show
                                    // right_arrow1 instead. Tapping one of these rows opens
                                    // FeedbackActivity directly.
                                    if(needHelpPojo.getHelpedTextArray().get(i).getChilds().isEmpty()){
                                        right_arrow.setVisibility(View.INVISIBLE);
                                        right_arrow1.setVisibility(View.VISIBLE);
                                    }

                                    list_row_text.setText(needHelpPojo.getHelpedTextArray().get(i).getTag());
                                    ll_invoice_issues_parent.addView(row);

                                    final int position = i;

                                    list_row_layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!needHelpPojo.getHelpedTextArray().get(position).getChilds().isEmpty()) {

                                                // Expansion relies on children sitting directly
                                                // below their parent. Tapping another parent first
                                                // removes the old children, which puts every parent
                                                // back at its array index, so position + 1 + i is
                                                // right for the new ones. E.g. parents 0, 1, 2:
                                                // tapping 0 with two children sets previousView 1
                                                // and totalCount 2 and puts them at 1 and 2. Tapping
                                                // parent 1, now at index 3, then removes indices 1
                                                // and 2 and inserts its children at 2 and 3.
                                                if (previousView != position + 1) {
                                                    if (previousView != 0) {
                                                      ll_invoice_issues_parent.removeViews(previousView, totalCount);
                                                    }
                                                    Utility.resetAll(rightArrowImages,InvoiceActivity.this);
                                                    right_arrow.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow_icon));


                                                    previousView = position + 1;
                                                    totalCount = needHelpPojo.getHelpedTextArray().get(position).getChilds().size();
                                                    for (int i = 0; i < needHelpPojo.getHelpedTextArray().get(position).getChilds().size(); i++) {

                                                        // Child rows take layout parameters from
                                                        // ll_invoice_issues_child but are added to
                                                        // ll_invoice_issues_parent, which is the list the
                                                        // removeViews calls count in.
                                                        final View child_row = inflater.inflate(R.layout.expandable_list_item_layout, ll_invoice_issues_child, false);
                                                        TextView list_row_text = (TextView) child_row.findViewById(R.id.list_row_text);
                                                        RelativeLayout list_row_layout = (RelativeLayout) child_row.findViewById(R.id.list_row_layout);
                                                        if(session.getLanguageCode().equals("en")) {
                                                            Utility.setTypefaceMuliRegular(InvoiceActivity.this, list_row_text);
                                                        }
                                                        final int finalI = i;
                                                        // Each child sends its own tag as TAG and
                                                        // SUB_CATEGORY and the parent's tag as CATEGORY.
                                                        // RATING is the value of ratings at the moment of
                                                        // the tap.
                                                        list_row_layout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                                Intent intent = new Intent(InvoiceActivity.this, FeedbackActivity.class);
                                                                intent.putExtra("TAG", needHelpPojo.getHelpedTextArray().get(position).getChilds().get(finalI).getTag());
                                                                intent.putExtra("DESC", needHelpPojo.getHelpedTextArray().get(position).getChilds().get(finalI).getDesc());
                                                                intent.putExtra("RATING", ratings);
                                                                intent.putExtra("CATEGORY", needHelpPojo.getHelpedTextArray().get(position).getTag());
                                                                intent.putExtra("SUB_CATEGORY", needHelpPojo.getHelpedTextArray().get(position).getChilds().get(finalI).getTag());
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        list_row_text.setText(needHelpPojo.getHelpedTextArray().get(position).getChilds().get(i).getTag());
                                                        // Each child is inserted below the ones before
                                                        // it, so the children keep the server's order.
                                                        ll_invoice_issues_parent.addView(child_row, position + 1 + i);
                                                    }
                                                } else {
                                                    // Tapping the expanded parent again removes its
                                                    // children and clears previousView. totalCount keeps
                                                    // its old value, but it is only read while
                                                    // previousView is non-zero.
                                                    Utility.resetAll(rightArrowImages,InvoiceActivity.this);
                                                    ll_invoice_issues_parent.removeViews(previousView, totalCount);
                                                    previousView = 0;
                                                }

                                            }else {
                                                // A leaf row opens FeedbackActivity only when it has
                                                // a description; without one, the tap does nothing.
                                                // No SUB_CATEGORY is sent here.
                                                if (!needHelpPojo.getHelpedTextArray().get(position).getDesc().equals("")) {
                                                    Intent intent = new Intent(InvoiceActivity.this, FeedbackActivity.class);
                                                    intent.putExtra("TAG", needHelpPojo.getHelpedTextArray().get(position).getTag());
                                                    intent.putExtra("DESC", needHelpPojo.getHelpedTextArray().get(position).getDesc());
                                                    intent.putExtra("RATING", ratings);
                                                    intent.putExtra("CATEGORY", needHelpPojo.getHelpedTextArray().get(position).getTag());
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }

                            }
                            break;
                        case "1":
                            Utility.showToast(InvoiceActivity.this, needHelpPojo.getErrMsg());

                            break;
                        default:
                            break;

                    }


                }else{
                        // A null result is handled like a network failure.
                        pb_invoice_less_rating.setVisibility(View.GONE);
                        Utility.showToast(InvoiceActivity.this, getResources().getString(R.string.checkInternet));

                    }
            }

            @Override
            public void onError(String error) {
                // Failures hide the spinner and show the connectivity message, and the issue list
                // stays empty.
                pb_invoice_less_rating.setVisibility(View.GONE);
                Utility.showToast(InvoiceActivity.this, getResources().getString(R.string.checkInternet));

                Utility.printLog("Error for volley");
            }
        });
    }
}
