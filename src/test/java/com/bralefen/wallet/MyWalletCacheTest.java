/*
 * Checks how MyWalletCache and WalletManager get the signed-in user's balance. setUp gives the
 * user a balance of 120 in the server's balances map, reached by reflection, and registers a
 * listener that records each answer. A refresh then has to bring 120 into MyWalletCache and
 * WalletManager alike. With a spoiled token it has to report error 1104 and leave a locally set
 * balance of 7 in place.
 */
package com.bralefen.wallet;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.wallet.bean.WalletBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallet that the recharge screens poll and the gift panel reads: a refresh loads
 * the signed-in user's balance from the server; without a valid sign-in the listeners hear the
 * failure and the known balance stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyWalletCacheTest {
    /**
     * Set by signIn in setUp and used as the key for both the server's balance and
     * WalletManager's.
     */
    private String uid;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Records the balance on success or "failed " plus the errno, so each test checks the first
     * entry.
     */
    private final MyWalletCache.GetMyWalletListener listener = new MyWalletCache.GetMyWalletListener() {
        @Override
        public void onGetMyWalletSuccess(WalletBean walletBean) {
            answers.add(walletBean.account.balance);
        }

        @Override
        public void onGetMyWalletFailed(int errno, String msg) {
            answers.add("failed " + errno);
        }
    };

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        uid = StandInServers.signIn("wallet101");
        // The balances map is written under state's lock, the same lock taken around it in
        // LiveFlyScreenViewTest.
        synchronized (state) {
            ((Map<String, Long>) state.getClass().getField("balances").get(state)).put(uid, 120L);
        }
        // Registered before any refresh, so the first answer reaches answers.
        MyWalletCache.getInstance().addListener(listener);
    }

    @Test
    public void refreshLoadsTheBalance() {
        MyWalletCache.getInstance().refresh();
        await(() -> !answers.isEmpty());
        assertEquals(120L, answers.get(0));
        // The static reads show that the refresh stored 120 in MyWalletCache and WalletManager,
        // not only in the listener's answer.
        assertEquals(120L, MyWalletCache.getBalance());
        assertEquals(120L, WalletManager.getBalance(uid));
        // a gift message without the receiver's balance leaves the known one
        WalletManager.updateBalance(uid, -1);
        // Calling updateBalance with -1 leaves WalletManager's balance at 120.
        assertEquals(120L, WalletManager.getBalance(uid));
    }

    @Test
    public void aFailedSignInIsReportedAndKeepsTheBalance() {
        // Local balance 7 differs from the server's 120, so still reading 7 afterward shows that
        // the failed refresh loaded nothing.
        WalletManager.setBalance(uid, 7L);
        // The token is replaced so the server refuses the refresh and the listener hears 1104.
        PreferenceManagerLite.putString("token", "expired");
        MyWalletCache.getInstance().refresh();
        await(() -> !answers.isEmpty());
        assertEquals("failed 1104", answers.get(0));
        assertEquals(7L, MyWalletCache.getBalance());
    }
}
