package com.bralefen.guard.dialog.yuanzheng.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A random expedition's offer: whether one is running (invade), the banners and double-experience
 * notice, and the paid choices with the rewards each shows.
 */
public class RandomExpeditionEntity extends BaseBean {
    public boolean invade;
    public String invadeBannerLeft;
    public String invadeBannerRight;
    public String doubleExpNotice;
    public List<PayConfig> invadePayConfigList;

    /** One paid choice: its price, how many invasions it buys and the rewards it shows. */
    public static class PayConfig {
        public String id;
        public String name;
        public String icon;
        public String topImage;
        public String message;
        public String buttonMessage;
        public int amount;
        public int invadeNum;
        public List<Reward> showRewardList;
    }

    public static class Reward {
        public String icon;
        public String name;
        public String message;
    }
}
