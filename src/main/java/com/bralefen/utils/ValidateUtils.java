package com.bralefen.utils;

import android.text.TextUtils;

/**
 * Checks of what people type: passwords (6 to 16 letters, digits or symbols; strong when they mix
 * letters and digits) and Chinese ID card numbers.
 */
public class ValidateUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[\\x21-\\x7e]{6,16}");
    }

    /** Letters and digits both in it. */
    public static Boolean isStrongPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        boolean letter = false, digit = false;
        for (int i = 0; i < password.length(); i++) {
            char ch = password.charAt(i);
            letter |= Character.isLetter(ch);
            digit |= Character.isDigit(ch);
        }
        return letter && digit;
    }

    /** An 18-character ID card number whose last character matches its check digit. */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }
}
