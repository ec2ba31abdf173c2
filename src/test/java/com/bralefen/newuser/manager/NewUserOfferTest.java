package com.bralefen.newuser.manager;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.giftnew.manager.top.newuser.GreatValuePackageView;
import com.bralefen.home.channels.hot.HotFeedGridView;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 104, new-user offers: a user new this week who has paid no recharge opens a room from the home's hot list and
 * its gift panel: the panel asks for the first-charge offer and shows the first-charge pack over the gifts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewUserOfferTest {

    @Test
    public void theGiftPanelOffersANewUserTheFirstChargePack() throws Exception {
        StandInServers.start();
        StandInServers.signIn("newcomer");
        Object gifts = StandInServers.call("get").getClass().getField("gifts").get(StandInServers.call("get"));
        for (String[] gift : new String[][] {{"104a", "rose"}, {"104b", "star"}}) {
            gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                    .invoke(gifts, 1, "hot", gift[0], gift[1], 10L);
        }
        Activity main = AppStartRun.launch();
        HotFeedGridView[] cell = new HotFeedGridView[1];
        await(() -> (cell[0] = RoomActivityBadgeTest.find(main.getWindow().getDecorView(), HotFeedGridView.class)) != null);
        cell[0].findViewById(R.id.cover_view).performClick();
        WatchesListActivity room = Screens.next(WatchesListActivity.class);
        // the room lays its layers out on its own timers
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return room.findViewById(R.id.btn_present_gift) != null;
        });
        room.findViewById(R.id.btn_present_gift).performClick();
        GreatValuePackageView[] pack = new GreatValuePackageView[1];
        await(() -> (pack[0] = RoomActivityBadgeTest.find(room.getWindow().getDecorView(), GreatValuePackageView.class)) != null
                && pack[0].isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.picture(room.getWindow().getDecorView(), "/tmp/newuser104-panel.png");
        NewUserManager manager = NewUserManager.Companion.getInstance();
        assertTrue(manager.getFirstChargeUrl(), manager.isFirstChargeEnabled() && manager.getFirstChargeUrl().contains("from=new_user_pack"));
    }
}
