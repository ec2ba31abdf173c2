package com.bralefen.detail.exitrecommend;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * Leaving a room with recommendations: the other rooms live now are offered, not the room
 * being left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitRecommendTest {

    @Test
    public void theOtherLiveRoomsAreRecommended() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("leaver36");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String left = null;
        for (Object room : ((Map<?, ?>) state.getClass().getField("rooms").get(state)).values()) {
            if (room.getClass().getField("living").getBoolean(room)) {
                left = (String) room.getClass().getField("id").get(room);
            }
        }

        Object[] result = new Object[1];
        // Only onHeaderResult is filled in because a refresh with true answers through the header
        // callback here.
        new ExitRecommendDataLoader(left).refresh(new RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>>() {
            @Override
            public void onFooterResult(List<LiveFeed> feeds, boolean ok, boolean more) {
            }

            @Override
            public void onHeaderResult(List<LiveFeed> feeds, boolean ok, boolean more) {
                result[0] = ok ? feeds : "failed";
            }
        }, true);
        StandInServers.await(() -> result[0] != null);
        @SuppressWarnings("unchecked")
        List<LiveFeed> feeds = (List<LiveFeed>) result[0];
        // The list must be non-empty, or the loop below would pass without checking anything.
        assertFalse(feeds.isEmpty());
        for (LiveFeed feed : feeds) {
            assertFalse(left.equals(feed.relateid));
        }
    }
}
