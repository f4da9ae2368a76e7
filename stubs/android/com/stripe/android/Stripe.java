// Stand-in for Stripe's com.stripe.android.Stripe (card tokens from a billing service): answers at
// once, without network, with a token whose id names the card's brand and last four digits ("tok_visa_4242_" + random) or, for a card that
// does not validate, with an error.
package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    public Stripe() {}

    /**
     * The publishable key is ignored; the library rejects an empty or secret key.
     */
    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        if (!card.validateCard()) {
            callback.onError(new Exception("Your card's details are invalid."));
            return;
        }
        callback.onSuccess(new Token("tok_" + card.getBrand().toLowerCase().replace(" ", "") + "_" + card.getLast4() + "_"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 12)));
    }
}
