// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (push registration): one
// random token per process, made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public synchronized String getToken() {
        // Never null here, while the library's getToken gives null until a token is ready.
        if (mToken == null) mToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return mToken;
    }
}
