package com.bralefen.me.picwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 83, the picture wall: the pictures newly put on the wall are shared as one picture dynamic of
 * the user; those already there are not shared again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicWallShareTest {

    @Test
    public void theNewPicturesBecomeADynamic() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String me = StandInServers.signIn("wall83");
        String base = StandInServers.start();
        String kept = base + "/img/wall83a.png";
        String added = base + "/img/wall83b.png";

        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        PicWallDynamicService.INSTANCE.request(new PicWallDynamicServiceParams(kept, kept + "," + added, Collections.emptyList()), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        assertTrue(result.get().isRight());

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<Object> mine = new ArrayList<>();
        synchronized (state) {
            for (Object feed : ((Map<?, ?>) state.getClass().getField("feeds").get(state)).values()) {
                if (me.equals(feed.getClass().getField("author").get(feed))) {
                    mine.add(feed);
                }
            }
        }
        assertEquals(1, mine.size());
        assertEquals(List.of(added), mine.get(0).getClass().getField("images").get(mine.get(0)));
    }
}
