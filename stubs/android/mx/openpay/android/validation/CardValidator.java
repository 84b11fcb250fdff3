package mx.openpay.android.validation;

import java.util.Calendar;

/**
 * Stand-in for the OpenPay SDK's card checks, made on the device before tokenizing: the number's
 * length and Luhn check digit, the CVV's length for the brand, the month, and an expiry (month and
 * two-digit year) that hasn't passed.
 */
public class CardValidator {

    public static boolean validateNumber(String number) {
        if (number == null || !number.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * American Express cards (34, 37) have a four-digit CVV, the others three digits.
     */
    public static boolean validateCVV(String cvv, String number) {
        boolean amex = number != null && (number.startsWith("34") || number.startsWith("37"));
        return cvv != null && cvv.matches(amex ? "[0-9]{4}" : "[0-9]{3}");
    }

    public static boolean validateMonth(int month) {
        return month >= 1 && month <= 12;
    }

    /**
     * The card works until the end of its expiry month.
     */
    public static boolean validateExpiryDate(int month, int year) {
        Calendar now = Calendar.getInstance();
        int fullYear = 2000 + year;
        int thisYear = now.get(Calendar.YEAR);
        return validateMonth(month) && (fullYear > thisYear || fullYear == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }
}
