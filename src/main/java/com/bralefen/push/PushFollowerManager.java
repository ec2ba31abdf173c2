package com.bralefen.push;

import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.PushFollowerBean;

/** Keeps the new fans the pushes bring in the message centre's table, read or not yet read. */
public class PushFollowerManager {
    private static final PushFollowerManager instance = new PushFollowerManager();

    public static PushFollowerManager getInstance() {
        return instance;
    }

    public void addFollower(PushFollowerBean bean, boolean read) {
        if (bean == null) {
            return;
        }
        bean.read = read ? 1 : 0;
        DbManager.getInstance().save(bean);
    }
}
