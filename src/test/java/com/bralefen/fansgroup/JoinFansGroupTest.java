package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.bean.JoinClubBean;
import com.bralefen.fansgroup.charge.JoinClubParams;
import com.bralefen.fansgroup.charge.JoinClubServiceImpl;
import com.bralefen.fansgroup.charge.JoinClubUseCase;
import com.bralefen.fansgroup.charge.NotEnoughMoneyFailure;
import com.bralefen.kotlin.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 73, joining or renewing an anchor's fans group, as the accompany page and the renewal
 * reminder do it (JoinClubUseCase over JoinClubServiceImpl): the price is paid in coins; without
 * enough of them the answer is the failure that opens the recharge dialog and nothing is joined,
 * with them the coins go and the user is a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinFansGroupTest {
    private Object state;
    private String fanUid;
    private String anchorUid;
    private final List<Either<?, ?>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        anchorUid = StandInServers.createUser("anchor73");
        fanUid = StandInServers.signIn("fan73");
    }

    @Test
    public void joiningPaysCoinsOrAsksForRecharge() throws Exception {
        JoinClubUseCase join = new JoinClubUseCase(new JoinClubServiceImpl());

        join.execute(new JoinClubParams(anchorUid, "", 30), this::collect);
        await(() -> results.size() == 1);
        assertTrue(((Either.Left<?>) results.get(0)).getA() instanceof NotEnoughMoneyFailure);
        assertFalse(isMember());

        setBalance(5L);
        join.execute(new JoinClubParams(anchorUid, "", 30), this::collect);
        await(() -> results.size() == 2);
        JoinClubBean bean = (JoinClubBean) ((Either.Right<?>) results.get(1)).getB();
        assertEquals("已扣除1豆", bean.deduct_toast);
        assertEquals(anchorUid, bean.anchor_uid);
        assertTrue(isMember());
        assertEquals(4L, balance());
    }

    private Unit collect(Either<?, ?> result) {
        results.add(result);
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private boolean isMember() throws Exception {
        synchronized (state) {
            Map<String, Object> clubs = (Map<String, Object>) state.getClass().getField("clubs").get(state);
            Object club = clubs.get(anchorUid);
            return club != null && ((Set<String>) club.getClass().getField("members").get(club)).contains(fanUid);
        }
    }

    private void setBalance(long coins) {
        StandInServers.setBalance(fanUid, coins);
    }

    private long balance() {
        return StandInServers.balance(fanUid);
    }
}
