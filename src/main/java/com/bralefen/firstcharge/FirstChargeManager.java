package com.bralefen.firstcharge;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.FirstPayJudgeBean;

/**
 * The first-charge reward: after a recharge has ended, the payment host tells whether it was the
 * user's first paid one, and which reward page then goes with it.
 */
public class FirstChargeManager {
    static final String FIRST_PAY_JUDGE = "/Charge/firstPayJudge";

    private static volatile FirstChargeManager instance;

    public static FirstChargeManager getInstance() {
        if (instance == null) {
            synchronized (FirstChargeManager.class) {
                if (instance == null) {
                    instance = new FirstChargeManager();
                }
            }
        }
        return instance;
    }

    private FirstChargeManager() {
    }

    public void judgeFirstPay(ModelRequestListener<FirstPayJudgeBean> listener) {
        ModelRequest<FirstPayJudgeBean> request = new ModelRequest<>(HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + FIRST_PAY_JUDGE, listener);
        request.setBeanClass(FirstPayJudgeBean.class);
        HttpClient.addRequest(request);
    }
}
