package com.bralefen.newimchat.giftentrance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.giftentrance.bean.ImChatGiftEntranceTriggerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 90's gift entrance in a private chat shows only after a real exchange: the last five chat
 * rows (tips left out) hold messages of both sides and span at most twelve hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImChatGiftEntranceTest {
    private static final long HOUR = 3600 * 1000L;
    private final List<MessageChatEntry> rows = new ArrayList<>();
    private final ImChatGiftEntranceManager.GiftEntranceListener listener = new ImChatGiftEntranceManager.GiftEntranceListener() {
        @Override
        public List<MessageChatEntry> getRecentEntries() {
            return rows;
        }

        @Override
        public boolean canShowEntrance() {
            return true;
        }

        @Override
        public void onEntranceDismissed() {
        }
    };

    @Before
    public void setUp() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        ImChatGiftEntranceManager.getInstance().setListener(listener);
    }

    @Test
    public void theEntranceNeedsFiveRowsOfBothSidesWithinTwelveHours() {
        ImChatGiftEntranceTriggerInfo info = ImChatGiftEntranceTriggerInfo.Companion.createForUid("peer");
        ImChatGiftEntranceManager manager = ImChatGiftEntranceManager.getInstance();
        long t = System.currentTimeMillis() - 20 * HOUR;

        for (int i = 0; i < 4; i++) {
            add(i % 2 == 0, t + i * HOUR, 0);
        }
        assertFalse("four rows", manager.shouldShowEntrance(info));
        add(true, t + 4 * HOUR, 13);
        assertFalse("a tip row does not count", manager.shouldShowEntrance(info));
        add(true, t + 5 * HOUR, 0);
        assertTrue(manager.shouldShowEntrance(info));

        rows.clear();
        for (int i = 0; i < 5; i++) {
            add(true, t + i * HOUR, 0);
        }
        assertFalse("one side only", manager.shouldShowEntrance(info));

        rows.clear();
        for (int i = 0; i < 5; i++) {
            add(i % 2 == 0, t + i * 4 * HOUR, 0);
        }
        assertFalse("sixteen hours", manager.shouldShowEntrance(info));
    }

    private void add(boolean mine, long date, int viewType) {
        MessageChatEntry e = new MessageChatEntry();
        e.messageBean = new MessageBean();
        e.messageBean.setType(1);
        e.isOutgoing = mine;
        e.date = date;
        e.viewType = viewType;
        rows.add(e);
    }
}
