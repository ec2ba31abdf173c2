package com.bralefen.fansgroup.member;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.charge.JoinClubParams;
import com.bralefen.fansgroup.charge.JoinClubServiceImpl;
import com.bralefen.fansgroup.charge.JoinClubUseCase;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 74, the members of a fans group: the anchor opens the member list, picks "remove" on a
 * member's row and confirms; cancelling the confirmation keeps the member, confirming removes
 * them on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoveMemberTest {
    private String anchorUid;
    private String fanUid;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        anchorUid = StandInServers.createUser("anchor74m");
        fanUid = StandInServers.signIn("fan74m");
        StandInServers.setBalance(fanUid, 5L);
        boolean[] joined = {false};
        new JoinClubUseCase(new JoinClubServiceImpl()).execute(new JoinClubParams(anchorUid, "", 30), r -> {
            joined[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> joined[0]);
        assertTrue(isMember());
        StandInServers.signInAs(anchorUid);
    }

    @Test
    public void theAnchorRemovesAMember() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberFragment fragment = MemberFragment.Companion.newInstance(anchorUid, "", 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.getView().findViewById(R.id.layout_more) != null);

        openOperations(fragment);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isMember());

        openOperations(fragment);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(isMember());
    }

    private static void openOperations(MemberFragment fragment) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View more = fragment.getView().findViewById(R.id.layout_more);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, list.getListView().getCount());
    }

    @SuppressWarnings("unchecked")
    private boolean isMember() {
        try {
            Object standIns = StandInServers.call("get");
            Object state = standIns.getClass().getField("state").get(standIns);
            synchronized (state) {
                Map<String, Object> clubs = (Map<String, Object>) state.getClass().getField("clubs").get(state);
                Object club = clubs.get(anchorUid);
                return club != null && ((Set<String>) club.getClass().getField("members").get(club)).contains(fanUid);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
