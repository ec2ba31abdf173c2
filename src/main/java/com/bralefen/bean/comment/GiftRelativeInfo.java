package com.bralefen.bean.comment;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;

/**
 * What a sent gift carries beside its id and name ("relativeInfo"): its display properties, the
 * repeat (combo) sequence it belongs to, its custom repeat option, the virtual fight it starts and
 * the virtual images of sender and receiver. It travels in parcels inside its GiftBean.
 */
public class GiftRelativeInfo {
    public GiftPropertyBean property;
    /** The combo sequence this send belongs to; empty when it is not a repeat send. */
    public String repeatId;
    /** The running count of the combo, as shown. */
    public int repeatNum;
    /** How many this one message adds to the combo. */
    public int keepRepeatNum;
    public int effect_repeat_num;
    public int effect_repeat_type;
    /** 1 for a gift sent in a sing-along (KTV) room. */
    public int ktv;
    public GiftCustomRepeatBean customRepeat;
    public VirtualPKInfo virtualFight;
    public String virtualimage;
    public String recVimage;

    public GiftRelativeInfo() {
    }

    /**
     * The info of a gift that came without one: a plain repeatable gift with no effects.
     */
    public static GiftRelativeInfo createCompatible() {
        GiftRelativeInfo info = new GiftRelativeInfo();
        info.property = new GiftPropertyBean();
        info.property.repeatGift = 1;
        return info;
    }

    public boolean isEmpty() {
        return property == null && TextUtils.isEmpty(repeatId) && customRepeat == null && virtualFight == null;
    }

    public boolean isSupportEffectGift() {
        return property != null && (property.effectGift == 1 || property.effectPngGift == 1);
    }

    public boolean isSupportRepeatSendGift() {
        return property != null && property.repeatGift == 1;
    }

    public boolean isKTV() {
        return ktv == 1;
    }

    public int getKeepRepeatNum() {
        return keepRepeatNum;
    }

    @Override
    public String toString() {
        return "GiftRelativeInfo{repeatId='" + repeatId + "', repeatNum=" + repeatNum
                + ", keepRepeatNum=" + keepRepeatNum + ", effect_repeat_num=" + effect_repeat_num
                + ", virtualFight=" + virtualFight + '}';
    }
}
