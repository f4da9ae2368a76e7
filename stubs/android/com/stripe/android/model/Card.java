// Stand-in for Stripe's com.stripe.android.model.Card: number (Luhn), expiry (not past) and CVC
// (3 or 4 digits) checks, last four digits and brand.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String mNumber, mCvc;
    private final Integer mExpMonth, mExpYear;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number == null ? null : number.replaceAll("[\\s-]", "");
        mExpMonth = expMonth; mExpYear = expYear; mCvc = cvc == null ? null : cvc.trim();
    }

    public boolean validateCard() { return validateNumber() && validateExpiryDate() && validateCVC(); }

    public boolean validateNumber() {
        if (mNumber == null || !mNumber.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < mNumber.length(); i++) {
            int d = mNumber.charAt(mNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (mExpMonth == null || mExpYear == null || mExpMonth < 1 || mExpMonth > 12) return false;
        int year = mExpYear < 100 ? mExpYear + 2000 : mExpYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && mExpMonth >= thisMonth);
    }

    /**
     * Any brand passes here with 3 or 4 digits, while Stripe's Card requires 4 for American
     * Express and 3 for the other brands.
     */
    public boolean validateCVC() { return mCvc != null && mCvc.matches("\\d{3,4}"); }

    public String getLast4() { return mNumber == null || mNumber.length() < 4 ? mNumber : mNumber.substring(mNumber.length() - 4); }

    public String getBrand() {
        String n = mNumber == null ? "" : mNumber;
        if (n.matches("3[47].*")) return "American Express";
        if (n.matches("(6011|65|64[4-9]).*")) return "Discover";
        if (n.matches("35.*")) return "JCB";
        if (n.matches("(30[0-5]|36|38).*")) return "Diners Club";
        if (n.matches("4.*")) return "Visa";
        if (n.matches("(5[1-5]|2[2-7]).*")) return "MasterCard";
        return "Unknown";
    }
}
