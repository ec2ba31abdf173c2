package com.bralefen.view.payBean;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;

/**
 * The gift panel's payment method: 517 pays with bralefen beans, 804 with noble beans. The balance
 * rows write the choice here and the panel reads it. savePaymentState keeps the user's choice, per
 * user, so that the next initialize opens the panel on it again.
 */
public class PaymentMethod {
    private static final String KEY = "gift_payment_state_";

    private static int currentPaymentState = 517;
    /** The choice kept by the last save; 0 while the user has none. */
    private static int savedPaymentState;
    /** Whether the user holds noble beans to pay with, so the switch can be offered. */
    private static boolean nobleAvailable;

    /** Reads the kept choice again and starts from it, with noble beans not yet known. */
    public static synchronized void initialize() {
        savedPaymentState = PreferenceManagerLite.getInt(KEY + UserUtilsLite.getUserId(), 0);
        currentPaymentState = savedPaymentState == 804 ? 804 : 517;
        nobleAvailable = false;
    }

    public static synchronized int getCurrentPaymentState() {
        return currentPaymentState;
    }

    public static synchronized void setCurrentPaymentState(int state) {
        currentPaymentState = state;
    }

    public static synchronized boolean isNoblePayment() {
        return currentPaymentState == 804;
    }

    /** Paying with noble beans, whose unit the say-hello gift rows name crystal (水晶) rather than beans. */
    public static synchronized boolean isCrystal() {
        return currentPaymentState == 804;
    }

    public static synchronized void savePaymentState() {
        savedPaymentState = currentPaymentState;
        PreferenceManagerLite.putInt(KEY + UserUtilsLite.getUserId(), currentPaymentState);
    }

    public static synchronized void setNobleAvailable(boolean available) {
        nobleAvailable = available;
    }

    /** The change icon shows only while there are noble beans to switch to. */
    public static synchronized boolean isSwitchEnabled() {
        return nobleAvailable;
    }

    /** The user last chose noble beans. */
    public static synchronized boolean isNoblePreferred() {
        return savedPaymentState == 804;
    }

    /** The user has made no choice yet, so the lucky account's state decides the first one. */
    public static synchronized boolean isLuckyDouPreferred() {
        return savedPaymentState == 0;
    }
}
