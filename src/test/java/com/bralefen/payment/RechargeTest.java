package com.bralefen.payment;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.profile.me.account.NewAccountActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge: the Me tab's balance opens the account, whose recharge opens the packs the server offers; a
 * typed amount over the channel's limit is refused, and a chosen pack paid by Alipay is ordered unpaid on the server;
 * Alipay's failure (it is not installed) is shown and reported as a problem.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPackIsOrderedFromTheAccountsRecharge() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("recharger 101");
        StandInServers.setBalance(uid, 70);
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.da3) != null && WatchRoomRun.tick());
        main.findViewById(R.id.da3).performClick();

        NewAccountActivity account = Screens.next(NewAccountActivity.class);
        await(() -> WatchRoomRun.tick() && Screens.texts(account.getWindow().getDecorView()).toString().contains("70"));
        Screens.picture(account.getWindow().getDecorView(), "/tmp/clubs-account.png");
        Screens.tap(account, "充值");

        PaymentActivity pay = Screens.next(PaymentActivity.class);
        View screen = pay.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.text(screen, "¥30") != null);
        Screens.picture(screen, "/tmp/clubs-pay.png");
        ((android.widget.EditText) pay.findViewById(R.id.xs)).setText("5000");
        WatchRoomRun.tick();
        pay.findViewById(R.id.cnu).performClick();
        assertEquals("超出单笔支付限额", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) pay.findViewById(R.id.xs)).setText("");
        press(screen, "¥30");
        WatchRoomRun.tick();
        Screens.picture(screen, "/tmp/clubs-pack.png");
        pay.findViewById(R.id.cnu).performClick();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object[] order = new Object[1];
        await(() -> {
            WatchRoomRun.tick();
            synchronized (state) {
                try {
                    for (Object o : ((Map<String, Object>) state.getClass().getField("orders").get(state)).values()) {
                        if (uid.equals(o.getClass().getField("uid").get(o))) order[0] = o;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            return order[0] != null;
        });
        assertEquals("76", order[0].getClass().getField("channel").get(order[0]));
        assertEquals(3000L, order[0].getClass().getField("amount").get(order[0]));
        assertEquals(false, order[0].getClass().getField("paid").get(order[0]));
        // Alipay, which this host lacks, answers a failure: the user is told, and the app reports the failed payment
        await(() -> WatchRoomRun.tick() && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<String> problems = (List<String>) state.getClass().getField("problems").get(state);
        await(() -> {
            WatchRoomRun.tick();
            synchronized (state) {
                return problems.stream().anyMatch(p -> p.contains("\"problem_item\":\"pay_failed\"") && p.contains("alipay"));
            }
        });
        assertEquals(70, StandInServers.balance(uid));
    }

    /** A touch on the shown text, which the nearest view that listens for taps under it takes. */
    private static void press(View screen, String text) {
        View v = Screens.text(screen, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
