/*
 * Tests ImApi's local private-message store as signed-in user "100" talking with partner "200",
 * and AuditConfig's gate for received messages. One test walks a conversation in order: a
 * duplicate receive, the unread counts, a reply that keeps the partner's name and ends the
 * stranger state, a draft that is saved and cleared, and then the message order of the two list
 * queries. The other switches audit mode on through XpackConfig and a preference, then compares a
 * stranger, a friend and a type-13 message.
 */
package com.bralefen.imchat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.AuditConfig;
import com.bralefen.XpackConfig;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Private chat rests on the private-message store: a received message is stored once and counts as
 * unread until seen, the partner's details stay with the conversation, a reply ends the stranger
 * state, a draft stands in the snippet until cleared; and on the audit gate for received messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateMessageStoreTest {

    @Before
    public void setUp() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // The stored uid marks "100" as the current user, so messages built with uid "200" count
        // as coming from the partner.
        PreferenceManagerLite.setString("uid", "100");
    }

    /**
     * Two calls with the same traceid build the same message; the test relies on the second save
     * of "t1" returning null.
     */
    private static MessageBean received(String traceid, String text) {
        MessageBean m = new MessageBean();
        m.setUid("200");
        m.setContent(text);
        m.setType(1);
        m.setTraceid(traceid);
        m.setDate(ImApi.getInstance().getCurrentTime());
        return m;
    }

    @Test
    public void receivedMessagesRepliesAndDrafts() {
        ImApi api = ImApi.getInstance();
        ContactBean sender = ContactBean.convertJson2Contact("{\"userid\":\"200\",\"nickname\":\"Ann\",\"followed\":false}");
        MessageBean hi = api.saveMessage(received("t1", "hi"));
        assertNotNull(hi);
        assertNull("pushed and pulled: stored once", api.saveMessage(received("t1", "hi")));
        // Saving with both flags false gives one unread message and leaves "200" counted as an
        // accosting stranger.
        api.saveContactMessage(sender, hi, false, false);
        assertEquals(1, api.getUnreadCount());
        assertEquals(1, api.getUnreadCount("200"));
        assertTrue(api.isAccostContact("200"));

        MessageBean reply = api.saveMessage(api.createMessageBean("", "200", "hello", 1, "", "", 1));
        // This contact carries only the userid, yet afterwards the verified name is still "Ann",
        // so the empty fields do not overwrite the details stored earlier.
        ContactBean partner = new ContactBean();
        partner.setUserid("200");
        // The last flag is true here and false at the first save; after this save, isAccostContact
        // turns false.
        api.saveContactMessage(partner, reply, false, true);
        ContactBean c = api.getContact("200");
        assertEquals("Ann", c.getVerifiedName());
        assertEquals("hello", c.getSnippet());
        assertFalse("answered: no longer a stranger", api.isAccostContact("200"));

        api.markMessageRead(hi);
        assertEquals(0, api.getUnreadCount());
        api.saveDraft("200", "half typed");
        // While a draft is stored, the contact's latest status is 4 and its snippet shows the
        // draft text.
        assertEquals(4, api.getContact("200").getLatestStatus());
        assertEquals("half typed", api.getContact("200").getSnippet());
        // Clearing the draft with the reply's id brings the snippet back to the reply's text,
        // "hello".
        api.clearDraft("200", reply.getId());
        assertEquals("hello", api.getContact("200").getSnippet());

        // getLatestMessages lists oldest first ("hi" at 0), while getMessages with a limit of 1
        // returns the newest, "hello".
        List<MessageBean> list = api.getLatestMessages("200", 10);
        assertEquals(2, list.size());
        assertEquals("hi", list.get(0).getContent());
        assertEquals("hello", api.getMessages("200", 1).get(0).getContent());
    }

    @Test
    public void auditModeHoldsBackStrangersAndCards() {
        // The stranger has only a userid, and the friend sets isFriend.
        ContactBean stranger = ContactBean.convertJson2Contact("{\"userid\":\"200\"}");
        ContactBean friend = ContactBean.convertJson2Contact("{\"userid\":\"300\",\"isFriend\":true}");
        assertFalse("no audit mode", AuditConfig.shouldAuditContact(1, 0, stranger));
        // Audit needs both the XpackConfig switch and the "xpack_audit_mode" preference set to
        // "1".
        XpackConfig.setEnabled(true);
        PreferenceManagerLite.setString("xpack_audit_mode", "1");
        assertTrue(AuditConfig.shouldAuditContact(1, 0, stranger));
        assertFalse(AuditConfig.shouldAuditContact(1, 0, friend));
        // With 13 as the first argument, even the friend is held back, while the same friend with
        // 1 is not.
        assertTrue("a card, even from a friend", AuditConfig.shouldAuditContact(13, 0, friend));
        // This turns the static switch off again, so later tests start without audit mode.
        XpackConfig.setEnabled(false);
    }
}
