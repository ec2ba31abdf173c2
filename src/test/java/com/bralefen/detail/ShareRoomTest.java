package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a room: the more menu's share item asks the server first; while the
 * anchor's one-key protection is on the viewer is told so, and once it is off the share panel
 * opens, whose link entry copies the room's link and whose WeChat entry opens the share screen with it.
 * The anchor's share button in his live opens the menu too, whose WeChat entry shares his room.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareRoomTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theShareItemOpensThePanelOnceTheAnchorAllowsIt() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 42", "anchor 105");
        StandInServers.signIn("viewer 42");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object live = null;
        for (Object r : ((Map<String, Object>) state.getClass().getField("rooms").get(state)).values()) {
            if ("anchor 42 live".equals(r.getClass().getField("title").get(r))) {
                live = r;
            }
        }
        String liveId = (String) live.getClass().getField("id").get(live);
        Object anchor = state.getClass().getMethod("user", String.class).invoke(state, live.getClass().getField("author").get(live));
        Map<String, String> profiles = (Map<String, String>) anchor.getClass().getField("profiles").get(anchor);
        // Protection is switched on before the room opens, so the first 分享 meets the refusal.
        profiles.put("one_protection", "Y");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 42"));

        WatchRoomRun.moreMenuItem(room, "分享");
        await(() -> tick() && ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("一键防护"));
        // getLatestPopupWindow gives null if no popup ever opened, so either null or a hidden
        // popup passes.
        PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(none == null || !none.isShowing());

        // Flipping the same map to N is enough; the next 分享 asks the server again with no restart.
        profiles.put("one_protection", "N");
        WatchRoomRun.moreMenuItem(room, "分享");
        PopupWindow[] panel = new PopupWindow[1];
        await(() -> tick() && (panel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && panel[0].isShowing());
        View content = panel[0].getContentView();
        // the panel over the room, as the user sees it (the panel's window dims what lies under it)
        View roomView = room.getWindow().getDecorView();
        // The room is drawn first and the popup's root view onto the same canvas after it, so the
        // PNG shows the panel over the room.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(roomView.getWidth(), roomView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(shot);
        roomView.draw(canvas);
        content.getRootView().draw(canvas);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/clubs-panel.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shown(content).contains("微信"));
        View copy = WatchRoomRun.text(content, "复制链接");
        // The label's own text view may carry no listener, so the loop climbs to the first
        // ancestor that has one, the entry that takes the tap.
        while (!copy.hasOnClickListeners()) {
            copy = (View) copy.getParent();
        }
        copy.performClick();
        tick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is the failure message, and it must contain the room's id.
        assertTrue(link, link.contains(liveId));
        // Copying the link also closes the panel, which is why the 微信 check below opens the panel
        // again.
        assertEquals(false, panel[0].isShowing());

        // WeChat gets the room's link through the share screen
        WatchRoomRun.moreMenuItem(room, "分享");
        await(() -> tick() && (panel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && panel[0].isShowing());
        assertWeixinSharesRoom(panel[0].getContentView(), liveId);
    }

    @Test
    public void theAnchorsShareButtonOpensTheMenuWhoseWeChatEntrySharesHisRoom() throws Exception {
        com.bralefen.live.LiveRun.verifiedAnchor("anchor105b");
        com.bralefen.live.hard.HardLiveActivity live = com.bralefen.live.LiveRun.start(com.bralefen.live.LiveRun.prepare(), "分享夜105");
        // bzs is the anchor's share button in his live, and the menu it opens must contain a dkl
        // view.
        live.findViewById(com.kailintv.xiaotuailiao.R.id.bzs).performClick();
        tick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = menu.getContentView();
        assertTrue(menu.isShowing() && content.findViewById(com.kailintv.xiaotuailiao.R.id.dkl) != null);
        com.bralefen.Screens.picture(content.getRootView(), "/tmp/share-anchor-menu.png");
        // the anchor's own share offers no screenshot entry
        assertEquals("[分享到, 朋友圈, 微信, QQ, QQ空间, 好友/群组, 复制链接, 我的动态]", shown(content).toString());
        assertWeixinSharesRoom(content, live.getRoomId());
    }

    /** Taps the menu's 微信 entry: the share screen gets WeChat and the room's link. */
    private static void assertWeixinSharesRoom(View menu, String roomId) {
        // Climbs from the 微信 label to its clickable ancestor and taps it. next returns the
        // ShareFunctionActivity that was started, whose share_info_extra must name the WEIXIN
        // channel and carry a url containing the room id.
        View weixin = WatchRoomRun.text(menu, "微信");
        while (!weixin.hasOnClickListeners()) {
            weixin = (View) weixin.getParent();
        }
        weixin.performClick();
        com.bralefen.share.ShareInfo info = com.bralefen.Screens.next(com.bralefen.share.ShareFunctionActivity.class)
                .getIntent().getParcelableExtra("share_info_extra");
        assertEquals(com.rallavel.lib.asocial.share.ShareManager.ShareChannel.WEIXIN, info.channel);
        assertTrue(info.url, info.url.contains(roomId));
    }
}
