package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bossclub.BossClubPageTest;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In a party room: its top menu (菜单) shows its four entries by their words; a tap below them only closes
 * it, its 分享 opens the room's share panel, whose 截屏 takes a shot of the room, and its 关闭 leaves the room.
 * (Apart from RoomCaptureTest: a live room left open in the same run shares the app's feed list with this room.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartyRoomMenuTest {

    @Test
    public void aPartyRoomsMenuSharesAShot() throws Exception {
        RoomCaptureTest.operatorSets("{\"open\":0}");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String host = StandInServers.createUser("party host 42");
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "menu 42");
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, prid, "tag_pr_social");
        AppStartRun.launch();
        WatchesListActivity room = BossClubPageTest.openFriendsRoom("party host 42");
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("party host 42"));
        Application app = RuntimeEnvironment.getApplication();

        Screens.tap(room, "菜单");
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> tick() && Screens.texts(menu).equals(List.of("分享", "更多", "最小化", "关闭")));
        for (String entry : List.of("分享", "更多", "最小化", "关闭")) {
            assertTrue(entry, Screens.text(menu, entry).getHeight() > 0 && Screens.text(menu, entry).hasOnClickListeners());
        }
        Screens.picture(menu, "target/room-party-menu.png");
        menu.findViewById(R.id.right_top_more_outside).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getLatestPopupWindow());

        Screens.tap(room, "菜单");
        Screens.text(menu, "分享").performClick();
        PopupWindow[] panel = new PopupWindow[1];
        await(() -> tick() && (panel[0] = shadowOf(app).getLatestPopupWindow()) != null && panel[0].isShowing());
        Screens.picture(panel[0].getContentView().getRootView(), "target/room-party-share.png");
        tap(panel[0].getContentView(), "截屏");
        PopupWindow[] thumbnail = new PopupWindow[1];
        await(() -> tick() && (thumbnail[0] = shadowOf(app).getLatestPopupWindow()) != panel[0] && thumbnail[0].isShowing());
        assertEquals("截图已保存", ShadowToast.getTextOfLatestToast());
        thumbnail[0].getContentView().performClick();
        Screens.next(CapturePreviewActivity.class).onBackPressed();

        Screens.tap(room, "菜单");
        Screens.text(menu, "关闭").performClick();
        // minimising is on: the room asks for the floating window's permission, and 取消 there leaves the room
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> tick() && Screens.texts(ask).contains("去开启"));
        tap(ask, "取消");
        await(() -> tick() && room.isFinishing());
    }

    /** Taps the view that takes the taps for the word (the word's view or the cell holding it). */
    private static void tap(View root, String word) {
        View v = WatchRoomRun.text(root, word);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
