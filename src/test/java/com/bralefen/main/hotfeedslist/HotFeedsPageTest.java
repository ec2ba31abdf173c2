package com.bralefen.main.hotfeedslist;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 17: the hot-feeds link (goto/hotfeeds) opens the page of its tag with the rooms live now as rows, the most
 * watched first on its "hot" page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotFeedsPageTest {

    @Test
    public void theHotFeedsLinkListsTheLiveRooms() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        long top = System.currentTimeMillis() * 10; // above every other room
        for (int i = 0; i < 2; i++) {
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, "hot anchor 17-" + i);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "hot room 17-" + i);
            room.getClass().getField("watches").set(room, top - i);
        }

        StandInServers.signIn("viewer17");
        AppStartRun.launch();
        HotFeedsActivity page = Robolectric.buildActivity(HotFeedsActivity.class,
                DeepLinkDispatchTest.follow("goto/hotfeeds?tag=weekend17", HotFeedsActivity.class.getName())).setup().visible().get();
        await(() -> Screens.texts(page.getWindow().getDecorView()).contains("hot anchor 17-1"));
        List<String> texts = Screens.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("weekend17") && texts.indexOf("hot anchor 17-0") < texts.indexOf("hot anchor 17-1"));
    }
}
