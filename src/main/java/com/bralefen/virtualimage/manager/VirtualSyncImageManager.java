package com.bralefen.virtualimage.manager;

import com.bralefen.user.UserUtilsLite;

/**
 * After a login or an account switch the new user's hall image is fetched again, so the screens
 * that read VirtualHallDataManager's kept answer show this user's image.
 */
public class VirtualSyncImageManager {

    private static VirtualSyncImageManager instance;

    public static synchronized VirtualSyncImageManager getInstance() {
        if (instance == null) {
            instance = new VirtualSyncImageManager();
        }
        return instance;
    }

    public void syncImage() {
        if (!UserUtilsLite.isLogin()) {
            return;
        }
        VirtualHallDataManager.getInstance().requestData(null);
    }
}
