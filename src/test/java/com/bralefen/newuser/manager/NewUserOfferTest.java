package com.bralefen.newuser.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 104, new-user offers: a signed-in user who has paid no recharge is offered the first-charge
 * pack (its page and icon are kept for the home screen); after a paid recharge the offer is gone.
 * Signed out, nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserOfferTest {

    @Test
    public void theFirstChargePackIsOfferedUntilARechargeIsPaid() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        NewUserManager manager = NewUserManager.Companion.getInstance();
        AtomicInteger answers = new AtomicInteger();
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, BaseBean bean) {
                answers.incrementAndGet();
            }

            @Override
            public void onResponse(BaseBean bean) {
                answers.incrementAndGet();
            }
        };

        manager.fetchNewUserActivity(listener);
        String uid = StandInServers.signIn("newcomer");
        manager.fetchNewUserActivity(listener);
        StandInServers.await(() -> answers.get() == 1);
        assertTrue(manager.isFirstChargeEnabled());
        assertTrue(manager.getFirstChargeUrl(), manager.getFirstChargeUrl().contains("from=new_user_pack"));

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object order = ClassLoader.getSystemClassLoader().loadClass("standin.State$Order").getConstructor().newInstance();
        order.getClass().getField("id").set(order, "o-newcomer");
        order.getClass().getField("uid").set(order, uid);
        order.getClass().getField("paid").set(order, true);
        synchronized (state) {
            @SuppressWarnings("unchecked")
            Map<String, Object> orders = (Map<String, Object>) state.getClass().getField("orders").get(state);
            orders.put("o-newcomer", order);
        }
        manager.fetchNewUserActivity(listener);
        StandInServers.await(() -> answers.get() == 2);
        assertFalse(manager.isFirstChargeEnabled());
        assertEquals("", manager.getFirstChargeUrl());
    }
}
