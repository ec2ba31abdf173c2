package com.bralefen.newuser.manager;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.lashou.view.ActivitySubscriptH5Inner;
import com.bralefen.main.activedialog.ActiveDialogActivity;
import com.bralefen.user.UserScreens;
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
 * New-user offers: a user new this week who has paid no recharge signs in, opens a room from the home's hot list and
 * its gift panel: the panel asks for the first-charge offer and shows the first-charge pack over the gifts. The
 * server's new-user push in the room opens its page and shows the home's new-user tip, which opens the newbie tasks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewUserOfferTest {
    private static final String NUMBER = "13900010401";

    @Test
    public void theGiftPanelOffersANewUserTheFirstChargePack() throws Exception {
        StandInServers.start();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+86" + NUMBER, "newcomer");
        Object gifts = StandInServers.call("get").getClass().getField("gifts").get(StandInServers.call("get"));
        for (String[] gift : new String[][] {{"104a", "rose"}, {"104b", "star"}}) {
            gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                    .invoke(gifts, 1, "hot", gift[0], gift[1], 10L);
        }
        // signed out, the centre tab asks for a sign-in: the new user signs in with a code (the home tip's config comes)
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p4).performClick();
        UserScreens.signInWithCode(NUMBER);
        await(() -> NewUserManager.Companion.getInstance().isMainTipEnabled());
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
        Screens.picture(room.getWindow().getDecorView(), "/tmp/newuser-panel.png");
        NewUserManager manager = NewUserManager.Companion.getInstance();
        assertTrue(manager.getFirstChargeUrl(), manager.isFirstChargeEnabled() && manager.getFirstChargeUrl().contains("from=new_user_pack"));

        // the server's new-user push in the room (316; one without its page is dropped) shows the home's tip
        String liveId = ((LiveFeed) room.getIntent().getParcelableExtra("focusinfo")).relateid;
        await(() -> !StandInServers.link("members", liveId).toString().equals("[]"));
        View tip = main.findViewById(R.id.main_home_new_user_tips);
        StandInServers.link("sendToRoom", liveId, "", "{\"type\":316}");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(tip.isShown());
        StandInServers.link("sendToRoom", liveId, "", "{\"type\":316,\"scheme\":\"" + StandInServers.start() + "/newuser/welcome\"}");
        await(() -> tip.isShown());
        ActiveDialogActivity page = Screens.next(ActiveDialogActivity.class);
        Screens.picture(page.getWindow().getDecorView(), "/tmp/home-push-page.png");
        page.finish();
        room.finish(); // the user leaves the room
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.picture(main.getWindow().getDecorView(), "/tmp/home-tip.png");
        tip.performClick();
        ActivityH5Inner link = Screens.next(ActivityH5Inner.class);
        assertTrue(link.getIntent().getStringExtra("URL").contains("goto/mission"));
        Screens.next(ActivityH5Dispatch.class);
        ActivitySubscriptH5Inner mission = Screens.next(ActivitySubscriptH5Inner.class);
        assertTrue(mission.getIntent().getStringExtra("URL").contains("special=newbie"));
        Screens.picture(mission.getWindow().getDecorView(), "/tmp/home-mission.png");
    }
}
