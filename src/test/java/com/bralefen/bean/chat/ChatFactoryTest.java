/*
 * Drives ChatFactory.create with events built by one helper and checks which BaseChat subclass
 * comes back and what it carries. Action 100 carries a JSON payload whose type field picks the
 * class; actions 201 and 202 build member lines, and 10001 passes the event's errorCode into
 * errno. An unknown type, a payload missing what its class needs, and an action with null content
 * each make create return null.
 */
package com.bralefen.bean.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.push.bean.ChatEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's chat channel events become room messages (what BusinessHJReceiver posts to the
 * room): a message's type picks its class, a member joining or leaving becomes a join or leave
 * line, a failed join carries its error; an unknown type or a line its class refuses gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFactoryTest {

    /**
     * Only action, roomId and content are set on the event from ChatEventMessage.obtain, so every
     * other field keeps whatever obtain gives it.
     */
    private static ChatEventMessage event(int action, String roomId, String content) {
        ChatEventMessage m = ChatEventMessage.obtain();
        m.action = action;
        m.roomId = roomId;
        m.content = content;
        return m;
    }

    @Test
    public void roomMessageTypePicksItsClass() {
        // The factory copies the event's roomId onto the chat, as the next assertion checks;
        // highest_heat is sent but not asserted.
        BaseChat heat = ChatFactory.create(event(100, "r1", "{\"type\":290,\"current_heat\":12,\"highest_heat\":40}"));
        assertTrue(heat instanceof ChatUpdateHeat);
        assertEquals("r1", heat.roomId);
        assertEquals(12, ((ChatUpdateHeat) heat).current_heat);

        BaseChat line = ChatFactory.create(event(100, "r1", "{\"type\":9,\"text\":\"hi\",\"userinfo\":{\"uid\":\"7\"}}"));
        assertTrue(line instanceof ChatMsg);
        assertEquals("7", ((ChatMsg) line).mAuthorBean.uid);

        BaseChat notice = ChatFactory.create(event(100, "r1", "{\"type\":123,\"text\":\"top up today\",\"pos\":1}"));
        assertTrue(notice instanceof ChatActiveNotice);
        assertEquals("top up today", ((ChatActiveNotice) notice).text);
    }

    @Test
    public void memberEventsBecomeJoinAndLeaveLines() {
        BaseChat join = ChatFactory.create(event(201, "r1", "{\"uid\":\"8\",\"nickname\":\"bo\"}"));
        assertTrue(join instanceof ChatJoinQuit);
        assertEquals(10, join.type);
        assertEquals("8", ((ChatJoinQuit) join).getAuchorBean().uid);
        // Action 202 yields a chat of type 16, where the join from action 201 had type 10.
        assertEquals(16, ChatFactory.create(event(202, "r1", "{\"uid\":\"8\"}")).type);

        ChatEventMessage failed = event(10001, "r1", "join room error");
        // errorCode is set after the helper because the helper leaves it alone; the factory
        // carries it unchanged into errno, here 1614.
        failed.errorCode = 1614;
        assertEquals(1614, ChatFactory.create(failed).errno);
    }

    @Test
    public void giftLineNeedsSenderReceiverAndGift() {
        BaseChat gift = ChatFactory.create(event(100, "r1", "{\"type\":30,\"sender\":{\"uid\":\"7\"},\"receiver\":{\"uid\":\"8\"},\"giftinfo\":{\"giftid\":\"5\",\"icon\":\"i.png\"}}"));
        assertTrue(gift instanceof ChatGift);
        assertEquals("5", ((ChatGift) gift).mGiftBean.giftid);
        // The same sender and receiver without giftinfo make create return null, so a type 30 line
        // needs all three parts.
        assertNull(ChatFactory.create(event(100, "r1", "{\"type\":30,\"sender\":{\"uid\":\"7\"},\"receiver\":{\"uid\":\"8\"}}")));
    }

    @Test
    public void unknownOrRefusedMessagesGiveNothing() {
        assertNull(ChatFactory.create(event(100, "r1", "{\"type\":99999}")));
        // Type 9 without userinfo is refused, since the ordinary line above takes its author's uid
        // from userinfo.
        assertNull(ChatFactory.create(event(100, "r1", "{\"type\":9,\"text\":\"no sender\"}")));
        // Action 3 with null content yields null rather than throwing.
        assertNull(ChatFactory.create(event(3, "r1", null)));
    }
}
