package com.bralefen.bean.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room chat line as the long connection delivers it (a line with a gift level flies
 * across the screen): BaseChatText reads the room, the coloured words and the boss-club flag,
 * the line its sender and gift level; a line without a sender is refused; directed types map to
 * their ordinary type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomChatMessageTest {

    @Test
    public void chatLineIsReadFromItsExtends() throws Exception {
        ChatMsg msg = new ChatMsg();
        msg.roomId = "room-1";
        JSONObject json = new JSONObject("{\"liveid\":\"\",\"text\":\"hi @bob\",\"giftLevel\":2,"
                + "\"userinfo\":{\"uid\":\"7\",\"nickname\":\"amy\"},"
                + "\"specifyColour\":[{\"text\":\"@bob\",\"color\":\"#FF0000\"}],\"ext\":{\"is_boss_club\":true}}");

        assertTrue(msg.parseExtends(9, json));
        assertEquals("room-1", msg.mRelateId);
        assertEquals("7", msg.mAuthorBean.uid);
        assertEquals("hi @bob", msg.text);
        assertEquals(2, msg.giftLevel);
        assertEquals(0xFFFF0000, msg.specifyColour.get(0).parseColor());
        assertTrue(msg.isBossClub);
    }

    @Test
    public void lineWithoutSenderIsRefused() throws Exception {
        assertFalse(new ChatMsg().parseExtends(9, new JSONObject("{\"liveid\":\"5\",\"text\":\"x\"}")));
    }

    @Test
    public void directedTypeBecomesItsOrdinaryType() {
        ChatMsg msg = new ChatMsg();
        msg.type = 259;
        msg.replaceDirectedMessageType();
        assertEquals(9, msg.type);
        msg.type = 30;
        msg.replaceDirectedMessageType();
        assertEquals(30, msg.type);
    }
}
