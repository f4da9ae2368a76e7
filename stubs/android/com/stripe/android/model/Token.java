// Stand-in for Stripe's com.stripe.android.model.Token: a token id and the card it was made from.
package com.stripe.android.model;

public class Token {
    private final String mId;
    private final Card mCard;

    public Token(String id, Card card) { mId = id; mCard = card; }

    public String getId() { return mId; }
    public Card getCard() { return mCard; }
}
