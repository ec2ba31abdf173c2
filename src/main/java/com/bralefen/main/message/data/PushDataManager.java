package com.bralefen.main.message.data;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.utils.JobWorker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message centre's messages as the long connection delivered them (PushMessage saves them
 * through DbManager): new fans, notifications and official messages, and whether any is unread
 * (read 0).
 */
public class PushDataManager {

    private static final PushDataManager instance = new PushDataManager();

    private static final Class<?>[] MESSAGE_TYPES = {PushFollowerBean.class, PushNotificationBean.class, PushOfficialBean.class};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnChangedListener> listeners = new CopyOnWriteArrayList<>();

    public interface UnreadCallback {
        void onResult(boolean hasUnread);
    }

    public interface OnChangedListener {
        void onChanged(boolean changed);
    }

    public static PushDataManager getInstance() {
        return instance;
    }

    /**
     * The stored messages of a type, the newest first when newestFirst; null when the table can't
     * be read.
     */
    public <T> List<T> queryMessages(Class<T> type, boolean newestFirst) {
        try {
            List<T> list = DbManager.getInstance().findAll(Selector.from(type).orderBy("_id"));
            if (list != null && newestFirst) {
                Collections.reverse(list);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the messages again (with their read state) and tells the listeners.
     */
    public void updateMessages(List<?> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (Object message : messages) {
            DbManager.getInstance().update(message);
        }
        notifyChanged();
    }

    public void addListener(OnChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        mainHandler.post(() -> {
            for (OnChangedListener listener : listeners) {
                listener.onChanged(true);
            }
        });
    }

    /**
     * The number of unread messages of the message centre.
     */
    public long getUnreadCount() {
        long count = 0;
        for (Class<?> type : MESSAGE_TYPES) {
            try {
                count += DbManager.getInstance().count(type, WhereBuilder.b("read", "=", 0));
            } catch (Exception ignored) {
                // A table not made yet holds nothing unread.
            }
        }
        return count;
    }

    public int getTotalUnread() {
        return (int) Math.min(Integer.MAX_VALUE, getUnreadCount());
    }

    /**
     * Counts off the main thread and answers on it.
     */
    public void checkUnread(UnreadCallback callback) {
        if (callback == null) {
            return;
        }
        JobWorker.submit(new JobWorker.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return getUnreadCount() > 0;
            }

            @Override
            public void onComplete(Boolean hasUnread) {
                callback.onResult(hasUnread != null && hasUnread);
            }
        });
    }
}
