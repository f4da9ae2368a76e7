/*
 * Keeps each value under its own key in one private preferences file, read and written through
 * four small private helpers. Every setter opens its own editor and applies it, so a read made
 * right after a write sees the new value while the disk write ends later. String getters fall back
 * to "" through get, and a few keys carry their own defaults instead. Any SessionManager built on
 * any Context opens the same file, so the instances that Utility and the screens create all see
 * the same values.
 */
package com.dalvetra.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's session, settings and last server configuration in SharedPreferences. The
 * defaults let a first launch read values before any server reply has stored them; storing null
 * removes a value, so its default comes back.
 */
public class SessionManager {

    /**
     * Every instance opens the file by this name; changing it would leave the values already saved
     * under the old name unread.
     */
    private static final String PREF_NAME = "passenger_session";

    /**
     * The key strings are the stored identity of each value: renaming one makes an installed app
     * lose that value and see its default, and two keys with the same text would overwrite each
     * other.
     */
    private static final String KEY_IS_LOGIN = "is_login", KEY_SESSION_TOKEN = "session_token",
            KEY_DEVICE_ID = "device_id", KEY_REGISTRATION_ID = "registration_id", KEY_LOGIN_ID = "login_id",
            KEY_SID = "sid", KEY_USER_NAME = "user_name", KEY_EMAIL = "email", KEY_PHONE = "phone",
            KEY_PROFILE_IMAGE = "profile_image", KEY_PROMO_CODE = "promo_code",
            KEY_LANGUAGE = "language", KEY_LANGUAGE_CODE = "language_code",
            KEY_WALLET_BAL = "wallet_bal", KEY_DEFAULT_WALLET = "default_wallet", KEY_PAYMENT_MODE = "payment_mode",
            KEY_CURRENCY_SYMBOL = "currency_symbol", KEY_CURRENCY_TYPE = "currency_type",
            KEY_DISTANCE_PARAM = "distance_param", KEY_DISTANCE_PARAM_VAL = "distance_param_val",
            KEY_CARD_TOKEN = "card_token", KEY_CARD_TYPE = "card_type", KEY_LAST4 = "last4",
            KEY_STRIPE_KEY = "stripe_key", KEY_BOOKING_ID = "booking_id", KEY_APT_DATE = "apt_date",
            KEY_CURRENT_LAT = "current_lat", KEY_CURRENT_LONG = "current_long",
            KEY_PUBNUB_INTERVAL_HOME = "pubnub_interval_home", KEY_PUBNUB_INTERVAL_DISPATCH = "pubnub_interval_dispatch",
            KEY_OPERATING_RADIUS = "operating_radius", KEY_NON_OPERATING_RADIUS = "non_operating_radius",
            KEY_ETA_INTERVAL = "eta_interval", KEY_ETA_THRESHOLD = "eta_threshold",
            KEY_AMOUNT_ALLOW_UPTO = "amount_allow_upto", KEY_MAX_DISTANCE_ESTIMATE = "max_distance_estimate",
            KEY_GOOGLE_MATRIX_DATA = "google_matrix_data", KEY_SERVER_KEY = "server_key",
            KEY_PUBNUB_RESPONSE = "pubnub_response", KEY_PUBNUB_RESPONSE_NON_BOOKING = "pubnub_response_non_booking",
            KEY_BOOKING_RESPONSE_PUBNUB = "booking_response_pubnub", KEY_CHANNEL_NAME = "channel_name",
            KEY_SERVER_CHANNEL = "server_channel", KEY_PRESENCE_CHN = "presence_chn",
            KEY_PUBLISH_KEY = "publish_key", KEY_SUBSCRIBE_KEY = "subscribe_key";

    /**
     * Quick top-up amounts used until the server sends its own; index 0 is not a preset.
     */
    private static final String DEFAULT_WALLET_AMOUNTS = "[\"0\",\"100\",\"200\",\"500\"]";

    /**
     * Opened once in the constructor; all reads and writes go through it.
     */
    private SharedPreferences pref;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file to this app alone.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply changes the in-memory copy at once and writes to disk in the background without
        // reporting failure; each setter makes its own separate commit, so a group of setters is
        // not stored as one unit.
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, long value) {
        // Stored with putLong, so the key must only be read back with getLong; reading it with
        // getString would throw a ClassCastException.
        pref.edit().putLong(key, value).apply();
    }

    private void put(String key, float value) {
        // Float keeps only about seven significant digits, so a latitude such as 30.0444196 is
        // stored as roughly 30.04442.
        pref.edit().putFloat(key, value).apply();
    }

    private String get(String key) {
        // Gives "" both for a key never set and for one removed by storing null, so these getters
        // never return null.
        return pref.getString(key, "");
    }

    /* login state and identity */

    public boolean isLoggedIn() {
        // False on a first launch and after any clear, until setIsLogin(true) has been applied.
        return pref.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        pref.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public String getSessionToken() {
        return get(KEY_SESSION_TOKEN);
    }

    public void storeSessionToken(String token) {
        put(KEY_SESSION_TOKEN, token);
    }

    public String getDeviceId() {
        return get(KEY_DEVICE_ID);
    }

    public void storeDeviceId(String deviceId) {
        put(KEY_DEVICE_ID, deviceId);
    }

    /**
     * @return the push token, or null while none has been stored
     */
    public String getRegistrationId() {
        // The null default, unlike the "" of get, lets callers tell a token that was never stored
        // from an empty one.
        return pref.getString(KEY_REGISTRATION_ID, null);
    }

    public void storeRegistrationId(String registrationId) {
        put(KEY_REGISTRATION_ID, registrationId);
    }

    public void storeLoginId(String loginId) {
        put(KEY_LOGIN_ID, loginId);
    }

    public String getSid() {
        return get(KEY_SID);
    }

    public void setSid(String sid) {
        put(KEY_SID, sid);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public void setUserName(String name) {
        put(KEY_USER_NAME, name);
    }

    public String getEmailId() {
        return get(KEY_EMAIL);
    }

    public void setEmailId(String email) {
        put(KEY_EMAIL, email);
    }

    /**
     * @return country code and mobile number, e.g. "+20100"
     */
    public String getPhoneNumber() {
        return get(KEY_PHONE);
    }

    public void setPhoneNumber(String phone) {
        put(KEY_PHONE, phone);
    }

    /**
     * @return the photo URL, or null when none is stored (Picasso accepts null but not "")
     */
    public String getProfileImage() {
        String url = get(KEY_PROFILE_IMAGE);
        // Turns the "" default back into null.
        return url.equals("") ? null : url;
    }

    public void setProfileImage(String url) {
        put(KEY_PROFILE_IMAGE, url);
    }

    public String getPromocode() {
        return get(KEY_PROMO_CODE);
    }

    public void setPromocode(String promoCode) {
        put(KEY_PROMO_CODE, promoCode);
    }

    /* language: the index sent as ent_language ("0" English) and the locale code ("en", "ar") */

    public String getLanguage() {
        // The index and the locale code are kept under separate keys, so setLanguage and
        // setLanguageCode must both be called to keep them in step.
        return pref.getString(KEY_LANGUAGE, "0");
    }

    public void setLanguage(String language) {
        // Storing null removes the key, and getLanguage then returns "0" again.
        put(KEY_LANGUAGE, language);
    }

    public String getLanguageCode() {
        // Utility.buildPopup sets the Muli fonts only when this is "en", and setLanguageSupport
        // uses right-to-left layout only for "ar".
        return pref.getString(KEY_LANGUAGE_CODE, "en");
    }

    public void setLanguageCode(String languageCode) {
        put(KEY_LANGUAGE_CODE, languageCode);
    }

    /* wallet, payment and card */

    public String getWalletBal() {
        return get(KEY_WALLET_BAL);
    }

    public void setWalletBal(String walletBal) {
        put(KEY_WALLET_BAL, walletBal);
    }

    /**
     * @return a JSON string array of top-up amounts; index 0 is not a preset
     */
    public String getDefaultWallet() {
        // Until setDefaultWallet stores a server list, and again after it stores null, callers get
        // the built-in four-entry array.
        return pref.getString(KEY_DEFAULT_WALLET, DEFAULT_WALLET_AMOUNTS);
    }

    public void setDefaultWallet(String json) {
        put(KEY_DEFAULT_WALLET, json);
    }

    /**
     * @return "1" no wallet, "2"/"3" cards only, "4" cards and wallet (default), "5" wallet only
     */
    public String getPaymentMode() {
        // A first launch is treated as mode "4", so both cards and wallet are offered before any
        // server reply.
        return pref.getString(KEY_PAYMENT_MODE, "4");
    }

    public void setPaymentMode(String paymentMode) {
        put(KEY_PAYMENT_MODE, paymentMode);
    }

    public String getCurrencySymbol() {
        return get(KEY_CURRENCY_SYMBOL);
    }

    public void setCurrencySymbol(String currencySymbol) {
        put(KEY_CURRENCY_SYMBOL, currencySymbol);
    }

    /**
     * @return "0" when the symbol follows the amount, "1" when it comes first
     */
    public String getCurrencyType() {
        // With the default "0", Utility.setCurrencyDirection shows amount "25" and symbol X as "25
        // X"; only "1" gives "X 25".
        return pref.getString(KEY_CURRENCY_TYPE, "0");
    }

    public void setCurrencyType(String currencyType) {
        put(KEY_CURRENCY_TYPE, currencyType);
    }

    public String getCardToken() {
        return get(KEY_CARD_TOKEN);
    }

    public void setCardToken(String cardToken) {
        put(KEY_CARD_TOKEN, cardToken);
    }

    public void setCardType(String cardType) {
        put(KEY_CARD_TYPE, cardType);
    }

    /**
     * The chosen card's last four digits, the same value setLast4Digits stores.
     */
    public String getLast4() {
        // Reads KEY_LAST4, the key that setLast4Digits writes.
        return get(KEY_LAST4);
    }

    public void setLast4Digits(String last4) {
        put(KEY_LAST4, last4);
    }

    public String getStripeKey() {
        return get(KEY_STRIPE_KEY);
    }

    public void setStripeKey(String stripeKey) {
        put(KEY_STRIPE_KEY, stripeKey);
    }

    /* booking */

    public String getBookingId() {
        return get(KEY_BOOKING_ID);
    }

    public void storeAptDate(String aptDate) {
        put(KEY_APT_DATE, aptDate);
    }

    public String getAptDate() {
        return get(KEY_APT_DATE);
    }

    public void setCurrentLat(float lat) {
        // Goes through the float put, so this value must be read back with getFloat.
        put(KEY_CURRENT_LAT, lat);
    }

    public void setCurrentLong(float lng) {
        put(KEY_CURRENT_LONG, lng);
    }

    public String getDistanceParam() {
        return get(KEY_DISTANCE_PARAM);
    }

    public void setDistanceParam(String distanceParam) {
        put(KEY_DISTANCE_PARAM, distanceParam);
    }

    public void setDistanceParamVal(String distanceParamVal) {
        put(KEY_DISTANCE_PARAM_VAL, distanceParamVal);
    }

    /* configuration from the server */

    public void setPubnubIntervalForHome(long interval) {
        // Goes through the long put, like the other intervals and radii below, so each of them
        // must be read back with getLong.
        put(KEY_PUBNUB_INTERVAL_HOME, interval);
    }

    public void setPubnubIntervalDispatching(long interval) {
        put(KEY_PUBNUB_INTERVAL_DISPATCH, interval);
    }

    public void setOperatingRadius(long radius) {
        put(KEY_OPERATING_RADIUS, radius);
    }

    public void setNonOperatingRadius(long radius) {
        put(KEY_NON_OPERATING_RADIUS, radius);
    }

    public void setEtaIntervalForTracking(long interval) {
        put(KEY_ETA_INTERVAL, interval);
    }

    /**
     * Unlike the intervals above, the threshold, amount and distance limits are kept as text, so
     * any reader must parse them itself.
     */
    public void setEtaThreshold(String threshold) {
        put(KEY_ETA_THRESHOLD, threshold);
    }

    public void setAmountAllowUpto(String amount) {
        put(KEY_AMOUNT_ALLOW_UPTO, amount);
    }

    public void setMaxDistanceThresholdForEstimate(String distance) {
        put(KEY_MAX_DISTANCE_ESTIMATE, distance);
    }

    /**
     * Holds raw JSON text; nothing here checks that it parses.
     */
    public void setGoogleMatrixData(String json) {
        put(KEY_GOOGLE_MATRIX_DATA, json);
    }

    public void setServerKey(String serverKey) {
        put(KEY_SERVER_KEY, serverKey);
    }

    public void setPubnubResponse(String response) {
        put(KEY_PUBNUB_RESPONSE, response);
    }

    public void setPubnubResponseForNonBooking(String response) {
        put(KEY_PUBNUB_RESPONSE_NON_BOOKING, response);
    }

    public void setBookingReponseFromPubnub(String response) {
        put(KEY_BOOKING_RESPONSE_PUBNUB, response);
    }

    /* realtime channels */

    public void storeChannelName(String channel) {
        // Channel names and keys are plain strings; storing null for any of them removes it, and
        // get then reads it back as "".
        put(KEY_CHANNEL_NAME, channel);
    }

    public void storeServerChannel(String channel) {
        put(KEY_SERVER_CHANNEL, channel);
    }

    public void setPresenceChn(String channel) {
        put(KEY_PRESENCE_CHN, channel);
    }

    public void setPublishKey(String key) {
        put(KEY_PUBLISH_KEY, key);
    }

    public void setSubscribeKey(String key) {
        put(KEY_SUBSCRIBE_KEY, key);
    }
}
