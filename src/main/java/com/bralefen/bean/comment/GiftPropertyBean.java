package com.bralefen.bean.comment;

import android.text.TextUtils;

import com.bralefen.bean.comment.buff.BuffRoomEffectBean;
import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * A gift's "property": its description, whether it repeats (combos) and shows an effect, how a
 * hidden repeat is named, its buff and its seat label, and the Android-only part.
 */
public class GiftPropertyBean {
    public String desc;
    /** The experience a send gives (a number, as text). */
    public String descexp;
    /** How the gift is paid: 2 in shells (beike). */
    public int deduct_type;
    /** 1: the gift may be sent in a combo. */
    public int repeatGift;
    /** 1: a full-screen effect; effectPngGift 1: a PNG-sequence effect. */
    public int effectGift;
    public int effectPngGift;
    /** 1: only the effect plays, with no gift bar. */
    public int is_only_effect;
    /** A combo shown as one line: "repeat_gift_num x repeat_gift_name". */
    public String repeat_gift_num;
    public String repeat_gift_name;
    public GiftPropertyAndroid property_android;
    public GiftEffectModel buff_effect;
    public String buff_biz_type;
    public BuffRoomEffectBean buff_room_effect;
    public String labal_pic;
    /** Seconds the seat label stays. */
    public int labal_duration;

    /** An activity gift paid in shells (beike) rather than in beans. */
    public boolean isImActivityForBeiKe() {
        return deduct_type == 2;
    }

    public boolean isHideRepeatGift() {
        return !TextUtils.isEmpty(repeat_gift_num) && !TextUtils.isEmpty(repeat_gift_name);
    }

    public String getLabalPic() {
        return labal_pic;
    }

    /**
     * Seconds, at least 1.
     */
    public int getLabalDuration() {
        return labal_duration > 0 ? labal_duration : 1;
    }
}
