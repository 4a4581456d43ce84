package utils;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * Formats a phone number for the user's country; a number that cannot be formatted stays as it is.
 */
public class NumberFormatter {
    public static String format(String number) {
        if (number == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }
}
