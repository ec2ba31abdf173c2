/*
 * Feeds JSON rows to BaseFeed.fromJSON, checks the feed class it returns, then round-trips the
 * result through an Android Parcel. Type 37 yields PalRoomListLiveFeed and type 38
 * BandstandListLiveFeed, whose feed_data items are written with writeTypedList and read back with
 * the item class's CREATOR. A type 16 VoteFeed and a BannerInfo go through writeParcelable and
 * readParcelable, and a type 41 row with an empty feed_data yields UnKnwonFeed.
 */
package com.bralefen.bean.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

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
        // The second feed_data entry has a type but no author or feed, so that is the entry the
        // row drops, leaving one room.
        JSONObject json = new JSONObject("{\"type\":37,\"attr\":{\"title\":\"Chat rooms\",\"rank_name\":\"pal\"},"
                + "\"feed_data\":[{\"type\":1,\"author\":{\"uid\":\"8\"},\"feed\":{\"relateid\":\"r8\",\"title\":\"t\"}},"
                + "{\"type\":1}]}");

        BaseFeed feed = BaseFeed.fromJSON(json);

        assertTrue(feed instanceof PalRoomListLiveFeed);
        PalRoomListLiveFeed row = (PalRoomListLiveFeed) feed;
        // The title is read through attr's getTitle; rank_name is sent but not checked.
        assertEquals("Chat rooms", row.attr.getTitle());
        assertEquals(1, row.feed_data.size());
        assertEquals("r8", row.feed_data.get(0).relateid);
        assertEquals("8", row.feed_data.get(0).author.uid);
    }

    @Test
    public void voiceRoomRowsRoomsComeBackFromAParcel() throws Exception {
        JSONObject json = new JSONObject("{\"type\":37,\"attr\":{\"title\":\"Chat rooms\"},\"feed_data\":["
                + "{\"type\":1,\"author\":{\"uid\":\"8\"},\"feed\":{\"relateid\":\"108\",\"title\":\"t\"}},"
                + "{\"type\":1,\"author\":{\"uid\":\"9\"},\"feed\":{\"relateid\":\"109\",\"title\":\"u\"}}]}");
        PalRoomListLiveFeed row = (PalRoomListLiveFeed) BaseFeed.fromJSON(json);
        // the row's closing "more" item, as PalRoomView adds it to a short row
        PalRoomItemLiveFeed more = new PalRoomItemLiveFeed();
        // The added item has only its item type set, with no author or feed, yet it must still
        // survive the parcel round trip.
        more.setPalRoomItemtype(PalRoomItemLiveFeed.TYPE_FIXED_MORE);
        row.feed_data.add(more);

        // the rooms go through a parcel as the row writes and reads them
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(row.feed_data);
        // The read position goes back to zero after writing; otherwise createTypedArrayList would
        // start reading at the end of the data.
        parcel.setDataPosition(0);
        java.util.List<PalRoomItemLiveFeed> rooms = parcel.createTypedArrayList(PalRoomItemLiveFeed.CREATOR);
        parcel.recycle();

        assertEquals(3, rooms.size());
        // The relateid sent as the string "108" comes back as the number 108 from the nested
        // feed's getRelateid, while the item's own relateid field stays a string, as "109" below
        // shows.
        assertEquals(108, rooms.get(0).getFeed().getFeed().getRelateid());
        assertEquals("109", rooms.get(1).relateid);
        // An item built from JSON reports TYPE_NORMAL and the added one keeps TYPE_FIXED_MORE, so
        // the item type is carried through the parcel.
        assertEquals(PalRoomItemLiveFeed.TYPE_NORMAL, rooms.get(1).getPalRoomItemtype());
        assertEquals(PalRoomItemLiveFeed.TYPE_FIXED_MORE, rooms.get(2).getPalRoomItemtype());
    }

    @Test
    public void bandstandRowsRoomsComeBackFromAParcel() throws Exception {
        JSONObject json = new JSONObject("{\"type\":38,\"feed_data\":["
                + "{\"type\":1,\"author\":{\"uid\":\"8\"},\"feed\":{\"relateid\":\"108\",\"reason\":\"hot\"}},"
                + "{\"type\":1,\"author\":{\"uid\":\"9\"},\"feed\":{\"relateid\":\"109\",\"reason\":\"new\"}}]}");
        BandstandListLiveFeed row = (BandstandListLiveFeed) BaseFeed.fromJSON(json);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(row.feed_data);
        parcel.setDataPosition(0);
        java.util.List<BandstandItemLiveFeed> rooms = parcel.createTypedArrayList(BandstandItemLiveFeed.CREATOR);
        parcel.recycle();

        assertEquals(2, rooms.size());
        // The reason sits in the nested feed and is reached through two getFeed calls after the
        // round trip.
        assertEquals("hot", rooms.get(0).getFeed().getFeed().getReason());
        assertEquals("109", rooms.get(1).relateid);
    }

    @Test
    public void aVoteComesBackFromAParcel() throws Exception {
        VoteFeed vote = (VoteFeed) BaseFeed.fromJSON(new JSONObject("{\"type\":16,\"author\":{\"uid\":\"8\"},"
                + "\"feed\":{\"relateid\":\"v8\",\"title\":\"tea?\",\"people\":3,"
                + "\"options\":[{\"id\":1,\"text\":\"tea\"},{\"id\":2,\"text\":\"coffee\"}]}}"));

        Parcel parcel = Parcel.obtain();
        // writeParcelable records the object's class with its data, so readParcelable needs a
        // class loader that can find VoteFeed.
        parcel.writeParcelable(vote, 0);
        parcel.setDataPosition(0);
        VoteFeed back = parcel.readParcelable(VoteFeed.class.getClassLoader());
        parcel.recycle();

        assertEquals("v8", back.relateid);
        assertEquals("tea?", back.title);
        assertEquals("coffee", back.getOptions().get(1).getText());
        // getPeople returns a boxed Integer, so the expected 3 is boxed too for assertEquals to
        // match.
        assertEquals(Integer.valueOf(3), back.getPeople());

        BannerInfo banner = new BannerInfo();
        banner.url = "https://example.com/b";
        // A fresh parcel is obtained because the first one was recycled and must not be used
        // again.
        parcel = Parcel.obtain();
        parcel.writeParcelable(banner, 0);
        parcel.setDataPosition(0);
        BannerInfo bannerBack = parcel.readParcelable(BannerInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals("https://example.com/b", bannerBack.url);
        // Only url was set on the banner, yet type comes back as 7, so that value comes from
        // BannerInfo itself.
        assertEquals(7, bannerBack.type);
    }

    @Test
    public void emptyCarouselIsUnknown() throws Exception {
        // A type 41 row whose feed_data array is empty gives UnKnwonFeed rather than an empty row.
        BaseFeed feed = BaseFeed.fromJSON(new JSONObject("{\"type\":41,\"feed_data\":[]}"));
        assertTrue(feed instanceof UnKnwonFeed);
    }
}
