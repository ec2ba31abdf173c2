package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftSendTogether;

/**
 * The Android part of a gift's property ("property_android"): its effect files, the kind of
 * effect (FaceU, interactive, 3D, doodle, virtual image), its penalty and privilege flags, the
 * send-together option and the snapshot time.
 */
public class GiftPropertyAndroid {
    public GiftPropertyEffect effect;
    public GiftPropertyEffect effectWebm;
    public GiftPropertyEffect effectH264;
    public GiftPropertyEffect effectPngGroup;
    /** The picture of the gift bar; a .zip here is an effect package, not a picture. */
    public String pic;
    /** The virtual image's action. */
    public String action;
    public int business_id;
    public int effectFaceU;
    public int effectInteractive;
    public int effect3D;
    public int effectTuya;
    public int effectVirtualGift;
    public int effectVirtualGiftPublic;
    public int heartbeat;
    public int privilege;
    /** 1: a penalty (ugly face) gift, which lasts ugly_time seconds; 1 in unpenalty lifts it. */
    public int penalty;
    public int unpenalty;
    public int ugly_time;
    public String faceuRepeatNum;
    /** Seconds after the start when a snapshot of the effect is taken. */
    public String screenshottime;
    public GiftSendTogether send_together;

    public boolean isFaceU() {
        return effectFaceU == 1;
    }

    public boolean isInteractive() {
        return effectInteractive == 1;
    }

    public boolean is3DGift() {
        return effect3D == 1;
    }

    public boolean isTuyaGift() {
        return effectTuya == 1;
    }

    public boolean iseffectVirtualGift() {
        return effectVirtualGift == 1;
    }

    public boolean isHeartbeatGift() {
        return heartbeat == 1;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    public boolean isPenaltyGift() {
        return penalty == 1;
    }

    public boolean isUnPenaltyGift() {
        return unpenalty == 1;
    }
}
