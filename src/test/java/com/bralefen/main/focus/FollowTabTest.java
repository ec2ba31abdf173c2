package com.bralefen.main.focus;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 16, the follow tab: it lists the live rooms of the anchors the user follows, and no other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowTabTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheLivesOfFollowedAnchorsOnly() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String viewer = StandInServers.signIn("viewer16");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<String> roomIds = new ArrayList<>();
        for (String name : new String[]{"followed16", "other16"}) {
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, name);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, name + " room");
            roomIds.add((String) room.getClass().getField("id").get(room));
            if (name.equals("followed16")) {
                String anchorUid = (String) anchor.getClass().getField("uid").get(anchor);
                ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, viewer)).add(anchorUid);
            }
        }

        List<Either<?, ?>> answers = new ArrayList<>();
        new FocusUseCase().execute(new FocusUseCaseParams(null, ""), either -> {
            answers.add(either);
            return Unit.INSTANCE;
        });
        await(() -> !answers.isEmpty());
        assertTrue(answers.get(0).isRight());
        List<String> shown = new ArrayList<>();
        for (BaseFeed feed : ((Either.Right<FocusData>) (Either<?, ?>) answers.get(0)).getB().feeds) {
            shown.add(feed.relateid);
        }
        assertEquals(List.of(roomIds.get(0)), shown);
    }
}
