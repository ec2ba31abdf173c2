/*
 * Checks PaymentHelper against the servers that StandInServers starts, with a listener that turns
 * every callback into an entry of one shared list. next() hands back those entries one at a time,
 * oldest first, so each test runs a call and then asserts on the helper's answer. The tests reach
 * into the server objects by reflection: they add sale items to the charge's price map, mark
 * orders paid, and read balances and orders by uid. The one-tap test drives FastPaymentActivity
 * itself rather than the helper.
 */
package com.bralefen.payment;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.PayCouponBean;
import com.kailintv.xiaotuailiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What recharging rests on: the order for a pack or a sale item goes to the
 * channel unpaid, and the app's check of an order that the channel reported paid fails until the
 * server has it paid (only a test's own call pays it). A one-tap payment opened again orders its new item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentHelperTest {
    /**
     * Filled by the listener below and drained by next(). Packs, coupons and charges go in as
     * objects, an error as "error " plus its code, and an app payment as the text "paid".
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test method, so each test has its own helper and
     * its own list of answers.
     */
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
            // Only the error code is kept and the message is dropped, so assertions compare codes
            // such as "error 1001".
            answers.add("error " + errno);
        }

        @Override
        public void onAppPaySuccess() {
            answers.add("paid");
        }
    });
    /**
     * The object that StandInServers.call("get") returns; its fields are reached by name, so
     * renaming one fails at run time with NoSuchFieldException.
     */
    private Object standIns;

    @Before
    public void setUp() {
        // The servers must be running before "get" is called below.
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        standIns = StandInServers.call("get");
    }

    /**
     * Waits until at least one answer has arrived, then removes and returns the oldest one.
     */
    private Object next() {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSaleItemIsPaidOnlyWhenTheServerHasItPaid() throws Exception {
        String uid = StandInServers.signIn("payer102");
        // The charge's items map links an item id to its price text; adding "ts9" at "6" makes
        // that item orderable.
        Object charge = standIns.getClass().getField("charge").get(standIns);
        ((Map<String, String>) charge.getClass().getField("items").get(charge)).put("ts9", "6");

        // An item id that isn't in the map is answered through onPayError with code 1001, and no
        // ChargeBean is returned.
        helper.requestCharge("nosuchitem", 76);
        assertEquals("error 1001", next());

        helper.requestCharge("ts9", 76);
        ChargeBean order = (ChargeBean) next();
        // The item priced "6" comes back with an amount value of 60, and the balance asserted
        // below is also 60.
        assertEquals(60, order.charge_info.getAmountValue());
        String orderId = order.hbxt_info.res.order_id;
        // The order id from the server also appears inside the cdo text of the same response.
        assertTrue(order.hbxt_info.res.cdo.contains(orderId));

        // the channel says paid, the server does not: an error, no coins
        helper.onPaySuccess(orderId);
        // onPaySuccess asks the server about the order, which is still unpaid, so the answer is
        // error 6960 rather than "paid".
        assertEquals("error 6960", next());

        // Only after markPaid does the same onPaySuccess call succeed; if the two calls were
        // swapped, the error above would come back again.
        StandInServers.call("markPaid", orderId);
        helper.onPaySuccess(orderId);
        assertEquals("paid", next());
        Object state = standIns.getClass().getField("state").get(standIns);
        assertEquals(60L, (long) ((Map<String, Long>) state.getClass().getField("balances").get(state)).get(uid));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFastPaymentOpenedAgainOrdersItsNewItem() throws Exception {
        String uid = StandInServers.signIn("payer102b");
        Object charge = standIns.getClass().getField("charge").get(standIns);
        ((Map<String, String>) charge.getClass().getField("items").get(charge)).put("ts1", "1");
        ((Map<String, String>) charge.getClass().getField("items").get(charge)).put("ts7", "7");
        // setup() runs the activity through create, start and resume with item ts1; newIntent then
        // swaps in ts7, and the click must order the newer item.
        ActivityController<FastPaymentActivity> pay = Robolectric.buildActivity(FastPaymentActivity.class, fast("ts1", "1")).setup();
        pay.newIntent(fast("ts7", "7"));
        pay.get().findViewById(R.id.xv).performClick();

        Object state = standIns.getClass().getField("state").get(standIns);
        Map<String, Object> orders = (Map<String, Object>) state.getClass().getField("orders").get(state);
        // Polls until some order for this uid exists, because the order is placed without a
        // callback to wait on.
        await(() -> amountOrdered(state, orders, uid) != 0);
        // ts7 is priced "7", so the order holds 7 × 100 = 700 fen; an order for ts1 would read
        // 100.
        assertEquals(700L, amountOrdered(state, orders, uid));
    }

    /** The amount (in fen) of the user's order on the stand-in, or 0. */
    private static long amountOrdered(Object state, Map<String, Object> orders, String uid) {
        // Reads the orders map while holding the state object's monitor, the same lock the other
        // tests take around these maps.
        synchronized (state) {
            try {
                for (Object o : orders.values()) {
                    if (uid.equals(o.getClass().getField("uid").get(o))) {
                        return o.getClass().getField("amount").getLong(o);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError, so the method can be called
                // inside the await lambda without a checked exception.
                throw new AssertionError(e);
            }
        }
        // 0 means no order for the uid yet; the await above keeps polling while it sees this
        // value.
        return 0;
    }

    /** FastPaymentActivity's start for a sale item at its price. */
    private static Intent fast(String tsId, String price) {
        // The price goes in twice, as extra_price and extra_price_count, with from "0", type "1"
        // and countdown "0".
        return new Intent(RuntimeEnvironment.getApplication(), FastPaymentActivity.class).putExtra("extra_ts_id", tsId)
                .putExtra("extra_price", price).putExtra("extra_from", "0").putExtra("extra_type", "1")
                .putExtra("extra_price_count", price).putExtra("extra_countdown", "0");
    }

    @Test
    public void packsAreOfferedAndAnOrderNeedsTheTermsAccepted() {
        StandInServers.signIn("payer101");
        helper.loadPayInfo(false);
        // loadPayInfo answers through onGetChargePackSuccess; the first pack offered costs "6".
        ChargePackBean packs = (ChargePackBean) next();
        assertEquals("6", packs.pack_list.get(0).rmb);

        helper.payPack(packs.pack_list.get(1), 75, false, "");
        // With the third argument false, pack 1 is refused with error -1 and no order is made.
        assertEquals("error -1", next());
        helper.payPack(packs.pack_list.get(1), 75, true, "");
        // The same pack with the flag true is ordered, with an amount value of 300.
        assertEquals(300, ((ChargeBean) next()).charge_info.getAmountValue());
    }
}
