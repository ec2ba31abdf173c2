package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;

/**
 * Turns the property strings of virtual images (a user's own, a gift's sender and receiver, a
 * guard's role) into the VirtualPersonInfo the renderer builds, with the gender's base model and
 * idle action from the common config; and keeps whether the user plays (hosts) a live now: set
 * when his live starts, cleared when he enters a room to watch.
 */
public class VirtualGiftManager {

    private static VirtualGiftManager instance;

    private volatile boolean playing = false;

    public static synchronized VirtualGiftManager getInstance() {
        if (instance == null) {
            instance = new VirtualGiftManager();
        }
        return instance;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The image of a gift's sender or receiver. The property's own id and uid are kept; square
     * scenes build the same person.
     */
    public VirtualPersonInfo parsePersonInfo(String property, boolean isSquare) {
        return getPersonInfo(property, false);
    }

    public VirtualPersonInfo getPersonInfo(String property, boolean isGive) {
        VirtualPropertyInfo info = VirtualPropertyInfo.parse(property);
        if (info == null) {
            return null;
        }
        return getPersonInfo(info.getId(), info.getUid(), property, null, isGive);
    }

    /**
     * Null when the property can't be read or the common config has no model for its gender.
     * imageKey names the image (the property's id when empty), userId its owner.
     */
    public VirtualPersonInfo getPersonInfo(String imageKey, String userId, String property, String mallInfo, boolean isGive) {
        VirtualPropertyInfo info = VirtualPropertyInfo.parse(property);
        if (info == null) {
            return null;
        }
        String gender = TextUtils.equals(info.getGender(), "F") ? "F" : "M";
        VirtualCommonBean.GenderBean genderBean = TextUtils.equals(gender, "F")
                ? VirtualCommonManager.getInstance().getFemaleBean()
                : VirtualCommonManager.getInstance().getMaleBean();
        if (genderBean == null) {
            return null;
        }
        String imageId = TextUtils.isEmpty(imageKey) ? info.getId() : imageKey;
        String uid = TextUtils.isEmpty(userId) ? info.getUid() : userId;
        VirtualCommonBean.GenderBean.ActionBeans.ActionBean action = VirtualConfig.getDefaultAction(genderBean);
        return new VirtualPersonInfo(property, imageId, genderBean.getDollID(), action == null ? null : action.getUnit(),
                info.getWears(), uid, imageId, mallInfo, gender, null, null, null, isGive, null);
    }
}
