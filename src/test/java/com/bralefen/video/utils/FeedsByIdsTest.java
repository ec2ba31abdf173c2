package com.bralefen.video.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The videos a list opens on: the feeds asked for by their ids come in that order, and one
 * that is gone is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedsByIdsTest {

    /**
     * Builds a video feed for author and returns its id, which the state's own newId method hands
     * out.
     */
    @SuppressWarnings("unchecked")
    private static String video(Object state, String author) throws Exception {
        Object feed = ClassLoader.getSystemClassLoader().loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = (String) state.getClass().getMethod("newId").invoke(state);
        feed.getClass().getField("id").set(feed, id);
        feed.getClass().getField("author").set(feed, author);
        // setInt is used because type is an int field.
        feed.getClass().getField("type").setInt(feed, 3);
        feed.getClass().getField("video").set(feed, "/img/video" + id + ".mp4");
        // Only the insert into feeds is done under the state lock.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }

    @Test
    public void theFeedsComeInTheOrderAsked() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String author = StandInServers.signIn("maker99");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String first = video(state, author);
        String second = video(state, author);

        FocusData[] result = new FocusData[1];
        // The ids are sent as one comma-separated string: second, then the unknown "gone99", then
        // first.
        VideoUtil.loadFeedsByIds(second + ",gone99," + first, new ModelRequestListener<FocusData>() {
            @Override
            public void onResponse(FocusData data) {
                result[0] = data;
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, FocusData data) {
                // Any failure ends the test with the server's message.
                throw new AssertionError(msg);
            }
        });
        StandInServers.await(() -> result[0] != null);
        List<String> ids = new ArrayList<>();
        for (BaseFeed feed : result[0].feeds) {
            ids.add(feed.relateid);
        }
        // Expected [second, first]: the order asked is kept and "gone99" is dropped.
        assertEquals(List.of(second, first), ids);
    }
}
