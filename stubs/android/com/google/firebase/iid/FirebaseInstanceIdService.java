// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (push token refresh):
// onTokenRefresh makes sure the process token exists.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() { FirebaseInstanceId.getInstance().getToken(); }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
