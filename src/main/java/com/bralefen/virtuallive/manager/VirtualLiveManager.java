package com.bralefen.virtuallive.manager;

import android.graphics.Bitmap;

import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.virtualimage.info.VirtualCurrentBean;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Virtual live: the choice it runs with (picked in the picker, else the user's own virtual image
 * from the hall data), the AR roles on offer, the background, and whether this device and the
 * loaded resources allow it. The room it runs in and the link's type (video, audio or ar) are kept
 * for the link screens.
 */
public class VirtualLiveManager {
    private static volatile VirtualLiveSelectInfo selectInfo;
    private static volatile String currentId = "";
    private static volatile String linkType = "video";

    private VirtualLiveManager() {
    }

    /** The picked choice, else the user's own virtual image when the hall data holds one, else null. */
    public static VirtualLiveSelectInfo getSelectInfo() {
        VirtualLiveSelectInfo info = selectInfo;
        if (info != null) {
            return info;
        }
        List<VirtualLiveSelectInfo> mine = getMyArList();
        return mine.isEmpty() ? null : mine.get(0);
    }

    public static void setSelectInfo(VirtualLiveSelectInfo info) {
        selectInfo = info;
    }

    /** The user's own virtual image as an AR role (roleId 0), when the hall data holds it. */
    public static List<VirtualLiveSelectInfo> getMyArList() {
        VirtualHallImageInfo hall = VirtualHallDataManager.getInstance().getCachedInfo();
        VirtualCurrentBean current = hall == null ? null : hall.getCurrent();
        if (current == null || current.property == null) {
            return new ArrayList<>();
        }
        VirtualPersonInfo person = VirtualGiftManager.getInstance().parsePersonInfo(current.property, false);
        if (person == null) {
            return new ArrayList<>();
        }
        VirtualLiveSelectInfo info = new VirtualLiveSelectInfo();
        info.id = current.id;
        info.type = VirtualLiveSelectInfo.TYPE_AR;
        info.roleId = 0L;
        info.name = "我的形象";
        info.personInfo = person;
        VirtualLiveSelectInfo picked = selectInfo;
        info.selected = picked != null && picked.type == VirtualLiveSelectInfo.TYPE_AR && picked.roleId == 0L;
        List<VirtualLiveSelectInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    /** The public AR roles; the server's API offers none, so the list is empty. */
    public static List<VirtualLiveSelectInfo> getPublicArList() {
        return Collections.emptyList();
    }

    /** The background picture of the virtual live, or null while none is loaded. */
    public static Bitmap getBackgroundBitmap() {
        VirtualLiveBackgroundManager.getBackgroundKey();
        return VirtualLiveBackgroundManager.getBackgroundBitmap();
    }

    /** The device renders virtual images (OpenGL ES 3). */
    public static boolean isDeviceSupported() {
        return VirtualGlobal.getVirtualState() == 0;
    }

    /** The high-priority virtual archives and the required plug-in files are loaded. */
    public static boolean isResourceReady() {
        return VirtualGlobal.getUnLoadPriorityCounts() == 0
                && DynamicLoaderMgr.getInstance().isLoaded(Arrays.asList(FilesWishList.REQUIRED));
    }

    /** The face SDK's licence file for the virtual image, downloaded with the other dynamically loaded files. */
    public static String getXiangxinLicensePathAndName() {
        return DynamicLoaderMgr.getInstance().getLoadPath() + "xiangxin.lic";
    }

    /** The room the virtual live runs in; "" when none. */
    public static void setCurrentId(String id) {
        currentId = id == null ? "" : id;
        if (currentId.isEmpty()) {
            selectInfo = null;
        }
    }

    public static String getCurrentId() {
        return currentId;
    }

    /** The type of the link the user goes on: "video", "audio" or "ar". */
    public static void setLinkType(String type) {
        linkType = type;
    }

    public static String getLinkType() {
        return linkType;
    }
}
