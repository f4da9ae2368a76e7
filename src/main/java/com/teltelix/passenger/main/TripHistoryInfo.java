/*
 * Fills the trip detail screen from the launching intent's extras, with no network call. onCreate
 * sets the header, addresses, rating and images, then builds the fare breakdown by calling
 * addFareLine once per amount in a fixed order, so rows appear in that order and only for amounts
 * that are present and nonzero. isEmpty, withDetail and duration shape the labels, and english and
 * inflater are set first because addFareLine reads them. The payment type decides whether a cash
 * line or a card line comes before the total.
 */
package com.teltelix.passenger.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.CircleTransform;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/**
 * Details of a finished trip, all from History_Adapter's extras: route image, driver and rating,
 * booking id, times, addresses, the fare lines and the payment. A fare line with an empty or zero
 * value is left out, as in ReceiptDialog; each shown line's view carries its extra key as tag.
 */
public class TripHistoryInfo extends AppCompatActivity
{
    /**
     * Rows are appended here by addFareLine in the order of the calls.
     */
    private LinearLayout fare_lines;
    private LayoutInflater inflater;
    /**
     * Read by addFareLine to choose Hind fonts, so it must be set before the first fare line is
     * added.
     */
    private boolean english;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_info);
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        SessionManager sessionManager = new SessionManager(this);
        english = sessionManager.getLanguageCode().equals("en");
        // Created before any addFareLine call, which inflates each row with it.
        inflater = LayoutInflater.from(this);
        Intent in = getIntent();

        RelativeLayout back_btn_layout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView route_image = (ImageView) findViewById(R.id.trip_route_image);
        ImageView driver_image = (ImageView) findViewById(R.id.trip_driver_image);
        TextView driver_name = (TextView) findViewById(R.id.trip_driver_name);
        TextView driver_email = (TextView) findViewById(R.id.trip_driver_email);
        RatingBar rating = (RatingBar) findViewById(R.id.trip_rating);
        TextView booking_id = (TextView) findViewById(R.id.trip_booking_id);
        TextView complete_time = (TextView) findViewById(R.id.trip_complete_time);
        TextView pick_address = (TextView) findViewById(R.id.trip_pick_address);
        TextView drop_address = (TextView) findViewById(R.id.trip_drop_address);
        TextView drop_label = (TextView) findViewById(R.id.trip_drop_label);
        TextView pick_label = (TextView) findViewById(R.id.trip_pick_label);
        TextView fare_title = (TextView) findViewById(R.id.trip_fare_title);
        TextView payment = (TextView) findViewById(R.id.trip_payment);
        fare_lines = (LinearLayout) findViewById(R.id.trip_fare_lines);

        View.OnClickListener back = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        };
        back_btn_layout.setOnClickListener(back);
        back_btn.setOnClickListener(back);
        if (sessionManager.getLanguageCode().equals("ar"))
            back_btn.setScaleX(-1);

        title.setText(in.getStringExtra("TITLE"));
        driver_name.setText(in.getStringExtra("FIRST_NAME"));
        driver_email.setText(in.getStringExtra("EMAIL"));
        // "APPTDATE" carries the same booking id as "BOOKING_ID".
        booking_id.setText(getString(R.string.booking_id) + " " + in.getStringExtra("BOOKING_ID"));
        complete_time.setText(getString(R.string.trip_completed_on, in.getStringExtra("COMPLETE_TIME")));
        pick_address.setText(in.getStringExtra("PICK_ADD"));
        // With no drop address the label is hidden too, so no empty drop heading is left on
        // screen.
        if (isEmpty(in.getStringExtra("DROP_ADDR")))
        {
            drop_label.setVisibility(View.GONE);
            drop_address.setVisibility(View.GONE);
        }
        else
            drop_address.setText(in.getStringExtra("DROP_ADDR"));
        try
        {
            // A missing extra or non-numeric text throws and is only logged; the bar keeps its
            // layout value.
            rating.setRating(Float.parseFloat(in.getStringExtra("RATING")));
        }
        catch (Exception e)
        {
            Utility.printLog("no rating for the trip " + e);
        }

        String routeImage = in.getStringExtra("ROUTE_IMAGE");
        // With no route image URL the view is removed from the layout rather than left blank.
        if (isEmpty(routeImage))
            route_image.setVisibility(View.GONE);
        else
            Picasso.with(this).load(routeImage).into(route_image);
        String driverImage = in.getStringExtra("DRIVER_IMAGE");
        // Without a URL the view keeps its layout image; with one, the default image shows while
        // loading and the result is cropped to a circle at that image's size.
        if (!isEmpty(driverImage))
            Picasso.with(this).load(driverImage).placeholder(R.drawable.new_profile_default_image)
                    .transform(new CircleTransform())
                    .resize(getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight())
                    .into(driver_image);

        addFareLine("BASE_FARE", getString(R.string.base_fare), in.getStringExtra("BASE_FARE"));
        // Example: DISTANCE "12" adds " (12 " plus the session's distance unit and ")" to the
        // label; no DISTANCE adds nothing.
        addFareLine("DISTANCE_FEE", getString(R.string.distance) + withDetail(in.getStringExtra("DISTANCE"), " " + sessionManager.getDistanceParam()), in.getStringExtra("DISTANCE_FEE"));
        // duration turns a whole number into Utility's duration text; a missing TIME leaves the
        // label without brackets.
        addFareLine("TIME_FEE", getString(R.string.time) + withDetail(duration(in.getStringExtra("TIME")), ""), in.getStringExtra("TIME_FEE"));
        addFareLine("WAITING_FEE", getString(R.string.waitingtime) + withDetail(duration(in.getStringExtra("WAITING_TIME")), ""), in.getStringExtra("WAITING_FEE"));
        // AIRPORT_TITLE, when present, replaces the generic extra-charge label.
        addFareLine("AIRPORT_FEE", isEmpty(in.getStringExtra("AIRPORT_TITLE")) ? getString(R.string.extra_charge) : in.getStringExtra("AIRPORT_TITLE"), in.getStringExtra("AIRPORT_FEE"));
        addFareLine("TIP", getString(R.string.tip), in.getStringExtra("TIP"));
        addFareLine("SUBTOTAL", getString(R.string.subtotal), in.getStringExtra("SUBTOTAL"));
        addFareLine("DISCOUNT", getString(R.string.discount) + withDetail(in.getStringExtra("CODE"), ""), in.getStringExtra("DISCOUNT"));
        addFareLine("PREVIOUS_DUE", getString(R.string.previous_dues), in.getStringExtra("PREVIOUS_DUE"));
        addFareLine("DUE_PAYMENT", getString(R.string.due_payment), in.getStringExtra("DUE_PAYMENT"));
        addFareLine("WALLET_AMT", getString(R.string.wallet_paid), in.getStringExtra("WALLET_AMT"));
        addFareLine("ADDED_TO_WALLET", getString(R.string.wallet_added), in.getStringExtra("ADDED_TO_WALLET"));
        // Pay type "2" is cash, as in ReceiptDialog; any other type is the card.
        boolean cash = "2".equals(in.getStringExtra("PAY_TYPE"));
        if (cash)
        {
            payment.setText(getString(R.string.payment) + ": " + getString(R.string.payment_cash));
            addFareLine("CASH_COLLECTED", getString(R.string.cash_collected), in.getStringExtra("CASH_COLLECTED"));
        }
        else
        {
            // LAST_DIGITS "1234" appends " *1234"; empty or missing digits append nothing.
            payment.setText(getString(R.string.payment) + ": " + getString(R.string.payment_card) + (isEmpty(in.getStringExtra("LAST_DIGITS")) ? "" : " *" + in.getStringExtra("LAST_DIGITS")));
            addFareLine("CARD_DEDUCT", getString(R.string.collected) + (isEmpty(in.getStringExtra("LAST_DIGITS")) ? "" : " *" + in.getStringExtra("LAST_DIGITS")), in.getStringExtra("CARD_DEDUCT"));
        }
        // Added last, so when nonzero the total is always the bottom row, after the cash or card
        // line.
        addFareLine("TOTAL_AMOUNT", getString(R.string.total), in.getStringExtra("TOTAL_AMOUNT"));

        if (english)
        {
            Utility.setTypefaceMuliRegular(this, title);
            Utility.setTypefaceHindSemiBold(this, driver_name);
            Utility.setTypefaceMuliRegular(this, driver_email);
            Utility.setTypefaceMuliRegular(this, booking_id);
            Utility.setTypefaceMuliRegular(this, complete_time);
            Utility.setTypefaceMuliBold(this, pick_label);
            Utility.setTypefaceMuliBold(this, drop_label);
            Utility.setTypefaceMuliRegular(this, pick_address);
            Utility.setTypefaceMuliRegular(this, drop_address);
            Utility.setTypefaceHindSemiBold(this, fare_title);
            Utility.setTypefaceMuliRegular(this, payment);
        }
    }

    /**
     * Both null and "" count as empty; a string of spaces does not.
     */
    private static boolean isEmpty(String value)
    {
        return value == null || value.equals("");
    }

    /**
     * " (detail suffix)" after a fare label, or nothing when the detail is empty.
     */
    private static String withDetail(String detail, String suffix)
    {
        // Example: detail "12" with suffix " km" gives " (12 km)", and "ABC" with "" gives "
        // (ABC)"; trim removes spaces around the joined text.
        return isEmpty(detail) ? "" : " (" + (detail + suffix).trim() + ")";
    }

    /**
     * A whole number of time units shown as a duration, as ReceiptDialog does; other text as it is.
     */
    private String duration(String value)
    {
        try
        {
            // parseInt also throws NumberFormatException on null, so null comes back as null and
            // withDetail drops it; "5" is formatted, "5.5" is returned unchanged.
            return new Utility().getDurationString(Integer.parseInt(value));
        }
        catch (NumberFormatException e)
        {
            return value;
        }
    }

    /**
     * Adds a label and amount row under the fare title; an empty or zero amount ("0", "0.00")
     * adds nothing.
     */
    private void addFareLine(String key, String label, String value)
    {
        // The pattern matches whole strings made only of zeros and at most one dot, so "0", "00"
        // and "0.00" are skipped while "0.50" and "10" are shown.
        if (isEmpty(value) || value.matches("0*\\.?0*"))
            return;
        // The parent supplies layout params, and false leaves attaching to addView below so the
        // row is added once.
        View row = inflater.inflate(R.layout.screen_fare_row, fare_lines, false);
        TextView fare_label = (TextView) row.findViewById(R.id.fare_label);
        TextView fare_value = (TextView) row.findViewById(R.id.fare_value);
        fare_label.setText(label);
        Utility.setCurrencyDirection(fare_value, this, value);
        // The extra key as tag lets a row be found later with findViewWithTag, for example "TIP".
        row.setTag(key);
        if (english)
        {
            Utility.setTypefaceHindMedium(this, fare_label);
            Utility.setTypefaceHindMedium(this, fare_value);
        }
        fare_lines.addView(row);
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default Back handling so leaving uses the slide-left-in, slide-right-out
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
