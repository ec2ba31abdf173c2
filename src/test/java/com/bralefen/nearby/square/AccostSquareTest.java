package com.bralefen.nearby.square;

import static com.bralefen.StandInServers.await;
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
import java.util.List;

/**
 * Job 28, the accost square: it lists the people of the viewer's city with a greeting to send them
 * and the assistant's tip, which stays away once closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccostSquareTest {
    @Test
    public void theSquareListsThePeopleNearAndItsTipStaysClosed() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String a = person("a28", "Wuxi28");
        String b = person("b28", "Wuxi28");
        person("far28", "Lhasa28");
        set(StandInServers.signIn("viewer28"), "location", "Wuxi28");

        NearbySquareEntity square = square();
        List<String> uids = new ArrayList<>();
        for (NearbySquareEntity.Item item : square.getList()) {
            uids.add(item.getUid());
        }
        uids.sort(null);
        assertEquals(List.of(a, b), uids);
        assertTrue(square.getAccost().getMsg_content().length() > 0);
        assertEquals(1, square.getTip().getTip_show());

        boolean[] closed = new boolean[1];
        NearbySquareUserCaseKt.requestCloseAccostTip(() -> {
            closed[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> closed[0]);
        assertEquals(0, square().getTip().getTip_show());
    }

    private static NearbySquareEntity square() {
        Object[] page = new Object[1];
        new NearbySquareUserCase().getNearbySquare(new GetNearbySquareParams("0", 20, List.of()), r -> {
            page[0] = r;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> page[0] != null);
        assertTrue(String.valueOf(page[0]), page[0] instanceof Either.Right);
        return (NearbySquareEntity) ((Either.Right<?>) page[0]).getB();
    }

    private static String person(String name, String city) throws Exception {
        String uid = StandInServers.createUser(name);
        set(uid, "location", city);
        return uid;
    }

    private static void set(String uid, String field, Object value) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
