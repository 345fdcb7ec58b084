/*
 * Stand-in for Stripe's Card model (stripe-android), written for this project: card details with
 * the usual checks made before asking for a token: the number passes the Luhn check and has its
 * brand's length (15 for American Express, 14 for Diners Club, 16 otherwise), the expiry month is
 * 1-12 and not past (a two-digit year means 20xx), the CVC has 3 digits (4 for American Express).
 */
package com.stripe.android.model;

import java.util.Calendar;

/**
 * Card details typed by the user.
 */
public class Card {

    private final String mNumber;
    private final Integer mExpMonth;
    private final Integer mExpYear;
    private final String mCvc;
    private String mName;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number == null ? null : number.replaceAll("[\\s-]", "");
        mExpMonth = expMonth;
        mExpYear = expYear;
        mCvc = cvc == null ? null : cvc.trim();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * True when number, expiry date and CVC are all valid.
     */
    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    private boolean validateNumber() {
        if (mNumber == null || !mNumber.matches("\\d+")) {
            return false;
        }
        int expectedLength = isAmericanExpress() ? 15 : isDinersClub() ? 14 : 16;
        return mNumber.length() == expectedLength && passesLuhn(mNumber);
    }

    private boolean validateExpiryDate() {
        if (mExpMonth == null || mExpYear == null || mExpMonth < 1 || mExpMonth > 12) {
            return false;
        }
        int year = mExpYear < 100 ? 2000 + mExpYear : mExpYear;
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && mExpMonth >= currentMonth);
    }

    private boolean validateCVC() {
        if (mCvc == null || !mCvc.matches("\\d+")) {
            return false;
        }
        return mCvc.length() == 3 || (isAmericanExpress() && mCvc.length() == 4);
    }

    private boolean isAmericanExpress() {
        return mNumber != null && (mNumber.startsWith("34") || mNumber.startsWith("37"));
    }

    private boolean isDinersClub() {
        return mNumber != null && (mNumber.matches("30[0-5].*") || mNumber.startsWith("309")
                || mNumber.startsWith("36") || mNumber.startsWith("38") || mNumber.startsWith("39"));
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
