package com.bralefen.staggeredfeed.sub.audio;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.staggeredfeed.sub.audio.partyroom.PartyRoomParams;
import com.bralefen.staggeredfeed.sub.audio.partyroom.PartyRoomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Job 19, the party-room directory: its tabs are the kinds of party room, and the making-friends tab
 * lists the rooms of that kind, the newest first, not a party one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartyRoomDirectoryTest {
    @Test
    public void aTabListsTheRoomsOfItsKind() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String older = open(prooms, "Tea talk", "tag_pr_social");
        String newer = open(prooms, "Night chat", "tag_pr_social");
        String party = open(prooms, "Dance floor", "tag_pr_party");
        StandInServers.signIn("viewer19");

        PartyRoomContainerViewModel tabs = new PartyRoomContainerViewModel();
        tabs.loadSubTabs();
        await(() -> tabs.getCategories().getValue() != null);
        assertEquals("tag_pr_social", tabs.getCategories().getValue().get(1).rank_name);

        Object[] result = new Object[1];
        PartyRoomService.INSTANCE.requestPartyRooms(new PartyRoomParams("tag_pr_social", null), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        List<String> ids = new ArrayList<>();
        for (BaseFeed f : ((FocusData) ((Either.Right<?>) result[0]).getB()).feeds) {
            ids.add(f.relateid);
        }
        assertEquals(newer, ids.get(0));
        assertTrue(ids.contains(older) && !ids.contains(party));
    }

    private static String open(Object prooms, String name, String kind) throws Exception {
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class)
                .invoke(prooms, StandInServers.createUser("host19"), name);
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, prid, kind);
        return prid;
    }
}
