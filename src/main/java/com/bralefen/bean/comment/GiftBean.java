package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftSendTogether;
import com.engine.utils.JSONUtils;

/**
 * A gift as a gift message's "giftinfo" gives it: id, name, pictures, amount and kind (subtype 1
 * red packet, 2 gift, 3 sun gift), with its property and the info of this send (relativeInfo).
 * It goes into parcels as its JSON, so the nested beans need no parcel code of their own.
 */
public class GiftBean implements Parcelable {
    public static final int SUBTYPE_RED_PACKET = 1;
    public static final int SUBTYPE_GIFT = 2;
    public static final int SUBTYPE_SUN = 3;
    /** send_together.repeat_button_mode of the ten-in-a-row button. */
    public static final String SEND_TOGETHER_MODE_10 = "10";

    public String giftid;
    public String giftname;
    public String icon;
    /** The picture of the gift bar and its animated icon; each falls back as its getter says. */
    public String animpic;
    public String animicon;
    public long amount;
    public int subtype;
    public int skin_index;
    public GiftPropertyBean property;
    public GiftRelativeInfo relativeInfo;
    public GiftInteractiveInfo interactive_info;
    /** The activity's quota type of a private chat's activity gift (0: not one), and how many were sent. */
    public int quota_type;
    public int repeatNum;

    public GiftBean() {
    }

    public String getAnimPic() {
        return animpic;
    }

    /**
     * The animated icon, else the plain icon.
     */
    public String getAnimIcon() {
        return TextUtils.isEmpty(animicon) ? icon : animicon;
    }

    public int getSkinIndex() {
        return skin_index;
    }

    /** A gift of a private chat's interactive activity: it carries the activity's quota type. */
    public boolean isImActivityGift() {
        return quota_type > 0;
    }

    public boolean isGift() {
        return subtype == SUBTYPE_GIFT;
    }

    public boolean isSunGift() {
        return subtype == SUBTYPE_SUN;
    }

    public boolean isSupportRepeatSendGift() {
        return property != null && property.repeatGift == 1;
    }

    /**
     * The Android property of this send, else of the gift itself.
     */
    private GiftPropertyAndroid androidProperty() {
        if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
            return relativeInfo.property.property_android;
        }
        return property != null ? property.property_android : null;
    }

    private GiftSendTogether sendTogether() {
        return property != null && property.property_android != null ? property.property_android.send_together : null;
    }

    public boolean isSendTogetherGift() {
        return sendTogether() != null;
    }

    public boolean isSendTogetherGift10() {
        GiftSendTogether sendTogether = sendTogether();
        return sendTogether != null && TextUtils.equals(sendTogether.repeat_button_mode, SEND_TOGETHER_MODE_10);
    }

    /**
     * A send-together gift sent one at a time (not the ten-in-a-row button).
     */
    public boolean isSendTogetherGiftSingle() {
        return isSendTogetherGift() && !isSendTogetherGift10();
    }

    public boolean isVirtualPKGift() {
        return relativeInfo != null && relativeInfo.virtualFight != null;
    }

    public boolean isAndroidFaceU() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.isFaceU();
    }

    public boolean isAndroidInteractive() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.isInteractive();
    }

    public boolean isAndroidTuya() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.isTuyaGift();
    }

    public boolean is3DGift() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.is3DGift();
    }

    public boolean isVirtualGift() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.iseffectVirtualGift();
    }

    public boolean isHeartbeatGift() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.isHeartbeatGift();
    }

    public boolean isWebm() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.effectWebm != null;
    }

    public boolean isH264() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.effectH264 != null;
    }

    public boolean isPngGroup() {
        GiftPropertyAndroid p = androidProperty();
        return p != null && p.effectPngGroup != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSONUtils.getGson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            GiftBean bean = JSONUtils.fromJson(GiftBean.class, source.readString());
            return bean != null ? bean : new GiftBean();
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
