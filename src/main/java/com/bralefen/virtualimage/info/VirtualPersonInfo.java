package com.bralefen.virtualimage.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A virtual image as the renderer builds it: the base model (imageStandard, the gender's doll),
 * the image's id, the action it plays and the parts it wears. listWears is the wear list the scene
 * builders read; putOn and takeOff change the worn set (getAllWears), and with notify tell the data
 * handle listener.
 */
public class VirtualPersonInfo {

    /** Told when the worn parts change. */
    public interface DataHandleListener {
        void onWearsChanged(List<String> wears);
    }

    public String property;
    public String imageId;
    public String imageStandard;
    public String imageAction;
    public List<String> listWears;
    public String uid;
    public String ogreImageId;
    public String gender;

    private final String virtualMallInfo;
    private final Set<String> virtualWearSet;
    private final LinkedHashSet<String> wears = new LinkedHashSet<>();
    private final List<String> tags;
    private final boolean give;
    private final String giveFrom;
    private DataHandleListener dataHandleListener;

    public VirtualPersonInfo(String property, String imageId, String imageStandard, String imageAction, List<String> listWears,
                             String uid, String ogreImageId, String virtualMallInfo, String gender, Set<String> virtualWearSet,
                             DataHandleListener listener, List<String> tags, boolean give, String giveFrom) {
        this.property = property;
        this.imageId = imageId;
        this.imageStandard = imageStandard;
        this.imageAction = imageAction;
        this.listWears = listWears == null ? new ArrayList<>() : new ArrayList<>(listWears);
        this.uid = uid;
        this.ogreImageId = ogreImageId;
        this.virtualMallInfo = virtualMallInfo;
        this.gender = gender;
        this.virtualWearSet = virtualWearSet == null ? new LinkedHashSet<>() : new LinkedHashSet<>(virtualWearSet);
        this.dataHandleListener = listener;
        this.tags = tags;
        this.give = give;
        this.giveFrom = giveFrom;
        wears.addAll(this.listWears);
    }

    public String getGender() {
        return gender;
    }

    public String getVirtualMallInfo() {
        return virtualMallInfo;
    }

    /** The parts the user may wear (owned or offered), as the mall gave them. */
    public Set<String> getVirtualWearSet() {
        return virtualWearSet;
    }

    public List<String> getTags() {
        return tags;
    }

    /** True for an image that was given to this user (a gift) rather than his own. */
    public boolean isGive() {
        return give;
    }

    public String getGiveFrom() {
        return giveFrom;
    }

    public void setDataHandleListener(DataHandleListener listener) {
        dataHandleListener = listener;
    }

    public List<String> getAllWears() {
        return new ArrayList<>(wears);
    }

    public boolean isWearing(String id) {
        return wears.contains(id);
    }

    /** Wears the part; callback (or, with notify, the data handle listener) hears the new set. */
    public void putOn(DataHandleListener callback, String id, boolean notify) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        wears.add(id);
        changed(callback, notify);
    }

    public void takeOff(DataHandleListener callback, String id, boolean notify) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        wears.remove(id);
        changed(callback, notify);
    }

    public void clearWears() {
        wears.clear();
    }

    private void changed(DataHandleListener callback, boolean notify) {
        List<String> now = getAllWears();
        if (callback != null) {
            callback.onWearsChanged(now);
        }
        if (notify && dataHandleListener != null) {
            dataHandleListener.onWearsChanged(now);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VirtualPersonInfo)) return false;
        VirtualPersonInfo other = (VirtualPersonInfo) o;
        return TextUtils.equals(imageId, other.imageId) && TextUtils.equals(uid, other.uid)
                && TextUtils.equals(imageStandard, other.imageStandard) && TextUtils.equals(gender, other.gender)
                && wears.equals(other.wears);
    }

    @Override
    public int hashCode() {
        int h = imageId == null ? 0 : imageId.hashCode();
        h = h * 31 + (uid == null ? 0 : uid.hashCode());
        return h * 31 + wears.hashCode();
    }

    @Override
    public String toString() {
        return "VirtualPersonInfo{imageId=" + imageId + ", uid=" + uid + ", standard=" + imageStandard
                + ", action=" + imageAction + ", gender=" + gender + ", wears=" + wears + "}";
    }
}
