/*
 * Checks that ExploreHotnewfeedsDataLoader for one tag returns only the lives labelled with that
 * tag. The helper open creates a user and a live room through the server state by reflection and
 * can add one label to the room. The test opens one room with the tag, one with another label and
 * one with none. It then refreshes the loader, waits for the header callback and compares the feed
 * ids with the tagged room's id alone.
 */
package com.bralefen.main.exploretag.hotnewfeeds;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A tag's page: its hot tab lists the lives started with that tag, not the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFeedTest {

    @SuppressWarnings("unchecked")
    private static String open(Object state, String nickname, String label) throws Exception {
        // createUser gives a uid, which state.user turns into the user object that openRoom takes.
        Object user = state.getClass().getMethod("user", String.class).invoke(state, StandInServers.createUser(nickname));
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname + "的直播");
        // A null label leaves the room in no tag's list.
        if (label != null) {
            ((Set<String>) room.getClass().getField("labels").get(room)).add(label);
        }
        return (String) room.getClass().getField("id").get(room);
    }

    @Test
    public void theTagsLivesAreListed() throws Exception {
        StandInServers.start();
        // AppEnvLite gets the application before the loader runs.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("viewer15");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String tagged = open(state, "hiker15", "户外15");
        open(state, "singer15", "唱歌15");
        open(state, "plain15", null);

        FocusData[] page = new FocusData[1];
        new ExploreHotnewfeedsDataLoader("户外15", null).refresh(new RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData>() {
            @Override
            public void onFooterResult(FocusData data, boolean ok, boolean more) {
            }

            @Override
            public void onHeaderResult(FocusData data, boolean ok, boolean more) {
                // A failed answer still fills the slot with an empty FocusData, so the wait below
                // ends either way.
                page[0] = ok ? data : new FocusData();
            }
        }, true);
        StandInServers.await(() -> page[0] != null);
        List<String> ids = new ArrayList<>();
        for (BaseFeed feed : page[0].feeds) {
            ids.add(feed.relateid);
        }
        // Exactly one id must come back: the tagged room's, with the other-label and unlabelled
        // rooms left out.
        assertEquals(List.of(tagged), ids);
    }
}
