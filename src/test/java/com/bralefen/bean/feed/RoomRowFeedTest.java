package com.bralefen.bean.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BaseFeed.fromJSON over the rows of the audio channel: a voice-room row keeps its head and the
 * rooms that have a feed, and an empty carousel falls back to an unknown feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomRowFeedTest {

    @Test
    public void voiceRoomRowKeepsRoomsWithAFeed() throws Exception {
        JSONObject json = new JSONObject("{\"type\":37,\"attr\":{\"title\":\"Chat rooms\",\"rank_name\":\"pal\"},"
                + "\"feed_data\":[{\"type\":1,\"author\":{\"uid\":\"8\"},\"feed\":{\"relateid\":\"r8\",\"title\":\"t\"}},"
                + "{\"type\":1}]}");

        BaseFeed feed = BaseFeed.fromJSON(json);

        assertTrue(feed instanceof PalRoomListLiveFeed);
        PalRoomListLiveFeed row = (PalRoomListLiveFeed) feed;
        assertEquals("Chat rooms", row.attr.getTitle());
        assertEquals(1, row.feed_data.size());
        assertEquals("r8", row.feed_data.get(0).relateid);
        assertEquals("8", row.feed_data.get(0).author.uid);
    }

    @Test
    public void emptyCarouselIsUnknown() throws Exception {
        BaseFeed feed = BaseFeed.fromJSON(new JSONObject("{\"type\":41,\"feed_data\":[]}"));
        assertTrue(feed instanceof UnKnwonFeed);
    }
}
