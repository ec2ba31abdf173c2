package com.bralefen.payment.bean;

/**
 * The charge itself: its id (ts_id) and the coins it buys.
 */
public class ChargeInfo {
    public String ts_id;
    public String amount;

    /**
     * The coins as a number; 0 when amount is missing or not a number.
     */
    public long getAmountValue() {
        try {
            return Long.parseLong(amount.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
