package com.bralefen.views.emojiedit.liveflyscreenview;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.payment.PaymentDialogActivity;
import com.kailintv.xiaotuailiao.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid fly-screen message: in a room's input the viewer turns the barrage on; the kinds on
 * sale load, a kind above the viewer's level stays locked, the first kind is picked. A message sent
 * with it shows in the room: the first takes the viewer's free send, the next the kind's price in coins. Once the
 * kind takes a fly card a send (or 100 coins) the viewer, with neither, is asked to pay and then to recharge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveFlyScreenViewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFlyMessageTakesAFreeSendThenCoins() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 33");
        String uid = StandInServers.signIn("fly33");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveFreeFlies", String.class, int.class, int.class).invoke(wallet, uid, 1, 1);
        Map<String, Long> balances = (Map<String, Long>) state.getClass().getField("balances").get(state);
        synchronized (state) {
            balances.put(uid, 25L);
        }
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 33"));

        room.findViewById(R.id.q8).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        LiveFlyScreenViewNew fly = RoomActivityBadgeTest.find(input.getWindow().getDecorView(), LiveFlyScreenViewNew.class);
        // the input settles (its keyboard shows) before the user taps the barrage switch
        for (int i = 0; i < 10; i++) {
            tick();
        }
        fly.getIconView().performClick();
        RecyclerView kinds = fly.getRecyclerView();
        await(() -> tick() && kinds.getChildCount() == 3 && kinds.getChildAt(0).getWidth() > 0);
        Screens.picture(input.getWindow().getDecorView(), "/tmp/fly-input.png");
        assertEquals("the barrage is on", true, fly.getIconView().isSelected());
        kinds.getChildAt(1).performClick();
        assertEquals("等级达到10级解锁", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FlyCommentManager.getInstance().getSelectedFlyId());

        EditText edit = RoomActivityBadgeTest.find(input.getWindow().getDecorView(), EditText.class);
        edit.setText("fly one 33");
        input.findViewById(R.id.t7).performClick();
        await(() -> tick() && shown(screen).stream().anyMatch(t -> t.contains("fly one 33")));
        Screens.picture(screen, "/tmp/fly-room.png");
        synchronized (state) {
            assertEquals(25L, (long) balances.get(uid));
        }

        room.findViewById(R.id.q8).performClick();
        edit.setText("fly two 33");
        input.findViewById(R.id.t7).performClick();
        await(() -> tick() && shown(screen).stream().anyMatch(t -> t.contains("fly two 33")));
        synchronized (state) {
            assertEquals("the normal kind's price", 15L, (long) balances.get(uid));
        }

        // the kind now takes a fly card a send, or 100 coins: the viewer has neither, the recharge prompt says so
        synchronized (wallet) {
            Object normal = ((List<?>) wallet.getClass().getField("flyKinds").get(wallet)).get(0);
            normal.getClass().getMethod("addProperty", String.class, Number.class).invoke(normal, "card_amount", 1);
            normal.getClass().getMethod("addProperty", String.class, Number.class).invoke(normal, "amount", 100);
        }
        room.findViewById(R.id.q8).performClick();
        for (int i = 0; i < 10; i++) {
            tick();
        }
        fly.getIconView().performClick();
        await(() -> tick() && FlyCommentManager.getInstance().getPrice() == 100);
        edit.setText("fly three 33");
        input.findViewById(R.id.t7).performClick();
        Dialog[] shownNow = new Dialog[1];
        await(() -> tick() && shown((shownNow[0] = ShadowDialog.getLatestDialog()).getWindow().getDecorView()).contains("确定花费100豆发送飞屏吗？"));
        WatchRoomRun.text(shownNow[0].getWindow().getDecorView(), "确定").performClick();
        await(() -> tick() && shown((shownNow[0] = ShadowDialog.getLatestDialog()).getWindow().getDecorView()).contains("余额不足，请先充值"));
        Dialog prompt = shownNow[0];
        Screens.picture(prompt.getWindow().getDecorView(), "target/fly-recharge.png");
        WatchRoomRun.text(prompt.getWindow().getDecorView(), "充值").performClick();
        Screens.next(PaymentDialogActivity.class);
        assertFalse(shown(screen).stream().anyMatch(t -> t.contains("fly three 33")));
    }
}
