/*
 * Shows or hides MainActivity's static network error layout whenever a broadcast arrives, based on
 * NetworkService's comma-separated status string.
 */
package com.dalvetra.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltelix.passenger.main.MainActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        String status = NetworkService.getConnectivityStatusString(context);
        String[] st = status.split(",");
        try {
            // Only the second field matters: "0" shows the layout and anything else hides it; a
            // status without a comma throws here and is only logged.
            if (st[1].equals("0")) {
                MainActivity.network_error_layout.setVisibility(View.VISIBLE);
            } else {
                MainActivity.network_error_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utility.printLog("error");
        }

    }
}
