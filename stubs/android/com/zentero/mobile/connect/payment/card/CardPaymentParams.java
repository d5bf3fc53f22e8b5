package com.zentero.mobile.connect.payment.card;

import java.util.Calendar;

/**
 * Stand-in for the payment SDK (vendor-private, not served): the checkout that the card details
 * are for, and the checks on those details.
 */
public class CardPaymentParams {
    private final String checkoutId;

    public CardPaymentParams(String checkoutId, String number, String holder, String expiryMonth,
                             String expiryYear, String cvv) {
        this.checkoutId = checkoutId;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    /** Where a 3-D Secure redirect returns; no payment service redirects here. */
    public void setShopperResultUrl(String shopperResultUrl) {
    }

    /** 12 to 19 digits (spaces allowed), passing the Luhn check unless that check is skipped. */
    public static boolean isNumberValid(String number, boolean skipLuhnCheck) {
        String digits = number.replace(" ", "");
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return skipLuhnCheck || sum % 10 == 0;
    }

    /** Letters, spaces, dots, apostrophes and hyphens, 2 to 128 of them, not blank. */
    public static boolean isHolderValid(String holder) {
        return holder.trim().length() >= 2 && holder.matches("[\\p{L} .'-]{2,128}");
    }

    /** Expired once the expiry month ("01".."12") of the four-digit year has passed. */
    public static boolean isCardExpired(String month, String year) {
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return Integer.parseInt(year) * 12 + Integer.parseInt(month) < thisMonth;
    }

    /** Three or four digits. */
    public static boolean isCvvValid(String cvv) {
        return cvv.matches("\\d{3,4}");
    }
}
