package com.bralefen.detail.fly;

import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatOnlyFly;
import com.bralefen.bean.chat.ChatShareVideo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The room's fly screen: chat messages that fly across the room (paid or gift comments, the
 * entrances of high-level users, fans-group promotions, shared videos) wait in a queue and fly
 * through the first free lane, oldest first. Turned off (a cleared screen, an H5 page over the
 * room) it drops the queue and what is flying and takes nothing until it is turned on again.
 */
public class FlyManager implements FlyView.OnLaneFreeListener {
    /** At most this many messages wait; older ones are dropped first. */
    static final int MAX_QUEUE = 50;

    public final List<FlyView> flyViews;
    private final LinkedList<FlyItem> queue = new LinkedList<>();
    private boolean enabled = true;

    public FlyManager(List<FlyView> flyViews) {
        this.flyViews = flyViews == null ? new ArrayList<>() : flyViews;
        for (FlyView lane : this.flyViews) {
            if (lane != null) {
                lane.setOnLaneFreeListener(this);
            }
        }
    }

    /** A chat text that flies as it is (type 36 entrances, type 9 with a fly level). */
    public void addFly(BaseChatText chat) {
        if (chat == null) {
            return;
        }
        FlyItem item = new FlyItem(chat.text, chat.mAuthorBean);
        item.chatType = chat.type;
        item.atPeople = chat.specifyColour;
        add(item);
    }

    /** A gift comment or paid message (type 9). */
    public void addMsgFly(ChatMsg msg) {
        if (msg == null) {
            return;
        }
        FlyItem item = new FlyItem(msg.text, msg.getAuchorBean());
        item.chatType = msg.type;
        item.level = msg.giftLevel;
        item.songId = (int) msg.songid;
        item.atPeople = msg.specifyColour;
        add(item);
    }

    public void addFansLevel(ChatFansGroupMemberLevel chat) {
        if (chat == null) {
            return;
        }
        FlyItem item = new FlyItem(TextUtils.isEmpty(chat.notice_text) ? chat.text : chat.notice_text, chat.mAuthorBean);
        item.chatType = chat.type;
        add(item);
    }

    public void addShareVideo(ChatShareVideo chat) {
        if (chat == null) {
            return;
        }
        FlyItem item = new FlyItem(chat.text, chat.mAuthorBean);
        item.chatType = chat.type;
        item.type = chat.type;
        item.receiver = chat.receiver;
        item.url = chat.url;
        item.coverUrl = chat.coverUrl;
        item.videoId = chat.videoId;
        add(item);
    }

    public void addOnlyFly(ChatOnlyFly chat) {
        addFly(chat);
    }

    /** Whether this message is waiting or flying (by sender and text). */
    public boolean isFlying(BaseChatText chat) {
        if (chat == null) {
            return false;
        }
        String uid = chat.mAuthorBean == null ? null : chat.mAuthorBean.uid;
        synchronized (queue) {
            for (FlyItem item : queue) {
                if (same(item, uid, chat.text)) {
                    return true;
                }
            }
        }
        for (FlyView lane : flyViews) {
            FlyItem item = lane == null ? null : lane.getFlyingItem();
            if (item != null && same(item, uid, chat.text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(FlyItem item, String uid, String text) {
        String itemUid = item.sender == null ? null : item.sender.uid;
        return TextUtils.equals(itemUid, uid) && TextUtils.equals(item.text, text);
    }

    public void setFlyEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            clear();
        }
        for (FlyView lane : flyViews) {
            if (lane != null) {
                lane.setVisibility(enabled ? FlyView.VISIBLE : FlyView.INVISIBLE);
            }
        }
        if (enabled) {
            dispatch();
        }
    }

    public boolean isFlyEnabled() {
        return enabled;
    }

    public void setOnFlyItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        for (FlyView lane : flyViews) {
            if (lane != null) {
                lane.setOnFlyItemClickListener(listener);
            }
        }
    }

    public void setTranslationZ(float z) {
        for (FlyView lane : flyViews) {
            if (lane != null) {
                lane.setTranslationZ(z);
            }
        }
    }

    public int getQueueSize() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /** Drops the waiting messages and the ones flying. */
    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
        for (FlyView lane : flyViews) {
            if (lane != null) {
                lane.stop();
            }
        }
    }

    public void release() {
        clear();
        for (FlyView lane : flyViews) {
            if (lane != null) {
                lane.release();
            }
        }
    }

    private void add(FlyItem item) {
        if (!enabled || TextUtils.isEmpty(item.text)) {
            return;
        }
        synchronized (queue) {
            queue.add(item);
            while (queue.size() > MAX_QUEUE) {
                queue.removeFirst();
            }
        }
        dispatch();
    }

    @Override
    public void onLaneFree(FlyView lane) {
        dispatch();
    }

    private void dispatch() {
        if (!enabled) {
            return;
        }
        for (FlyView lane : flyViews) {
            if (lane == null || !lane.isFree()) {
                continue;
            }
            FlyItem next;
            synchronized (queue) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            lane.fly(next);
        }
    }
}
