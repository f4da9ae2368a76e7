/*
 * Runs the launch screen, and each onResume picks a path from connectivity and the stored login
 * flag. If the user is logged in, it posts a checkSession request; when that succeeds,
 * getCurrentLocation starts LocationUtil, whose updateLocation callback posts the coordinates and
 * stores the returned configuration in SessionManager before opening MainActivity. If the user is
 * not logged in, or the session is rejected, it loads the language list and shows the sign-in,
 * sign-up and language buttons. The language and configuration responses both compare the
 * installed version with a server version and can raise a mandatory update dialog.
 * intializeVariables in onCreate must run before onResume, because onResume reads the session and
 * the buttons it sets up.
 */
package com.teltelix.passenger.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.CheckSessionPojo;
import com.teltelix.passenger.pojo.LangaugesPojo;
import com.teltelix.passenger.pojo.LanguagesClass;
import com.teltelix.passenger.pubnu.pojo.PubnubResponseNew;
import com.dalvetra.utilities.LocationUtil;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;
import com.dalvetra.utilities.VariableConstants;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the four buttons registered in intializeVariables and location callbacks
 * from the LocationUtil built in getCurrentLocation; both kinds of callback are handled on this
 * instance.
 */
public class SplashActivity extends FragmentActivity implements View.OnClickListener,LocationUtil.GetLocationListener{

    /**
     * variable to check is activity is visible or not
     */
    public static boolean visibility= false;

    /**
     * variable for displaying message sent from push notification
     */
    private TextView notification_content;

    /**
     * layout showing the push notification message
     */
    private RelativeLayout notification_layout;

    /**
     * button for signin
     */
    private Button signin;

    /**
     * button for switching to signup activity
     */
    private Button register;

    /**
     * button to switch to language activity
     */
    private Button language_button;

    /**
     * layout to hold signin and register buttons
     */
    private LinearLayout login_register;

    /**
     * animation for the signin and register buttons
     */
    private Animation loginButtonAnimation;
    /**
     * for storing user data
     */
    private SessionManager session;
    /**
     * for methdos used over and over in the whole app
     */
    private Utility utility;


    /**
     * JSONObject to send parameter to server
     */
    private JSONObject jsonObject;

    /**
     * progress dialog, dismissed on back press
     */
    private ProgressDialog dialogL;


    /**
     *  array to hold the languages which is received from the server
     */
    private ArrayList<LanguagesClass> languagesClass = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before any layout work, so errors thrown later in onCreate are
        // reported.
        Fabric.with(this, new Crashlytics());
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Must finish before onResume, which dereferences session, signin, register,
        // language_button and login_register.
        intializeVariables();
    }

    /**
     * to show the no internet popup
     *
     */
    private void ShowAlert() {
        // Used when the network is down during a logged-in resume or a sign-in or sign-up click;
        // only the three texts are filled here, and the button behaviour comes from the dialog
        // Utility builds.
        final Dialog alert=Utility.showPopupWithOneButton(this);
       final TextView title_popup,text_for_popup, yes_button;
        title_popup=(TextView)alert.findViewById(R.id.title_popup);
        text_for_popup=(TextView)alert.findViewById(R.id.text_for_popup);
        yes_button=(TextView)alert.findViewById(R.id.yes_button);

        title_popup.setText(getResources().getString(R.string.nointernetconnection));
        yes_button.setText(getResources().getString(R.string.ok_title));
        text_for_popup.setText(getResources().getString(R.string.nointernet));
        alert.show();

    }

    /**
     * called when gps setting popup is shown to ask whether to switch on or not
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings prompt is handled; any other request code, or a result other
        // than OK or CANCELED, is ignored.
        switch (requestCode) {

            // The request code of the location settings prompt. If the user accepts, location
            // updates start. If the user cancels, the settings check runs again, so the prompt
            // comes back until location is turned on.
            case LocationUtil.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {

                    case RESULT_OK:
                        // locationUtil is only assigned in getCurrentLocation, so this result is
                        // expected only after that method has run.
                        locationUtil.startLocationUpdates();
                        break;

                    case RESULT_CANCELED:
                        locationUtil.checkLocationSettings();
                        break;
                }
                break;

        }
    }

    /**
     * called bfor checking session for loggrd in user
     */
    private void BackgroundSessionCheck() {

        // Reassigns the shared jsonObject field, which getPubnubDataInAPi also overwrites, so each
        // request builds its payload right before posting. If a put throws, the request is still
        // sent with the keys added up to that point.
        jsonObject=new JSONObject();
        try {
            // A local Utility instance, separate from the utility field, used only to read the
            // current GMT time.
            Utility utility=new Utility();
            String curenttime=utility.getCurrentGmtTime();
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            jsonObject.put("ent_user_type", 2);
            jsonObject.put("ent_date_time", curenttime);
            Utility.printLog("url for check sessio  " + getString(R.string.server_url));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is server_url with "checkSession" appended, and the callback decides
        // between moving on to location and falling back to the logged-out screen.
        OkHttpRequestObject.postRequest((getString(R.string.server_url)) + "checkSession", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("success for check session  " + result);
                if (result!=null) {
                    Gson gson = new Gson();
                    CheckSessionPojo checkSessionPojo = gson.fromJson(result, CheckSessionPojo.class);
                    // Only an errFlag of "0" counts as a valid session. Promo code and wallet
                    // balance are stored before location is requested, so they are in the session
                    // by the time MainActivity opens.
                    if (checkSessionPojo.getErrFlag().equals("0")){
                        session.setPromocode(checkSessionPojo.getPromoCode());
                        session.setWalletBal(checkSessionPojo.getWalletAmt());
                        getCurrentLocation();
                    }else {
                        // Rejected session: the language list is reloaded, the server's message is
                        // shown, the login flag is cleared and the logged-out buttons slide in,
                        // which leaves the screen in the same state as a logged-out onResume.
                        if (Utility.isNetworkAvailable(SplashActivity.this))
                            getLanguages();
                        else
                            Utility.showToast(SplashActivity.this,getString(R.string.nointernet));

                        Utility.showToast(SplashActivity.this,checkSessionPojo.getErrMsg());

                        session.setIsLogin(false);
                        login_register.setVisibility(View.VISIBLE);
                        language_button.setVisibility(View.VISIBLE);
                        login_register.startAnimation(loginButtonAnimation);

                    }
                }else {
                    // A null body is treated like a lost connection.
                    Utility.showToast(SplashActivity.this,getResources().getString(R.string.nointernet));
                }

            }

            @Override
            public void onError(String error) {
                Utility.showToast(SplashActivity.this,getResources().getString(R.string.nointernet));
            }
        });


    }

    /**
     * called to get the languages from the server and showing popup if a new version is there on play store
     */
    public void getLanguages(){

        // The request body is an empty JSON object held in a local variable, so the shared
        // jsonObject field is left alone.
        JSONObject jsonObject=new JSONObject();
        OkHttpRequestObject.postRequest((getString(R.string.server_url)) + "getLangueages", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("repsne from getlanguages " + result);
                if (result!=null) {

                    // Defaults to code "en" and language index "0" when the stored code is null,
                    // empty or the literal text "null", which is what onResume's switch and the
                    // font setup read.
                    if (session.getLanguageCode()==null||session.getLanguageCode().equals("")||session.getLanguageCode().equalsIgnoreCase("null")) {
                        session.setLanguageCode("en");
                        session.setLanguage("0");
                    }
                    Gson gson = new Gson();
                    // Cleared before refilling so repeated onResume calls replace the list instead
                    // of appending duplicates.
                    languagesClass.clear();
                    LangaugesPojo langaugesPojo = gson.fromJson(result, LangaugesPojo.class);
                    if (langaugesPojo != null && langaugesPojo.getLanguages() != null)
                        languagesClass.addAll(langaugesPojo.getLanguages());
                    // A negative comparison means the installed version is older than the server's
                    // getAndCust value; for example "2.0" against "2.1" shows the dialog. A new
                    // dialog is built each time and replaces the one held in mandatoryUpdatePopup.
                    if (Utility.compareVersions(Utility.currentVersion(SplashActivity.this), langaugesPojo.getVersions().getAndCust()) < 0) {
                        mandatoryUpdatePopup = utility.mandatoryUpdate(SplashActivity.this);
                       mandatoryUpdatePopup.show();
                    }


                }else {
                    Utility.showToast(SplashActivity.this,getString(R.string.nointernet));
                }
            }

            @Override
            public void onError(String error) {

            }
        });



    }

    /**
     * to initialize all the variables
     */
    private void intializeVariables() {
        // Created first because later steps here use utility to build the update dialog and
        // session to read and store ids.
        utility = new Utility();
        session = new SessionManager(this);
        Utility.printLog("language in session " + session.getLanguageCode());
        visibility = true;
        login_register= (LinearLayout) findViewById(R.id.login_register);
        signin= (Button) findViewById(R.id.signin);
        register= (Button) findViewById(R.id.register);
        language_button= (Button) findViewById(R.id.language_button);
        loginButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_fragment_buttons);
        // Not cancelable, so tapping outside the dialog does not close it; onBackPressed dismisses
        // it and then finishes the activity.
        dialogL = Utility.GetProcessDialogNew(this, getResources().getString(R.string.loading_content));
        dialogL.setCancelable(false);
        notification_layout = (RelativeLayout) findViewById(R.id.notification_layout);
       TextView notification_title;

        notification_title = (TextView) findViewById(R.id.notification_title);
        notification_content = (TextView) findViewById(R.id.notification_content);
        TextView notification_submit_button = (TextView) findViewById(R.id.notification_submit_button);
        // Built up front so getPubnubDataInAPi and onPause can show or dismiss it without waiting
        // for getLanguages.
        mandatoryUpdatePopup=utility.mandatoryUpdate(this);
        // A message left by push handling in VariableConstants.PUSH_MESSAGE is shown once, then
        // reset to empty so a later launch does not show it again.
        if (!VariableConstants.PUSH_MESSAGE.equals("")) {

            showPopupForOneButton(VariableConstants.PUSH_MESSAGE);
            VariableConstants.PUSH_MESSAGE = "";
        }

        // getToken can return null before Firebase has produced a token; the value is stored as
        // is.
        session.storeRegistrationId(FirebaseInstanceId.getInstance().getToken());

        // When no registration id is stored, onTokenRefresh is called on a newly constructed
        // FirebaseInstanceIdService instance.
        if (session.getRegistrationId()==null){
            FirebaseInstanceIdService firebaseInstanceIdService=new FirebaseInstanceIdService();
            firebaseInstanceIdService.onTokenRefresh();
        }
        Utility.printLog("token generated " + session.getRegistrationId());
        // getTelephonyDeviceId reads the telephony device id, which may be null or blocked without
        // phone permission. The value is sent with every session request.
        session.storeDeviceId(getTelephonyDeviceId());
        Utility.printLog("device id out " + session.getDeviceId());





        // All four views share this activity's onClick, which tells them apart by view id.
        signin.setOnClickListener(this);
        register.setOnClickListener(this);
        language_button.setOnClickListener(this);

        notification_submit_button.setOnClickListener(this);
        // The Muli bold typeface is applied to the notification views only for English; other
        // languages keep the layout's typeface.
        if(session.getLanguageCode().equals("en")){

            Utility.setTypefaceMuliBold(this, notification_title);
            Utility.setTypefaceMuliBold(this, notification_content);
            Utility.setTypefaceMuliBold(this, notification_submit_button);
        }

    }

    @Override
    public void updateLocation(Location location) {

        // A null location is ignored. Coordinates are kept as doubles for the request but stored
        // in the session as floats, so 12.9715987 is saved as about 12.971599.
        if(location!=null){

            currentLatitude=location.getLatitude();

            currentLongitude=location.getLongitude();

            Utility.printLog("current lat long "+currentLatitude+" "+currentLongitude);

            session.setCurrentLat((float) currentLatitude);
            session.setCurrentLong((float) currentLongitude);

            // Only a logged-in user continues to the configuration request, and each non-null
            // update that arrives while logged in posts another request until updates are stopped.
            if (session.isLoggedIn()){
                if (Utility.isNetworkAvailable(this))
                    getPubnubDataInAPi();
                else
                    Utility.showToast(this,getString(R.string.nointernet));


            }

        }

    }

    /**
     * called to get pubnub data from the server and storig it in session
     */
    private void getPubnubDataInAPi() {


        // Latitude and longitude are sent as strings, and ent_splash "1" marks the request as
        // coming from this screen; the post goes to server_url_test with no path added.
        jsonObject=new JSONObject();
        try {

            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            jsonObject.put("lt", String.valueOf(currentLatitude));
            jsonObject.put("lg", String.valueOf(currentLongitude));
            jsonObject.put("sid", session.getSid());
            jsonObject.put("ent_splash", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.server_url_test), jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("success for check session  pubnub" + result);
                if (result!=null) {
                    Gson gson = new Gson();
                    PubnubResponseNew pubnubResponse = gson.fromJson(result,PubnubResponseNew.class);
                   // A booking status of "0" clears any booking response saved earlier.
                   if (pubnubResponse.getBookingStatus().equals("0"))
                       session.setBookingReponseFromPubnub("");

                    // The versions are compared number by number, so "1.10" is newer than "1.9".
                    if (Utility.compareVersions(Utility.currentVersion(SplashActivity.this), pubnubResponse.getConfigData().getVersions().getAndCust()) < 0) {
                        // The isShowing check keeps repeated responses from showing the dialog
                        // again. In this branch no configuration is stored and no navigation
                        // happens, so the user stays on this screen.
                        if (mandatoryUpdatePopup!=null&&!mandatoryUpdatePopup.isShowing())
                        mandatoryUpdatePopup.show() ;
                    } else {
                        // An up-to-date version dismisses any update dialog left open before the
                        // configuration is stored.
                        if (mandatoryUpdatePopup!=null&&mandatoryUpdatePopup.isShowing())
                       mandatoryUpdatePopup.dismiss();

                        // These settings are parsed with Long.parseLong. A value such as "5.5" or
                        // an empty string throws NumberFormatException in this callback, and the
                        // settings after it and the navigation are skipped.
                        session.setPubnubIntervalForHome(Long.parseLong(pubnubResponse.getConfigData().getPubnubIntervalHome()));
                        session.setPubnubIntervalDispatching(Long.parseLong(pubnubResponse.getConfigData().getPubnubIntervalDispatch()));
                        session.setOperatingRadius(Long.parseLong(pubnubResponse.getConfigData().getRadiusOperating()));
                        session.setEtaIntervalForTracking(Long.parseLong(pubnubResponse.getConfigData().getDistanceMatrixInterval()));
                        session.setNonOperatingRadius(Long.parseLong(pubnubResponse.getConfigData().getRadiusNotOperating()));
                        session.setEtaThreshold(pubnubResponse.getConfigData().getETAThreshold());
                        session.setAmountAllowUpto(pubnubResponse.getConfigData().getBookingAmountAllowUpto());
                        session.setMaxDistanceThresholdForEstimate(pubnubResponse.getConfigData().getDistanceThresholdForFareEstimate());
                        session.setCurrencySymbol(pubnubResponse.getConfigData().getCurrencySymbol());
                        session.setCurrencyType(pubnubResponse.getConfigData().getCurrencyType());
                        session.setDistanceParam(pubnubResponse.getConfigData().getDistanceParameter());
                        session.setDistanceParamVal(pubnubResponse.getConfigData().getDistanceParameterVal());
                        session.setPaymentMode(pubnubResponse.getConfigData().getPaymentMode());

                        // The key list is copied and stored as a JSON array string, for example
                        // ["k1","k2"].
                        ArrayList<String> googleMatrixStringArray=new ArrayList<String>();
                        googleMatrixStringArray.addAll(pubnubResponse.getConfigData().getGoogleKeysArray());
                        String json = gson.toJson(googleMatrixStringArray);
                        session.setGoogleMatrixData(json);

                        // Wallet default amounts are stored only when the server sends at least
                        // one, so an empty or missing list keeps whatever value was stored before.
                        ArrayList<String> values=pubnubResponse.getConfigData().getWalletDefaultAmountsArray();
                        if (values!=null&& values.size()>0){
                            ArrayList<String> googleAmountArray=new ArrayList<String>();
                            googleAmountArray.addAll(values);
                            String  amountJson = gson.toJson(googleAmountArray);
                            session.setDefaultWallet(amountJson);
                        }
                        // The first Google key becomes the server key. An empty key list shows the
                        // no-internet toast, but the flow still goes on to MainActivity.
                        if (!pubnubResponse.getConfigData().getGoogleKeysArray().isEmpty()) {
                            session.setServerKey(pubnubResponse.getConfigData().getGoogleKeysArray().get(0));
                        }
                        else{
                            Utility.showToast(SplashActivity.this,getResources().getString(R.string.nointernet));
                        }

                        // The raw response body is kept in the session in addition to the fields
                        // extracted above.
                        session.setPubnubResponse(result);

                        Utility.printLog(" successCallback message from pubnub  splash " + result);

                        // Updates are stopped before leaving so no further updateLocation calls
                        // post another request; locationUtil is set here because this path is
                        // reached only from its callback.
                        locationUtil.stop_Location_Update();

                        // COMING_FROM_SPLASH tells MainActivity where it was started from, and
                        // finish removes this screen so Back in MainActivity does not return to
                        // it.
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        mainIntent.putExtra("COMING_FROM_SPLASH",true);
                        startActivity(mainIntent);
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);


                    }

                }else {
                    Utility.showToast(SplashActivity.this,getResources().getString(R.string.nointernet));
                }

            }

            @Override
            public void onError(String error) {
                Utility.showToast(SplashActivity.this,getResources().getString(R.string.nointernet));
            }
        });

    }


    @Override
    public void location_Error(String error) {
        // Location errors are only logged; nothing here retries, so a logged-in user stays on this
        // screen until a location arrives.
        Utility.printLog("error in getting location " + error);

    }

    private void showPopupForOneButton(String messsage) {

        notification_layout.setVisibility(View.VISIBLE);
        // Turns each literal backslash-n pair in the text into a real line break, so "Hi\nThere"
        // as six visible characters shows on two lines.
        notification_content.setText(messsage.replace("\\n", "\n"));
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this app's notifications from the status bar, since the message is now shown on
        // screen.
        if (nMgr != null)
            nMgr.cancelAll();

    }

    @Override
    protected void onResume() {
        super.onResume();
        visibility = true;
        // The network is checked before the login branch, and again inside each branch. With no
        // network the only effect is a toast, and the locale switch below still runs.
        if (Utility.isNetworkAvailable(this))
        if (session.isLoggedIn()) {
            if (Utility.isNetworkAvailable(this)) BackgroundSessionCheck();
            else ShowAlert();

        }else {
            // Logged-out path: the language list is loaded and the buttons slide in even if the
            // request cannot be made.
            if (Utility.isNetworkAvailable(this))
                getLanguages();
                else Utility.showToast(SplashActivity.this,getString(R.string.nointernet));
            login_register.setVisibility(View.VISIBLE);
            language_button.setVisibility(View.VISIBLE);
            login_register.startAnimation(loginButtonAnimation);}
        else Utility.showToast(SplashActivity.this,getString(R.string.nointernet));

        // Runs after the requests above have been started. It applies the stored language's
        // locale, layout direction and button labels; a code other than "ar" or "en" leaves the
        // labels as they are.
        switch (session.getLanguageCode()) {
            case "ar":
                Utility.setLocale("ar", SplashActivity.this);
                // setLayoutDirection exists from API 17, so older devices keep the default
                // direction.
                if (Build.VERSION.SDK_INT >= 17)
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                // The Arabic-script labels are hard-coded here rather than read from string
                // resources.
                signin.setText("دخول");
                register.setText("تسجيل");

                language_button.setText("اختار اللغة");

                // A null typeface resets these buttons to the system default instead of the Muli
                // font used for English.
                signin.setTypeface(null);
                register.setTypeface(null);
                language_button.setTypeface(null);
                break;

            case "en":
                Utility.setLocale("en", SplashActivity.this);
                if (Build.VERSION.SDK_INT >= 17)
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                signin.setText("Sign In");
                register.setText("Sign Up");
                language_button.setText("Select Language");
                Utility.setTypefaceMuliRegular(this, signin);
                Utility.setTypefaceMuliRegular(this, register);
                Utility.setTypefaceMuliRegular(this, language_button);
                break;


        }

    }

    /**
     * Filled by updateLocation and read by getPubnubDataInAPi; both stay 0.0 until the first
     * non-null location.
     */
    private double currentLatitude=0.0, currentLongitude=0.0;
    private LocationUtil locationUtil;
    private Dialog mandatoryUpdatePopup;

    /**
     * The first call creates LocationUtil with this activity as both context and listener. Later
     * calls, such as another resume after a successful session check, rerun checkLocationSettings
     * on the existing instance.
     */
    private void getCurrentLocation() {

        if (locationUtil == null)
            locationUtil = new LocationUtil(this, this);
        else
            locationUtil.checkLocationSettings();



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Hides the push message panel filled by showPopupForOneButton.
            case R.id.notification_submit_button:
                notification_layout.setVisibility(View.GONE);
                break;

            case R.id.signin:
                if (Utility.isNetworkAvailable(this))
                {
                Intent loginIntent = new Intent(this, SigninActivity.class);
                // CLEAR_TOP brings an existing SigninActivity in this task to the front and
                // removes any activities above it.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                }
                else ShowAlert();

                break;

            case R.id.register:
                if (Utility.isNetworkAvailable(this))
                {
                    Intent registerIntent = new Intent(this, SignupActivity.class);
                    startActivity(registerIntent);
                    overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                }
                else ShowAlert();

                break;

            case R.id.language_button:
                // The list is filled only by a successful getLanguages; while it is empty the
                // button shows the no-internet toast instead.
                if (languagesClass.size()>0) {
                    Intent switchTosettings = new Intent(this, SelectLanguageActivity.class);
                    // The ArrayList is passed through the Serializable overload of putExtra, so
                    // its LanguagesClass elements are serialized with it.
                    switchTosettings.putExtra("LANGUAGES_LIST", languagesClass);
                    startActivity(switchTosettings);
                    overridePendingTransition(R.anim.rl_translate_right_in, R.anim.rl_translate_left_out);
                }else {
                    Utility.showToast(this,getString(R.string.nointernet));
                }
                break;

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        visibility=false;
        // Stopping updates and dismissing the update dialog here is safe because onResume starts
        // the flow again, which shows the dialog again if it is still needed.
        if (locationUtil!=null)
            locationUtil.stop_Location_Update();
        if (mandatoryUpdatePopup!=null&&mandatoryUpdatePopup.isShowing())
            mandatoryUpdatePopup.dismiss();

    }


    @Override
    public void onBackPressed() {
        // Dismissed before finish so the loading dialog is not left attached to the finished
        // window.
        if (dialogL != null && dialogL.isShowing())
            dialogL.dismiss();

        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    /**
     * HardwareIds lint is suppressed for this call; getDeviceId returns the hardware id of the
     * phone radio, such as an IMEI.
     */
    @SuppressLint("HardwareIds")
    public String getTelephonyDeviceId() {


        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
