// Stand-in for card.io's io.card.payment.CreditCard, the scan result (Parcelable).
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {
    public String cardNumber;
    public int expiryMonth, expiryYear;
    public String cvv;

    public CreditCard(String number, int month, int year, String code) {
        cardNumber = number; expiryMonth = month; expiryYear = year; cvv = code;
    }

    private CreditCard(Parcel in) { this(in.readString(), in.readInt(), in.readInt(), in.readString()); }

    /** The number in groups of four, e.g. "4242 4242 4242 4242". */
    public String getFormattedCardNumber() {
        String n = cardNumber == null ? "" : cardNumber;
        StringBuilder b = new StringBuilder();
        // Digits are always grouped by four here, even for 15-digit American Express numbers,
        // which card.io's CreditCard formats as 4-6-5.
        for (int i = 0; i < n.length(); i++) b.append(i > 0 && i % 4 == 0 ? " " : "").append(n.charAt(i));
        return b.toString();
    }

    /** The formatted number with all but the last four digits hidden. */
    public String getRedactedCardNumber() {
        String f = getFormattedCardNumber();
        int keep = Math.max(0, f.length() - 4);
        return f.substring(0, keep).replaceAll("\\d", "\u2022") + f.substring(keep);
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber); dest.writeInt(expiryMonth); dest.writeInt(expiryYear);
        dest.writeString(cvv);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override public CreditCard createFromParcel(Parcel in) { return new CreditCard(in); }
        @Override public CreditCard[] newArray(int size) { return new CreditCard[size]; }
    };
}
