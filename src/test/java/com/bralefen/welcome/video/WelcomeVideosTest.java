package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 30, the welcome videos: a new user is shown each anchor's newest video, not older ones and
 * not videos of users who aren't anchors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeVideosTest {
    private Object state;

    @SuppressWarnings("unchecked")
    private String video(String author, long time) throws Exception {
        Object feed = ClassLoader.getSystemClassLoader().loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = (String) state.getClass().getMethod("newId").invoke(state);
        feed.getClass().getField("id").set(feed, id);
        feed.getClass().getField("author").set(feed, author);
        feed.getClass().getField("type").setInt(feed, 3);
        feed.getClass().getField("video").set(feed, "/img/video" + id + ".mp4");
        // later than any other video, so these come first
        feed.getClass().getField("time").setLong(feed, Long.MAX_VALUE / 2 + time);
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }

    private String anchor(String nickname) throws Exception {
        String uid = StandInServers.createUser(nickname);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname);
        return uid;
    }

    @Test
    public void eachAnchorsNewestVideoIsShown() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        String a = anchor("dancer30");
        String b = anchor("singer30");
        video(a, 1);
        String newestOfA = video(a, 3);
        String newestOfB = video(b, 2);
        video(StandInServers.createUser("fan30"), 4);
        StandInServers.signIn("newcomer30");

        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        new GetWelcomeVideoUseCase().execute(new WelcomeVideoRequestParams("android_new"), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        List<String> shown = new ArrayList<>();
        for (Object v : (List<?>) ((Either.Right<?>) result.get()).getB()) {
            shown.add(((WelcomeVideo) v).getRelateId());
        }
        assertEquals(List.of(newestOfA, newestOfB), shown.subList(0, 2));
    }
}
