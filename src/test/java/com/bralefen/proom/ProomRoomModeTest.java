package com.bralefen.proom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's mic mode: a party room (no mode) and a single-mic personal room are single
 * mode (the gift panel and the seat taps go to the one anchor); a multi-mic personal room is a
 * linked multi room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProomRoomModeTest {

    @Test
    public void aSingleMicPersonalRoomIsSingleModeAndAMultiMicOneIsNot() {
        ProomStateGetter.resetState();
        assertTrue(ProomStateGetter.isSingleMode());
        ProomStateGetter.setRoomMode("person_single");
        assertTrue(ProomStateGetter.isSingleMode());
        assertFalse(ProomStateGetter.isLinkedMulti());
        ProomStateGetter.setRoomMode("person_multi");
        assertFalse(ProomStateGetter.isSingleMode());
        assertTrue(ProomStateGetter.isLinkedMulti());
        ProomStateGetter.resetState();
    }
}
