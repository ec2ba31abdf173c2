package com.bralefen.payment;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.PayCouponBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A recharge coupon: the coupon that adds beans is offered for a recharge it applies to
 * (not for a smaller one); an order with it holds the coupon, and once paid it credits the added
 * beans and the coupon is used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeCouponTest {
    private final List<Object> answers = new ArrayList<>();
    private final PaymentHelper helper = new PaymentHelper(new PaymentHelper.PaymentListener() {
        @Override
        public void onGetChargePackSuccess(ChargePackBean packs, boolean isJustClearInput) {
        }

        @Override
        public void onPayCouponChanged(PayCouponBean coupon) {
            answers.add(coupon);
        }

        @Override
        public void onChargeOrderSuccess(ChargeBean charge, int payType) {
            answers.add(charge);
        }

        @Override
        public void onPayError(int errno, String msg) {
            answers.add("error " + errno);
        }

        @Override
        public void onAppPaySuccess() {
        }
    });

    private Object next() {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCouponAddsItsBeansOncePaid() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("saver103");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        String code = (String) wallet.getClass().getMethod("giveAwardCoupon", String.class, String.class, float.class, long.class)
                .invoke(wallet, uid, "充100送50豆", 100f, 50L);

        helper.loadCoupon("30", "");
        PayCouponBean small = (PayCouponBean) next();
        assertNull(small.couponInfo);
        assertEquals(300, small.bean);
        helper.loadCoupon("100", "");
        PayCouponBean big = (PayCouponBean) next();
        assertEquals(code, big.couponInfo.couponCode);
        assertEquals(1050, big.bean);

        helper.payAmount(100f, 75, true, code);
        ChargeBean order = (ChargeBean) next();
        // the stand-in's own JSON object (of the system class loader): read through its text
        Object coupon = ((Map<String, List<?>>) wallet.getClass().getField("coupons").get(wallet)).get(uid).get(0);
        assertTrue(coupon.toString().contains("\"couponStatus\":\"LOCKED\""));
        StandInServers.call("markPaid", order.hbxt_info.res.order_id);
        assertEquals(1050, StandInServers.balance(uid));
        assertTrue(coupon.toString().contains("\"couponStatus\":\"CONSUMED\""));
    }

    @Test
    public void aCouponThatCannotBeWorkedOutIsDropped() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("saver103b");
        // the stand-in cannot work out an empty amount: the page is told there is no coupon
        helper.loadCoupon("", "");
        assertNull(next());
    }
}
