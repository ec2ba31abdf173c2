package com.bralefen.payment.bean;

/**
 * The answer to whether a recharge that just ended was the user's first: url is the reward page
 * to show for it, empty when there is none.
 */
public class FirstPayJudgeBean {
    public String url;
}
