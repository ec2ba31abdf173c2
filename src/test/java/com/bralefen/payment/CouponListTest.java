package com.bralefen.payment;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The coupon list: the link goto/coupon_list opens the user's coupons, each with its worth, kind
 * and end day; a coupon's use opens the recharge for its least amount with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponListTest {

    @Test
    public void theCouponsShowAndOneIsUsed() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("coupons 103");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        // The arguments are owner, title, least amount and coins: 100 and 50 here, 30 and 8 for
        // the second coupon.
        String big = (String) wallet.getClass().getMethod("giveAwardCoupon", String.class, String.class, float.class, long.class)
                .invoke(wallet, uid, "充100送50豆", 100f, 50L);
        wallet.getClass().getMethod("giveAwardCoupon", String.class, String.class, float.class, long.class)
                .invoke(wallet, uid, "充30送8豆", 30f, 8L);
        AppStartRun.launch();

        // follow resolves the link to an intent for CouponListActivity, which is then built with
        // that intent.
        Intent open = DeepLinkDispatchTest.follow("goto/coupon_list", CouponListActivity.class.getName());
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, open).setup().get();
        View screen = list.getWindow().getDecorView();
        // Each poll calls WatchRoomRun.tick, and the wait ends once the second coupon's title is
        // shown.
        await(() -> WatchRoomRun.tick() && shown(screen).contains("充30送8豆"));
        List<String> texts = shown(screen);
        assertTrue(texts.toString(), texts.contains("充100送50豆") && texts.contains("50豆") && texts.contains("8豆"));
        // The end day shows as a yyyy-MM-dd date followed by 到期.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2}到期")));

        // The first "去使用" belongs to the 100 coupon. Its intent targets PaymentActivity with big's
        // code and a leastConsumeAmount of 100.
        WatchRoomRun.text(screen, "去使用").performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(big, pay.getStringExtra("coupon_code"));
        assertEquals(100f, pay.getFloatExtra("leastConsumeAmount", 0), 0);
    }
}
