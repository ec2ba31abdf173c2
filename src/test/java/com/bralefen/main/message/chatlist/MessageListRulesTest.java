/*
 * Runs on a plain Application without starting the app, and calls the storage layer directly.
 * setUp points AppEnvLite at Robolectric's application and stores uid "100" in preferences before
 * each test. receive saves an incoming message and its contact through ImApi. Each test then calls
 * one MessageUtils operation at a time and checks ImApi or PushDataManager counts between calls,
 * so the asserts see each step's effect separately.
 */
package com.bralefen.main.message.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.PushOfficialBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat screens rest on what the message list does to the stored messages: reading one
 * conversation leaves the others unread; deleting while choosing keeps what came in after the
 * choice began; the accost list's delete spares strangers the user answered; official messages are
 * read and deleted up to a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListRulesTest {

    @Before
    public void setUp() {
        // Without AppStartRun, the context and the signed-in uid "100" are set by hand before
        // every test.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        PreferenceManagerLite.setString("uid", "100");
    }

    private static void receive(String uid, String text, long millis) {
        MessageBean m = new MessageBean();
        m.setUid(uid);
        m.setContent(text);
        m.setType(1);
        // The traceid is the uid plus the text, so each message stored in these tests gets its
        // own.
        m.setTraceid(uid + text);
        m.setDate(millis);
        ImApi api = ImApi.getInstance();
        api.saveContactMessage(ContactBean.convertJson2Contact("{\"userid\":\"" + uid + "\"}"), api.saveMessage(m), false, false);
    }

    @Test
    public void conversationsAreReadAndDeletedUpToTheChoice() {
        ImApi api = ImApi.getInstance();
        receive("200", "old", 1000);
        receive("200", "new", 3000);
        receive("300", "hi", 1000);
        receive("400", "hey", 1000);
        ContactBean partner = new ContactBean();
        partner.setUserid("400");
        // createMessageBean builds a message to 400 with the text "answer"; saving it with the
        // last flag true gives 400 a reply from the user.
        api.saveContactMessage(partner, api.saveMessage(api.createMessageBean("", "400", "answer", 1, "", "", 1)), false, true);

        MessageUtils.markChatRead("300");
        assertEquals(0, api.getUnreadCount("300"));
        assertEquals(0, api.getContact("300").getUnreadCount());
        // 200 still has both messages unread, because markChatRead touched only 300.
        assertEquals(2, api.getUnreadCount("200"));

        // A cutoff of 2000 drops "old", stored at 1000, and keeps "new" at 3000, so 200's unread
        // count goes from 2 to 1.
        MessageUtils.deleteChatMessages("200", 2000);
        assertEquals("new", api.getLatestMessages("200", 10).get(0).getContent());
        assertEquals(1, api.getContact("200").getUnreadCount());
        // A cutoff of 0 leaves no contact for 200 at all, though "new" at 3000 lies past it.
        MessageUtils.deleteChatMessages("200", 0);
        assertNull(api.getContact("200"));

        // 300 received only "hi" and never replied, so it goes; 400 sent the answer, so it stays.
        MessageUtils.deleteAccostMessages(0);
        assertNull("never answered", api.getContact("300"));
        assertNotNull("answered", api.getContact("400"));
    }

    @Test
    public void officialMessagesAreReadAndDeletedUpToATime() {
        // Two official messages stored with mTime 100 and 200.
        for (long t : new long[]{100, 200}) {
            PushOfficialBean bean = new PushOfficialBean();
            bean.contents = "notice " + t;
            bean.mTime = t;
            DbManager.getInstance().save(bean);
        }
        MessageUtils.markOfficialRead();
        assertEquals(0, PushDataManager.getInstance().getUnreadCount());
        // A cutoff of 150 removes the message at 100 and keeps the one at 200.
        MessageUtils.deleteOfficialMessages(150);
        assertEquals("notice 200", PushDataManager.getInstance().queryMessages(PushOfficialBean.class, false).get(0).contents);
        assertEquals(1, PushDataManager.getInstance().queryMessages(PushOfficialBean.class, false).size());
    }
}
