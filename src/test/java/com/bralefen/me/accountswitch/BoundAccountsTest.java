package com.bralefen.me.accountswitch;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bound accounts: the account switcher opens the manager, which lists the account bound to the signed-in one (not itself),
 * turns its notices off on the server, and unbinds it, which leaves the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoundAccountsTest {
    private String me;
    private String other;
    private Map<String, Map<String, Integer>> bound;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        other = StandInServers.signIn("second8");
        // The second sign-in leaves first8 as the signed-in account, so me is the one whose list
        // is shown.
        me = StandInServers.signIn("first8");
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        java.lang.reflect.Field field = users.getClass().getDeclaredField("boundAccounts");
        field.setAccessible(true);
        bound = (Map<String, Map<String, Integer>>) field.get(users);
        // As a sign-in from the account switcher leaves them: bound both ways, notices on.
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            // Both directions are seeded, because the unbind is checked to remove each one.
            bound.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(other, 1);
            bound.computeIfAbsent(other, k -> new LinkedHashMap<>()).put(me, 1);
        }
    }

    @Test
    public void theBoundAccountIsListedMutedAndUnbound() {
        // the account switcher, as the settings open it, opens the manager
        AccountSwitchActivity switcher = Robolectric.buildActivity(AccountSwitchActivity.class).setup().get();
        switcher.findViewById(R.id.account_switch_manage).performClick();
        // Built from the intent the switcher queued, so the manager gets whatever extras the
        // switcher set.
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(switcher).getNextStartedActivity()).setup().get();
        // its title is com.qihoo.qchat's R.string.bt5, which means another text in the app's R
        assertEquals("账号管理", ((TopBarView) screen.findViewById(R.id.e0o)).titleView.getText().toString());
        RecyclerView list = screen.findViewById(com.qihoo.qchatkit.R.id.rv);
        // One row only: the signed-in account is not listed alongside its bound one.
        await(() -> list.getAdapter().getItemCount() == 1);
        // Advances the main looper by a second so delayed work runs and the row is laid out before
        // getChildAt reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getChildAt(0);
        assertEquals("second8", ((TextView) row.findViewById(R.id.ee8)).getText().toString());

        row.findViewById(R.id.b5w).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.account_manager_notice).performClick();
        // The Integer is unboxed for the comparison, so the entry must still exist while the
        // notice flag drops to 0.
        await(() -> bound.get(me).get(other) == 0);

        row.findViewById(R.id.b5w).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.account_manager_delete).performClick();
        // Runs the queued work so the confirmation dialog is the latest one shown.
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(() -> screen.findViewById(com.qihoo.qchatkit.R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(bound.get(me).containsKey(other));
        assertFalse(bound.get(other).containsKey(me));
    }
}
