package com.bralefen.main.message.sayhello;

import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.PushSayHelloBean;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The greetings the long connection delivered (the PushSayHelloBean rows PushMessage saves): the
 * message list deletes them and marks them seen (the time, in seconds, the user last saw them,
 * kept per user).
 */
public class PushSayHelloManager {
    private static final String KEY_READ_TIME = "say_hello_read_time_";
    private static final PushSayHelloManager INSTANCE = new PushSayHelloManager();

    public static PushSayHelloManager getInstance() {
        return INSTANCE;
    }

    private PushSayHelloManager() {
    }

    /** Deletes the greetings received up to beforeSeconds (0: all of them). */
    public void deleteHelloBefore(long beforeSeconds) {
        List<PushSayHelloBean> list = PushDataManager.getInstance().queryMessages(PushSayHelloBean.class, false);
        if (list == null) {
            return;
        }
        List<PushSayHelloBean> gone = new ArrayList<>();
        for (PushSayHelloBean bean : list) {
            if (beforeSeconds <= 0 || bean.mTime <= beforeSeconds) {
                gone.add(bean);
            }
        }
        if (!gone.isEmpty()) {
            DbManager.getInstance().deleteAll(gone);
        }
    }

    /** The greetings have been seen: none received until now counts as unread. */
    public void clearUnreadCount() {
        PreferenceManagerLite.putLong(KEY_READ_TIME + UserUtilsLite.getUserId(), System.currentTimeMillis() / 1000);
    }
}
