package com.bralefen.payment;

/**
 * The listener of the payment flow's global state. The one-tap payment screen resets it when it
 * closes, so no listener outlives the charge it was set for.
 */
public class PaymentGlobalStateListener {

    private static volatile PaymentGlobalStateListener current;

    public static void reset() {
        current = null;
    }
}
