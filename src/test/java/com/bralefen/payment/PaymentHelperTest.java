package com.bralefen.payment;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.PayCouponBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What recharging rests on: the order for a pack or a sale item goes to the
 * channel unpaid, and the app's check of an order that the channel reported paid fails until the
 * server has it paid (only a test's own call pays it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentHelperTest {
    private final List<Object> answers = new ArrayList<>();
    private final PaymentHelper helper = new PaymentHelper(new PaymentHelper.PaymentListener() {
        @Override
        public void onGetChargePackSuccess(ChargePackBean packs, boolean isJustClearInput) {
            answers.add(packs);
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
            answers.add("paid");
        }
    });
    private Object standIns;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        standIns = StandInServers.call("get");
    }

    private Object next() {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSaleItemIsPaidOnlyWhenTheServerHasItPaid() throws Exception {
        String uid = StandInServers.signIn("payer102");
        Object charge = standIns.getClass().getField("charge").get(standIns);
        ((Map<String, String>) charge.getClass().getField("items").get(charge)).put("ts9", "6");

        helper.requestCharge("nosuchitem", 76);
        assertEquals("error 1001", next());

        helper.requestCharge("ts9", 76);
        ChargeBean order = (ChargeBean) next();
        assertEquals(60, order.charge_info.getAmountValue());
        String orderId = order.hbxt_info.res.order_id;
        assertTrue(order.hbxt_info.res.cdo.contains(orderId));

        // the channel says paid, the server does not: an error, no coins
        helper.onPaySuccess(orderId);
        assertEquals("error 6960", next());

        StandInServers.call("markPaid", orderId);
        helper.onPaySuccess(orderId);
        assertEquals("paid", next());
        Object state = standIns.getClass().getField("state").get(standIns);
        assertEquals(60L, (long) ((Map<String, Long>) state.getClass().getField("balances").get(state)).get(uid));
    }

    @Test
    public void packsAreOfferedAndAnOrderNeedsTheTermsAccepted() {
        StandInServers.signIn("payer101");
        helper.loadPayInfo(false);
        ChargePackBean packs = (ChargePackBean) next();
        assertEquals("6", packs.pack_list.get(0).rmb);

        helper.payPack(packs.pack_list.get(1), 75, false, "");
        assertEquals("error -1", next());
        helper.payPack(packs.pack_list.get(1), 75, true, "");
        assertEquals(300, ((ChargeBean) next()).charge_info.getAmountValue());
    }
}
