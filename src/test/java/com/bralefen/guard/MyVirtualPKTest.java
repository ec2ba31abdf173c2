package com.bralefen.guard;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tap;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's virtual PK page, opened by its link: its pages show as tabs, the arena in the
 * centre first (no page shows its load failure), the tab of an expedition under way marked with a red dot, and a
 * tap on another tab loads that page for the user (and clears its dot).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyVirtualPKTest {

    @Test
    public void thePagesShowAsTabs() throws Exception {
        AppStartRun.launch();
        String uid = StandInServers.signIn("virtual71");
        // the user bought an expedition in an anchor's room, still under way
        Object virtualPk = StandInServers.call("get").getClass().getField("virtualPk").get(StandInServers.call("get"));
        Object expedition = virtualPk.getClass().getClassLoader().loadClass("standin.VirtualPkApi$Expedition").getConstructor().newInstance();
        expedition.getClass().getField("start").set(expedition, System.currentTimeMillis() / 1000);
        expedition.getClass().getField("invadeNum").set(expedition, 3);
        expedition.getClass().getField("currentNum").set(expedition, 1);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> expeditions = (java.util.Map<String, Object>) virtualPk.getClass().getField("expeditions").get(virtualPk);
        synchronized (StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"))) {
            expeditions.put(uid + "/" + StandInServers.createUser("anchor 71p"), expedition);
        }
        Intent toPage = DeepLinkDispatchTest.follow("goto/virtualpk", MyVirtualPKActivity.class.getName());
        MyVirtualPKActivity page = Robolectric.buildActivity(MyVirtualPKActivity.class, toPage).setup().get();
        View error = page.findViewById(R.id.cfe);
        View root = page.getWindow().getDecorView();
        await(() -> tick() && shown(root).contains("远征") && !error.isShown());
        ViewPager pager = page.findViewById(R.id.cfi);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(shown(root).contains("加载失败，请检查网络"));
        // its tab shows a red dot, the guard's none; the tap on it clears it
        View expeditionDot = ((View) com.bralefen.Screens.text(root, "远征").getParent()).findViewById(R.id.dqc);
        await(() -> tick() && expeditionDot.isShown());
        assertFalse(((View) com.bralefen.Screens.text(root, "守护").getParent()).findViewById(R.id.dqc).isShown());
        com.bralefen.Screens.picture(root, "target/virtualpk.png");

        tap(root, "远征");
        assertEquals(2, pager.getCurrentItem());
        assertFalse(expeditionDot.isShown());
        await(() -> tick() && loaded(pager) != null && loaded(pager).contains("/web/virtualpk/expedition.html"));
        assertTrue(loaded(pager), loaded(pager).contains("userId=" + uid));
    }

    /** The address the pager's current page loaded, or null. */
    private static String loaded(ViewPager pager) {
        View current = pager.getChildAt(pager.getCurrentItem());
        WebView web = current == null ? null : RoomActivityBadgeTest.find(current, WebView.class);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
