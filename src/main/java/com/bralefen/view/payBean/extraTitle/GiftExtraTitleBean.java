package com.bralefen.view.payBean.extraTitle;

import com.lidroid.xutils.BaseBean;

/**
 * What the gift panel shows beside the recharge entry for one room: the title over the backpack
 * ("item"), and the first-charge guide and effect that the watch room plays once.
 * initWatchRoom tells that the title was asked for as the watch room opened, so the room lets its
 * own start settle before the guide runs.
 */
public class GiftExtraTitleBean extends BaseBean {
    public Item item;
    public FirstChargeGuide first_charge_guide;
    public FirstChargeEffect first_charge_effect;
    public boolean initWatchRoom;

    /** The backpack's title line. */
    public static class Item {
        public String title;
        public String icon;
        public String scheme;
    }

    /** The guide over the recharge button; its type is marked once it has been shown. */
    public static class FirstChargeGuide {
        public String type;
        public String image;
    }

    /** The glow over the recharge button. */
    public static class FirstChargeEffect {
        public String type;
    }
}
