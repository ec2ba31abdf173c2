package com.bralefen.payment;

import java.util.Map;

/**
 * The answer map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "8000" processing, "6001"
 * cancelled, else failed) and memo, the reason given for a failure.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
