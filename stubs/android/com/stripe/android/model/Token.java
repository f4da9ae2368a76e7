// Stand-in for Stripe's com.stripe.android.model.Token: the token id made for a card.
package com.stripe.android.model;

public class Token {
    private final String mId;

    public Token(String id) { mId = id; }

    public String getId() { return mId; }
}
