// Stand-in for Stripe's com.stripe.android.TokenCallback (the answer to Stripe.createToken).
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {
    public abstract void onError(Exception error);
    public abstract void onSuccess(Token token);
}
