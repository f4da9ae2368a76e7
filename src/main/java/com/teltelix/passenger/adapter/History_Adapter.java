/*
 * Binds a list of past bookings into RecyclerView rows and decides what a tap on a row does from
 * the booking's invoice state code. onCreateViewHolder inflates item_history and caches its views
 * in ViewHldr, and onBindViewHolder fills them. As a side effect, each bind also writes that row's
 * currency and distance settings into the shared SessionManager. Driver photos load asynchronously
 * through a Picasso Target, kept in the image view's tag and drawn as a circle by
 * setTargetForImage. On tap, state code "4" or "5" opens a cancellation summary dialog, "1" asks
 * whether to cancel, and any other code opens TripHistoryInfo with the invoice fields as extras.
 */
package com.teltelix.passenger.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltelix.passenger.main.TripHistoryInfo;
import com.teltelix.passenger.pojo.AppointmentList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.CircleTransform;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

public class History_Adapter extends RecyclerView.Adapter {
    /**
     * Held as an Activity, not a plain Context, because binding reads its window manager and a tap
     * calls startActivity on it.
     */
    private Activity mcontext;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so rows
     * reflect whatever that list holds when the RecyclerView next binds or counts.
     */
    private ArrayList<AppointmentList> appointments = new ArrayList<>();
    private SessionManager sessionManager;
    private Utility utility;
    /**
     * Used only as an argument to Utility.showCancellationReasonDialog when a state "1" booking is
     * cancelled.
     */
    private Fragment fragment;
    /**
     * Kept as a field so the back button's listener can dismiss it; each tap on a cancelled
     * booking replaces it with a new dialog.
     */
    private Dialog cancelDialog;
    public History_Adapter(Activity context, ArrayList<AppointmentList> appointments,Fragment fragment) {
        this.mcontext = context;
        this.appointments = appointments;
        this.fragment=fragment;
        sessionManager = new SessionManager(context);
        utility = new Utility();
        // Calls size() on the passed list, so a null list fails here at construction rather than
        // later during binding.
        Utility.printLog("size in adapter "+appointments.size());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        itemView = inflater.inflate(R.layout.item_history, parent, false);
        return new ViewHldr(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only ViewHldr rows have their views filled, but the click listener below is set on every
        // holder.
        if (holder instanceof ViewHldr) {
            final ViewHldr hldr = (ViewHldr) holder;
            // These session values are overwritten on every bind, so the session holds the
            // settings of whichever row was bound last. For example, if row 0 has one currency
            // symbol and row 1 another, scrolling to row 1 leaves row 1's symbol in the session.
            sessionManager.setCurrencySymbol(appointments.get(position).getCurrencySymbol());
            sessionManager.setCurrencyType(appointments.get(position).getCurrencyType());
            sessionManager.setDistanceParam(appointments.get(position).getDistanceParameter());
            Utility.printLog("getting apnt date " + appointments.get(position).getApntDt() + " date " + appointments.get(position).getApntDate());
            hldr.tvvehicalname.setText(appointments.get(position).getFname());
            // Only the time part comes from getApntDt; the date text shown beside it comes from
            // getApntDate.
            final String booked_time = utility.convertToTime(appointments.get(position).getApntDt());
            hldr.tvbookedtiming.setText(appointments.get(position).getApntDate() + " at " + booked_time);
            // An empty amount hides the fare; a recycled row with an amount shows it again.
            if (!appointments.get(position).getInvoice().getAmount().equals("")) {
                hldr.rateamount.setVisibility(View.VISIBLE);
                Utility.setCurrencyDirection(hldr.rateamount,mcontext ,appointments.get(position).getInvoice().getAmount());
            } else {
                hldr.rateamount.setVisibility(View.GONE);
            }
            // State code "1" hides the fare even when an amount is present, overriding the branch
            // above.
            if (appointments.get(position).getInvoice().getStateCode().equals("1")) {
                hldr.rateamount.setVisibility(View.GONE);
            }

            hldr.status.setText(appointments.get(position).getStatus());
            // A TextView's marquee only scrolls while it is selected, so both addresses are marked
            // selected on every bind.
            hldr.pick_address.setSelected(true);
            hldr.drop_address.setSelected(true);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mcontext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // For an empty drop line, the address, icon and dotted line are hidden; a recycled
            // row with a drop line shows them again.
            if (!appointments.get(position).getDropLine1().equals("")) {
                hldr.drop_address.setText(appointments.get(position).getDropLine1());
                hldr.drop_address.setVisibility(View.VISIBLE);
                hldr.rl_dest_icon.setVisibility(View.VISIBLE);
                hldr.vw_dotted_line.setVisibility(View.VISIBLE);
            }
            else{
                hldr.drop_address.setVisibility(View.GONE);
                hldr.rl_dest_icon.setVisibility(View.GONE);
                hldr.vw_dotted_line.setVisibility(View.GONE);
            }
            // With a favourite label the pickup reads as the address followed by the label in
            // parentheses, for example "12 Main St (Home)"; with an empty label only the address
            // is shown.
            if (appointments.get(position).getInvoice().getFavouritepickup().equals(""))
                hldr.pick_address.setText(appointments.get(position).getAddrLine1());
            else
                hldr.pick_address.setText(appointments.get(position).getAddrLine1() + " (" + appointments.get(position).getInvoice().getFavouritepickup() + ")");
            // This sets the drop text again and replaces the text set in the drop-line branch
            // above, even when the drop views are hidden.
            if (appointments.get(position).getInvoice().getFavouritedrop().equals(""))
                hldr.drop_address.setText(appointments.get(position).getDropLine1());
            else
                hldr.drop_address.setText(appointments.get(position).getDropLine1() + " (" + appointments.get(position).getInvoice().getFavouritedrop() + ")");

            String url = appointments.get(position).getpPic();
            Utility.printLog("url for the driver image " + url);
            // A recycled row drops the photo of the booking it showed before, and its load if
            // that is still on the way.
            if (hldr.imahisdriver.getTag() != null) {
                // The tag is set only to a Target in this adapter, so casting it here is safe for
                // this adapter's own rows.
                Picasso.with(mcontext).cancelRequest((Target) hldr.imahisdriver.getTag());
            }
            // The placeholder goes in first, so a slow, failed or skipped load never leaves the
            // previous booking's photo on the row.
            hldr.imahisdriver.setImageResource(R.drawable.new_profile_default_image);
            if (!url.equals("")) {
                // URLs containing ".gif" are not loaded; the row keeps the placeholder and only
                // the progress bar is hidden.
                if (!url.contains(".gif")) {
                    // Picasso keeps only a weak reference to a Target. Storing the Target in the
                    // view's tag keeps it alive until the bitmap arrives, and also lets the next
                    // bind of this row cancel it.
                    hldr.imahisdriver.setTag(setTargetForImage(hldr.imahisdriver,hldr.pb_history_progresss_bar));
                    Picasso.with(mcontext).load(url).into((Target) hldr.imahisdriver.getTag());
                }
                else{
                    hldr.pb_history_progresss_bar.setVisibility(View.GONE);
                }
            } else {
                hldr.pb_history_progresss_bar.setVisibility(View.GONE);
            }
            hldr.booking_id.setText(mcontext.getResources().getString(R.string.booking_id)+" "+appointments.get(position).getBid());
            // The Muli typefaces are applied only when the language code is "en"; other languages
            // keep the fonts set in the layout.
            if (sessionManager.getLanguageCode().equals("en")) {
                Utility.setTypefaceMuliBold(mcontext, hldr.rateamount);
                Utility.setTypefaceMuliRegular(mcontext, hldr.tvbookedtiming);
                Utility.setTypefaceMuliRegular(mcontext, hldr.pick_address);
                Utility.setTypefaceMuliRegular(mcontext, hldr.drop_address);
                Utility.setTypefaceMuliRegular(mcontext, hldr.tvvehicalname);
                Utility.setTypefaceMuliRegular(mcontext, hldr.status);
                Utility.setTypefaceMuliRegular(mcontext, hldr.booking_id);
            }

        }

        // The listener captures the position given at bind time and reads the booking at that
        // index only when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.printLog("state code in adapter "+appointments.get(position).getInvoice().getStateCode());
                // State codes "4" and "5" both show the same cancellation summary.
                if (appointments.get(position).getInvoice().getStateCode().equals("4")||appointments.get(position).getInvoice().getStateCode().equals("5")) {

                    cancelDialog = new Dialog(mcontext);
                    cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    cancelDialog.setContentView(R.layout.popup_cancellation);
                    // A transparent window background lets the popup layout's own shape show
                    // without the default dialog frame.
                    cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams lp = cancelDialog.getWindow().getAttributes();
                    // The animation style is written into the window attributes before show(), so
                    // it applies when the dialog appears.
                    lp.windowAnimations = R.style.DialogAnimationdown;
                    cancelDialog.show();
                    TextView apnt_time = (TextView) cancelDialog.findViewById(R.id.apnt_time);
                    TextView drivername = (TextView) cancelDialog.findViewById(R.id.drivername);
                    TextView back_button = (TextView) cancelDialog.findViewById(R.id.back_button);
                    TextView cancelled_at = (TextView) cancelDialog.findViewById(R.id.cancelled_at);
                    TextView cancel_status = (TextView) cancelDialog.findViewById(R.id.cancel_status);
                    TextView bookingId = (TextView) cancelDialog.findViewById(R.id.bookingId);
                    ImageView ivdriver = (ImageView) cancelDialog.findViewById(R.id.ivdriver);
                    if ((sessionManager.getLanguageCode()).equals("en")){
                        Utility.setTypefaceMuliRegular(mcontext,apnt_time);
                        Utility.setTypefaceMuliRegular(mcontext,drivername);
                        Utility.setTypefaceMuliRegular(mcontext,cancelled_at);
                        Utility.setTypefaceMuliRegular(mcontext,bookingId);
                        Utility.setTypefaceMuliBold(mcontext,cancel_status);
                    }

                    // With a null or empty photo URL, ivdriver keeps whatever image the popup
                    // layout gives it.
                    if (appointments.get(position).getpPic() != null && !appointments.get(position).getpPic().equals("")) {
                        Picasso.with(mcontext)
                                .load(appointments.get(position).getpPic())
                                .transform(new CircleTransform())
                                .resize(mcontext.getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), mcontext.getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight())
                                .into(ivdriver);
                    }
                    apnt_time.setText(utility.convertToRequiredFormat(appointments.get(position).getApntDt())+" at "+utility.convertToTime(appointments.get(position).getApntDt()));
                    drivername.setText(appointments.get(position).getFname());
                    bookingId.setText(mcontext.getResources().getString(R.string.booking_id)+" "+appointments.get(position).getBid());
                    Utility.printLog("cancelled time "+appointments.get(position).getInvoice().getCancelTimeApplied()+" ");
                    // Any value other than "0" shows a fee line built from the amount, the
                    // was_applied text, the cancel time and the minutes text, for example "5.00
                    // was applied 3 minutes", passed through setCurrencyDirection. A value of "0"
                    // shows only the plain cancelled text.
                    if(!appointments.get(position).getInvoice().getCancelTimeApplied().equals("0")) {
                        Utility.setCurrencyDirection(cancel_status,mcontext,appointments.get(position).getInvoice().getAmount()+" "+mcontext.getResources().getString(R.string.was_applied)+" "+appointments.get(position).getInvoice().getCancelTime()+" " +mcontext.getResources().getString(R.string.minutes_in_ride_cancellation));
                    }else{
                        cancel_status.setText(mcontext.getResources().getString(R.string.cancelled));
                    }
                    // The cancellation date and time both come from getCancel_dt and are joined
                    // with " | ".
                    cancelled_at.setText(mcontext.getResources().getString(R.string.cancelled_condition)+" " + utility.convertToRequiredFormat(appointments.get(position).getInvoice().getCancel_dt()) + " | " + utility.convertToTime((appointments.get(position).getInvoice().getCancel_dt())));
                    back_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            cancelDialog.dismiss();

                        }
                    });
                }else if(appointments.get(position).getInvoice().getStateCode().equals("1")) {
                    // The helper returns a dialog that is not yet shown; it is displayed only
                    // after both buttons are wired below.
                    final Dialog dialog = Utility.showPopupWithTwoButtons(mcontext);
                    TextView text_for_popup = (TextView) dialog.findViewById(R.id.text_for_popup);
                    TextView yes_button = (TextView) dialog.findViewById(R.id.yes_button);
                    TextView no_button = (TextView) dialog.findViewById(R.id.no_button);
                    text_for_popup.setText(mcontext.getString(R.string.cancel_booking_question));

                    yes_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm popup is dismissed before the reason dialog opens, so
                            // the two never show at once.
                            dialog.dismiss();
                            // The helper receives the list, the tapped position and this adapter,
                            // together with the fragment and a false flag.
                            Utility.showCancellationReasonDialog(mcontext, fragment, false, appointments, position,History_Adapter.this);
                        }
                    });
                    no_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Every fare and trip field is passed as a separate string extra. Both
                    // APPTDATE and BOOKING_ID carry getBid().
                    Intent in = new Intent(mcontext, TripHistoryInfo.class);
                    in.putExtra("EMAIL", appointments.get(position).getEmail());
                    in.putExtra("APPTDATE", appointments.get(position).getBid());
                    in.putExtra("DRIVER_IMAGE", appointments.get(position).getpPic());
                    in.putExtra("TOTAL_AMOUNT", appointments.get(position).getInvoice().getAmount());
                    in.putExtra("RATING", appointments.get(position).getR());
                    in.putExtra("BASE_FARE", appointments.get(position).getInvoice().getBaseFare());
                    in.putExtra("AIRPORT_FEE", appointments.get(position).getInvoice().getAirportFee());
                    in.putExtra("DISCOUNT", appointments.get(position).getInvoice().getDiscountVal());
                    in.putExtra("DISTANCE_FEE", appointments.get(position).getInvoice().getTripDistanceFee());
                    in.putExtra("TIME_FEE", appointments.get(position).getInvoice().getTripTimeFee());
                    in.putExtra("DISTANCE", appointments.get(position).getInvoice().getTripDistance());
                    in.putExtra("TIME", appointments.get(position).getInvoice().getTripTime());
                    in.putExtra("CODE", appointments.get(position).getInvoice().getCode());
                    in.putExtra("FIRST_NAME", appointments.get(position).getFname());
                    in.putExtra("PICK_ADD", appointments.get(position).getAddrLine1());
                    in.putExtra("DROP_ADDR", appointments.get(position).getDropLine1());
                    in.putExtra("BOOKING_ID", appointments.get(position).getBid());
                    in.putExtra("CASH_COLLECTED", appointments.get(position).getInvoice().getCashCollected());
                    in.putExtra("PAY_TYPE", appointments.get(position).getInvoice().getPayType());
                    in.putExtra("WALLET_AMT", appointments.get(position).getInvoice().getWalletDeducted());
                    in.putExtra("ADDED_TO_WALLET", appointments.get(position).getInvoice().getWalletDebitCredit());
                    in.putExtra("WAITING_FEE", appointments.get(position).getInvoice().getWaitingFee());
                    in.putExtra("WAITING_TIME", appointments.get(position).getInvoice().getWaitingTime());
                    in.putExtra("PREVIOUS_DUE", appointments.get(position).getInvoice().getSumOfLastDue());
                    in.putExtra("DUE_PAYMENT", appointments.get(position).getInvoice().getDuePayment());
                    in.putExtra("LAST_DIGITS", appointments.get(position).getInvoice().getCardlastDigit());
                    in.putExtra("SUBTOTAL", appointments.get(position).getInvoice().getSubtotal());
                    in.putExtra("CARD_DEDUCT", appointments.get(position).getInvoice().getCardDeduct());
                    in.putExtra("ROUTE_IMAGE", appointments.get(position).getRouteImg());
                    in.putExtra("TIP", appointments.get(position).getInvoice().getTip());
                    in.putExtra("AIRPORT_TITLE", appointments.get(position).getInvoice().getExtraChargeTitle());
                    // TITLE joins the formatted appointment date and time with " at ", the same
                    // wording as the cancellation popup.
                    in.putExtra("TITLE",  utility.convertToRequiredFormat(appointments.get(position).getApntDt()) + " at " + utility.convertToTime(appointments.get(position).getApntDt()));
                    Utility.printLog("drop date in frag "+appointments.get(position).getInvoice().getCashCollected());
                    // COMPLETE_TIME is built from getDrop_dt, with the date and time separated by
                    // " | ".
                    in.putExtra("COMPLETE_TIME",utility.convertToRequiredFormat(appointments.get(position).getDrop_dt())+ " | " +utility.convertToTime(appointments.get(position).getDrop_dt()));
                    mcontext.startActivity(in);
                }
            }
        });
    }
    /**
     * Builds a Target tied to one row's image view and progress bar; whether the load succeeds or
     * fails, the bar is hidden.
     */
    private Target setTargetForImage(final ImageView imageview, final ProgressBar pb_progresss_bar) {
        Target target = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pb_progresss_bar.setVisibility(View.GONE);
                // The bitmap is scaled to the placeholder drawable's minimum size, so every loaded
                // photo ends up the same size as the default image.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,  mcontext.getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), mcontext.getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight(), true);
                Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(scaled, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                paint.setAntiAlias(true);
                Canvas c = new Canvas(output);
                // Radius and centre come from integer halves of the scaled size; for a 120 by 120
                // bitmap the circle is centred at 60,60 with radius 60. The CLAMP shader fills the
                // circle with the photo, and the corners stay transparent.
                c.drawCircle(scaled.getWidth() / 2, scaled.getHeight() / 2, scaled.getWidth() / 2, paint);
                imageview.setImageBitmap(output);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure the placeholder set during bind stays in place.
                pb_progresss_bar.setVisibility(View.GONE);

            }
        };


        return target;
    }

    /**
     * @return returns the list size
     */
    @Override
    public long getItemId(int position) {
        return appointments.size();
    }

    /**
     * @return returns the item count
     */
    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called for it.
        return appointments.size();
    }

    /*
    * View holder
     */
    private class ViewHldr extends RecyclerView.ViewHolder {
        ImageView imahisdriver;
        TextView tvbookedtiming;
        TextView tvvehicalname, booking_id;
        TextView status;
        TextView rateamount;
        TextView pick_address,drop_address;
        RelativeLayout rl_dest_icon;
        ProgressBar pb_history_progresss_bar;
        View vw_dotted_line;

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled row reuses these
         * references instead of searching the layout again.
         */
        public ViewHldr(View item) {
            super(item);
            imahisdriver = (ImageView) item.findViewById(R.id.imahisdriver);
            tvbookedtiming = (TextView) item.findViewById(R.id.tvbookedtime);
            tvvehicalname = (TextView) item.findViewById(R.id.tvvehicalname);
            rateamount = (TextView) item.findViewById(R.id.tvbookedrate);
            status = (TextView) item.findViewById(R.id.status);
            pick_address = (TextView) item.findViewById(R.id.pick_address);
            drop_address = (TextView) item.findViewById(R.id.drop_address);
            booking_id = (TextView) item.findViewById(R.id.booking_id);
            rl_dest_icon = (RelativeLayout) item.findViewById(R.id.rl_dest_icon);
            vw_dotted_line = item.findViewById(R.id.vw_dotted_line);
            pb_history_progresss_bar = (ProgressBar) item.findViewById(R.id.pb_history_progresss_bar);
        }
    }
}
