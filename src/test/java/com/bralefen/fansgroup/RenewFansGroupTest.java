package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.charge.NoEnoughDialog;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 73, joining or renewing an anchor's fans group, from the renewal reminder that the live
 * room shows: the price is paid in coins; without enough of them the recharge dialog opens and
 * nothing is joined, with them the coins go and the user is a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenewFansGroupTest {
    private String fanUid;
    private String anchorUid;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        anchorUid = StandInServers.createUser("anchor73r");
        fanUid = StandInServers.signIn("fan73r");
    }

    @Test
    public void renewingPaysCoinsOrOpensRecharge() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RemindDialogFragment remind = RemindDialogFragment.newInstance(
                new RemindDialogFragment.Remind("", "anchor73r", "你的真爱团即将到期", anchorUid));
        activity.getSupportFragmentManager().beginTransaction().add(remind, "RemindDialogFragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        remind.getView().findViewById(R.id.join).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof NoEnoughDialog);
        assertFalse(isMember());
        assertTrue(remind.isAdded());

        StandInServers.setBalance(fanUid, 5L);
        remind.getView().findViewById(R.id.join).performClick();
        await(() -> "已扣除1豆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isMember());
        assertEquals(4L, StandInServers.balance(fanUid));
        assertFalse(remind.isAdded());
    }

    @SuppressWarnings("unchecked")
    private boolean isMember() throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        synchronized (state) {
            Map<String, Object> clubs = (Map<String, Object>) state.getClass().getField("clubs").get(state);
            Object club = clubs.get(anchorUid);
            return club != null && ((Set<String>) club.getClass().getField("members").get(club)).contains(fanUid);
        }
    }
}
