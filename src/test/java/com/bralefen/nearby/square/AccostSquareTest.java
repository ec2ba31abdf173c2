package com.bralefen.nearby.square;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.kotlin.Either;
import com.bralefen.main.nearby.AccostSquareDialogActivity;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 28, the accost square, as a room's more menu opens it: it lists the people of the viewer's city
 * and the assistant's tip; closing the tip offline leaves it, online it goes and the server's next page
 * of the square has it closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccostSquareTest {
    private static final String TIP = "搭讪小助手可以帮你打招呼，立即去设置吧";

    @Test
    public void theSquareListsThePeopleNearAndItsTipStaysClosed() throws Exception {
        StandInServers.start();
        person("a28", "Wuxi28");
        person("b28", "Wuxi28");
        person("far28", "Lhasa28");
        String viewer = StandInServers.signIn("viewer28");
        set(viewer, "location", "Wuxi28");

        Activity main = AppStartRun.launch();
        AccostSquareDialogActivity.start(main);
        AccostSquareDialogActivity square = Screens.next(AccostSquareDialogActivity.class);
        await(() -> Screens.texts(square.getWindow().getDecorView()).contains("a28"));
        List<String> shown = Screens.texts(square.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("b28") && shown.contains(TIP));
        assertFalse(shown.contains("far28"));

        ConnectivityManager network = (ConnectivityManager) square.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        square.findViewById(R.id.i0).performClick();
        shadowOf(network).setActiveNetworkInfo(online);
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(Screens.texts(square.getWindow().getDecorView()).contains(TIP));

        square.findViewById(R.id.i0).performClick();
        await(() -> !Screens.texts(square.getWindow().getDecorView()).contains(TIP));
        Object[] page = new Object[1];
        new NearbySquareUserCase().getNearbySquare(new GetNearbySquareParams("0", 20, List.of()), r -> {
            page[0] = r;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> page[0] != null);
        assertEquals(0, ((NearbySquareEntity) ((Either.Right<?>) page[0]).getB()).getTip().getTip_show());
    }

    private static void person(String name, String city) throws Exception {
        set(StandInServers.createUser(name), "location", city);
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
