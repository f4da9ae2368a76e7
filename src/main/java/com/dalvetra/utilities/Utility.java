package com.dalvetra.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltelix.passenger.R;
import com.teltelix.passenger.main.MainActivity;
import com.teltelix.passenger.main.SignupVerificationActivity;
import com.teltelix.passenger.pojo.AppointmentList;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods used over and over in the whole app: logging, toasts, fonts, popups, dates and amounts,
 * language, and the review and cancel requests.
 */
public class Utility {

    private static final String TAG = "Passenger";

    /**
     * Date and time format of the dates the server sends and of ent_date_time.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Fonts already read from the assets, by file name.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /* fonts from src/main/assets/fonts */

    private static void setTypeface(Context context, TextView view, String font) {
        // Views a layout may leave out are passed in as null by some screens.
        if (view == null)
            return;
        // Each font file is read and parsed only once per process; later calls reuse the cached
        // Typeface.
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            // A missing asset throws here, and nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            typefaces.put(font, typeface);
        }
        view.setTypeface(typeface);
    }

    public static void setTypefaceMuliRegular(Context context, TextView view) {
        setTypeface(context, view, "Muli-Regular.ttf");
    }

    public static void setTypefaceMuliBold(Context context, TextView view) {
        setTypeface(context, view, "Muli-Bold.ttf");
    }

    public static void setTypefaceMuliLight(Context context, TextView view) {
        setTypeface(context, view, "Muli-Light.ttf");
    }

    public static void setTypefaceHindSemiBold(Context context, TextView view) {
        setTypeface(context, view, "Hind-SemiBold.ttf");
    }

    public static void setTypefaceHindMedium(Context context, TextView view) {
        setTypeface(context, view, "Hind-Medium.ttf");
    }

    /**
     * Shows the amount with the session's currency symbol: currency type "1" puts the symbol
     * first ("X 25"), any other type after the amount ("25 X").
     */
    public static void setCurrencyDirection(TextView view, Context context, String amount) {
        // A fresh SessionManager reads the shared file, so it sees the current currency values.
        SessionManager session = new SessionManager(context);
        // Only "1" puts the symbol first; "0", "" or anything else puts it after. An empty symbol
        // still leaves the space, e.g. "25 ".
        if (session.getCurrencyType().equals("1"))
            view.setText(session.getCurrencySymbol() + " " + amount);
        else
            view.setText(amount + " " + session.getCurrencySymbol());
    }

    /* dialogs */

    public static ProgressDialog GetProcessDialog(Activity activity) {
        return GetProcessDialogNew(activity, activity.getString(R.string.util_please_wait));
    }

    /**
     * @return a progress dialog with the message, not yet shown
     */
    public static ProgressDialog GetProcessDialogNew(Activity activity, String message) {
        // The dialog is not shown yet and can be cancelled by default; callers call show and may
        // call setCancelable(false).
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    private static Dialog buildPopup(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The layout draws its own rounded background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Muli fonts are applied only for English; other languages keep the system font.
        if (new SessionManager(context).getLanguageCode().equals("en")) {
            // findViewById gives null when the layout lacks the view, and setTypeface then skips
            // it.
            setTypefaceMuliBold(context, (TextView) dialog.findViewById(R.id.title_popup));
            setTypefaceMuliRegular(context, (TextView) dialog.findViewById(R.id.text_for_popup));
            setTypefaceMuliBold(context, (TextView) dialog.findViewById(R.id.yes_button));
            setTypefaceMuliBold(context, (TextView) dialog.findViewById(R.id.no_button));
        }
        return dialog;
    }

    private static void dismissOnClick(final Dialog dialog, int buttonId) {
        // A caller that sets its own listener on the button replaces this one, so it must dismiss
        // the dialog itself.
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @return a popup, not yet shown, with TextViews title_popup, text_for_popup and yes_button;
     * the button dismisses it unless the caller sets its own listener
     */
    public static Dialog showPopupWithOneButton(Context context) {
        Dialog dialog = buildPopup(context, R.layout.util_popup_one_button);
        dismissOnClick(dialog, R.id.yes_button);
        return dialog;
    }

    /**
     * @return a popup, not yet shown, with TextViews title_popup, text_for_popup, no_button and
     * yes_button; both buttons dismiss it unless the caller sets its own listeners
     */
    public static Dialog showPopupWithTwoButtons(Context context) {
        Dialog dialog = buildPopup(context, R.layout.util_popup_two_buttons);
        dismissOnClick(dialog, R.id.yes_button);
        dismissOnClick(dialog, R.id.no_button);
        return dialog;
    }

    /**
     * Shows the message in the one-button popup.
     */
    public static void ShowAlert(String message, Context context) {
        Dialog dialog = showPopupWithOneButton(context);
        ((TextView) dialog.findViewById(R.id.text_for_popup)).setText(message);
        dialog.show();
    }

    /**
     * @return a popup, not yet shown, that cannot be dismissed and whose button opens the app's
     * store page
     */
    public Dialog mandatoryUpdate(final Activity activity) {
        final Dialog dialog = showPopupWithOneButton(activity);
        // Back and outside taps do nothing. The only way out is the store button, which leaves the
        // dialog up.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.title_popup)).setText(activity.getString(R.string.util_update_title));
        ((TextView) dialog.findViewById(R.id.text_for_popup)).setText(activity.getString(R.string.util_update_text));
        TextView update = (TextView) dialog.findViewById(R.id.yes_button);
        update.setText(activity.getString(R.string.util_update_button));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = activity.getPackageName();
                try {
                    // The market: scheme opens the store app; without one,
                    // ActivityNotFoundException falls back to the web page.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        return dialog;
    }

    /* language and window */

    /**
     * Switches the activity's resources to the language code, e.g. "en" or "ar".
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        // This sets the process-wide default too, so formatting that uses Locale.getDefault()
        // follows the language.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        // A copy is changed, not the live configuration object.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Only resources read from now on change; views already inflated keep their text, so call
        // this before setContentView.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Applies the session's language: its locale, and right-to-left layout for "ar".
     */
    public static void setLanguageSupport(Activity activity) {
        String code = new SessionManager(activity).getLanguageCode();
        setLocale(code, activity);
        // Only "ar" is right-to-left; any other code, known or not, gives left-to-right.
        activity.getWindow().getDecorView().setLayoutDirection(code.equals("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn, otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.util_status_bar));
    }

    /**
     * @return the status bar height in pixels, 0 when the system does not tell it
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimen.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Puts the collapsed (down) arrow back on every arrow of an expandable list.
     */
    @SuppressWarnings("deprecation")
    public static void resetAll(ArrayList<ImageView> arrows, Context context) {
        for (ImageView arrow : arrows)
            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.util_arrow_down));
    }

    /**
     * @return below zero when version a is older than b, zero when they are equal, above zero
     * when it is newer; dot-separated numbers compare as numbers ("1.9" is older than "1.10"),
     * other parts as text, and a missing part counts as 0
     */
    public static int compareVersions(String a, String b) {
        // Leading zeros do not count, so "1.05" equals "1.5", and "1.0" equals "1" because the
        // missing part is "0".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // A mixed pair compares as text, so "10" against "9a" gives below zero because '1'
            // sorts before '9'. A digit part of 19 or more digits throws NumberFormatException.
            int d = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareToIgnoreCase(q);
            if (d != 0)
                return d;
        }
        return 0;
    }

    /**
     * @return the installed versionName, e.g. "1.0"
     */
    public static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty when the package is not found; compareVersions puts "" below "0".
            return "";
        }
    }

    /* dates, amounts and durations */

    /**
     * @return the current GMT time as "yyyy-MM-dd HH:mm:ss", sent as ent_date_time
     */
    public String getCurrentGmtTime() {
        // Locale.US keeps the digits ASCII under an Arabic default locale. A new format is built
        // on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        // Without this the device's own zone would be sent instead of GMT.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date());
    }

    /**
     * @return the value with two decimals, e.g. "12.50"
     */
    public String round(double value) {
        // Locale.US keeps the decimal point a '.', so 12.5 gives "12.50" even where the default
        // locale uses ','.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * @return a duration in minutes as text, e.g. 75 gives "1 hr 15 min" and 9 gives "9 min"
     */
    public String getDurationString(int minutes) {
        if (minutes < 60)
            return minutes + " min";
        // 60 gives "1 hr 0 min". Negative minutes stay below 60 and come out as e.g. "-5 min".
        return (minutes / 60) + " hr " + (minutes % 60) + " min";
    }

    /**
     * Reformats a server date; text that is not a server date comes back unchanged.
     */
    private String convertDate(String serverDate, String pattern) {
        try {
            // The date is parsed and printed in the device's zone, so the clock time shown equals
            // the one the server sent. Locale.US makes month names English, e.g. "Mar", whatever
            // the app language.
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate));
        } catch (ParseException e) {
            // Only a parse failure is caught; a null date throws NullPointerException.
            return serverDate;
        }
    }

    /**
     * @return the date part of "yyyy-MM-dd HH:mm:ss", e.g. "05 Mar 2018"
     */
    public String convertToRequiredFormat(String serverDate) {
        return convertDate(serverDate, "dd MMM yyyy");
    }

    /**
     * @return the time part of "yyyy-MM-dd HH:mm:ss", e.g. "02:30 PM"
     */
    public String convertToTime(String serverDate) {
        return convertDate(serverDate, "hh:mm a");
    }

    /**
     * @return date and time of "yyyy-MM-dd HH:mm:ss" for receipts, e.g. "05 Mar 2018, 02:30 PM"
     */
    public String receiptTimeFormat(String serverDate) {
        return convertDate(serverDate, "dd MMM yyyy, hh:mm a");
    }

    /* cards and files */

    /**
     * @return the logo drawable for a card brand as the card server names it ("Visa",
     * "MasterCard", "American Express", "Discover"); a generic card for any other
     */
    public static int setCreditCardLogo(String type) {
        // The literal is the receiver, so a null type gives the generic card.
        if ("Visa".equalsIgnoreCase(type))
            return R.drawable.util_card_visa;
        if ("MasterCard".equalsIgnoreCase(type))
            return R.drawable.util_card_mastercard;
        if ("American Express".equalsIgnoreCase(type))
            return R.drawable.util_card_amex;
        if ("Discover".equalsIgnoreCase(type))
            return R.drawable.util_card_discover;
        return R.drawable.util_card_generic;
    }

    /**
     * Renames a file in the folder of the signup photo (SignupVerificationActivity.mFileTemp).
     *
     * @return the file under its new name
     */
    public static File renameFile(String oldName, String newName) {
        // SignupVerificationActivity.mFileTemp must already be set, or this throws.
        File folder = SignupVerificationActivity.mFileTemp.getParentFile();
        File renamed = new File(folder, newName);
        // renameTo's result is only logged; the new-name file is returned whether or not the
        // rename worked.
        printLog("renamed " + oldName + " to " + newName + ": " + new File(folder, oldName).renameTo(renamed));
        return renamed;
    }

    /* requests */

    /**
     * Sends the rating of the session's booking to updateSlaveReview. On errFlag "0" it returns to
     * MainActivity; the server's message is shown as a toast either way.
     *
     * @param rating           the stars given
     * @param issueCategory    the issue category of a low rating, else ""
     * @param reviewMsg        the typed feedback, else ""
     * @param tags             the chosen praise tags of a good rating, else ""
     * @param issueSubCategory the issue sub-category, "" or null when there is none
     * @param issueTitle       the issue text the user saw, else ""
     */
    public void submitReviewAndRating(final Activity activity, float rating, String issueCategory, String reviewMsg, String tags, String issueSubCategory, String issueTitle) {
        SessionManager session = new SessionManager(activity);
        final ProgressDialog dialog = GetProcessDialogNew(activity, activity.getString(R.string.util_submitting));
        // Not cancelable, so the screen stays blocked until a reply; both callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            jsonObject.put("ent_booking_id", session.getBookingId());
            jsonObject.put("ent_appnt_dt", session.getAptDate());
            // The rating is sent as text, e.g. 4.0f gives "4.0".
            jsonObject.put("ent_rating_num", String.valueOf(rating));
            jsonObject.put("ent_review_msg", reviewMsg);
            jsonObject.put("ent_issue_category", issueCategory);
            // A null issueSubCategory leaves ent_issue_sub_category out of the request rather than
            // sending it empty.
            jsonObject.put("ent_issue_sub_category", issueSubCategory);
            jsonObject.put("ent_issue_title", issueTitle);
            jsonObject.put("ent_tags", tags);
            jsonObject.put("ent_date_time", getCurrentGmtTime());
            printLog("params to review " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(activity.getString(R.string.baseurl) + "updateSlaveReview", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                printLog("review response " + result);
                dialog.dismiss();
                try {
                    // A reply that is not JSON, or lacks errMsg or errFlag, ends in the
                    // server-error toast.
                    JSONObject response = new JSONObject(result);
                    showToast(activity, response.getString("errMsg"));
                    if (response.getString("errFlag").equals("0")) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity, closing
                        // the screens above it, instead of starting a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    showToast(activity, activity.getString(R.string.util_server_error));
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                // The error detail is dropped; the user sees only the generic network message.
                showToast(activity, activity.getString(R.string.util_network_error));
            }
        });
    }

    /**
     * Asks for a cancel reason and cancels the booking at position through cancelAppointment. On
     * errFlag "0" the booking leaves the list and the adapter is told; the server's message is
     * shown as a toast.
     *
     * @param fragment    the screen showing the list (not needed for the history list)
     * @param liveBooking whether the booking is the one in progress (false for the history list)
     */
    public static void showCancellationReasonDialog(final Activity activity, Fragment fragment, boolean liveBooking, final ArrayList<AppointmentList> bookings, final int position, final RecyclerView.Adapter adapter) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.util_cancel_reason);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RadioGroup reasons = (RadioGroup) dialog.findViewById(R.id.util_cancel_reasons);
        dialog.findViewById(R.id.util_cancel_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, findViewById finds nothing, and the user is
                // asked to pick a reason.
                RadioButton reason = (RadioButton) dialog.findViewById(reasons.getCheckedRadioButtonId());
                if (reason == null) {
                    showToast(activity, activity.getString(R.string.util_choose_reason));
                    return;
                }
                dialog.dismiss();
                // The reason sent is the button's visible text, so it follows the app language.
                cancelBooking(activity, reason.getText().toString(), bookings, position, adapter);
            }
        });
        dialog.show();
    }

    private static void cancelBooking(final Activity activity, String reason, final ArrayList<AppointmentList> bookings, final int position, final RecyclerView.Adapter adapter) {
        SessionManager session = new SessionManager(activity);
        final ProgressDialog dialog = GetProcessDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            // The same position is removed in onSuccess, so the list must not change while the
            // request runs.
            jsonObject.put("ent_booking_id", bookings.get(position).getBid());
            jsonObject.put("ent_reason", reason);
            // getCurrentGmtTime is an instance method, and this method is static.
            jsonObject.put("ent_date_time", new Utility().getCurrentGmtTime());
            printLog("params to cancel " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(activity.getString(R.string.baseurl) + "cancelAppointment", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                printLog("cancel response " + result);
                dialog.dismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("errFlag").equals("0")) {
                        // Removal comes before errMsg is read, so a reply without errMsg still
                        // removes the booking, then shows the server-error toast.
                        bookings.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    showToast(activity, response.getString("errMsg"));
                } catch (JSONException e) {
                    showToast(activity, activity.getString(R.string.util_server_error));
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                showToast(activity, activity.getString(R.string.util_network_error));
            }
        });
    }
}
