package com.dalvetra.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the current connection for NetworkChangeReceiver.
 */
public class NetworkService {

    /**
     * @return "text,code": "Wifi enabled,1", "Mobile data enabled,2", "Connected to Internet,3"
     * for any other connected network, or "Not connected to Internet,0"
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connection; isConnected also rules out a network still
        // connecting.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return "Wifi enabled,1";
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return "Mobile data enabled,2";
            // Any other connected type, such as ethernet or VPN, falls here with code 3.
            return "Connected to Internet,3";
        }
        return "Not connected to Internet,0";
    }
}
