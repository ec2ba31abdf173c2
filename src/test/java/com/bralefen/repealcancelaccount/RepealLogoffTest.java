package com.bralefen.repealcancelaccount;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.me.BannedActivity;
import com.bralefen.me.BannedNoticeTest;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Signing in to an account whose deletion is pending shows the deletion notice; from it the
 * user cancels the deletion with the code sent to the number, and is sent back to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RepealLogoffTest {
    private static final String MOBILE = "+8613900001201";

    @Test
    public void aPendingDeletionIsCancelledWithTheCode() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, MOBILE, "leaving12");
        String uid = (String) user.getClass().getField("uid").get(user);
        Map<String, Long> deletions = BannedNoticeTest.users("deletions");
        synchronized (state) {
            // Deadline is now plus 604,800,000 ms (7 × 24 × 3600 × 1000) plus 60,000 ms. The extra
            // minute keeps more than seven full days left while the test runs, which matches the
            // "7天后注销" asserted below.
            deletions.put(uid, System.currentTimeMillis() + 7L * 24 * 3600 * 1000 + 60_000);
        }

        // Signs in with the national number, without the +86 prefix that MOBILE carries.
        Intent notice = BannedNoticeTest.signInWithCode("13900001201");
        assertEquals(BannedActivity.class.getName(), notice.getComponent().getClassName());
        BannedActivity banned = Robolectric.buildActivity(BannedActivity.class, notice).setup().get();
        assertEquals("7天后注销", ((TextView) banned.findViewById(R.id.l2)).getText().toString());
        banned.findViewById(R.id.rl).performClick();
        // Robolectric only records started activities, so the cancel screen is built from this
        // recorded intent further down.
        Intent repealIntent = shadowOf(banned).getNextStartedActivity();
        assertEquals(RepealLogoffActivity.class.getName(), repealIntent.getComponent().getClassName());
        // opened without the ids, the screen skips its setup, but its onCreate still calls Activity's (Android checks it)
        RepealLogoffActivity bare = Robolectric.buildActivity(RepealLogoffActivity.class, new Intent(banned, RepealLogoffActivity.class)).create().get();
        assertTrue(ReflectionHelpers.<Boolean>getField(bare, "mCalled"));

        RepealLogoffActivity repeal = Robolectric.buildActivity(RepealLogoffActivity.class, repealIntent).setup().get();
        // The code last sent to the number (the sign-in one) is kept so the wait below can tell
        // when a new code has arrived.
        String loginCode = smsCode(MOBILE);
        repeal.findViewById(R.id.e94).performClick();
        await(() -> !loginCode.equals(smsCode(MOBILE)));
        ((EditText) repeal.findViewById(com.qihoo.qchatkit.R.id.et_code)).setText(smsCode(MOBILE));
        repeal.findViewById(R.id.q9).performClick();
        // Verification is asynchronous; the screen finishes only after the server accepts the
        // code.
        await(repeal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(repeal).getResultCode());
        synchronized (state) {
            assertFalse(deletions.containsKey(uid));
        }
        // Hands the OK result back to the notice screen by hand, as Robolectric does not deliver
        // it; the notice must finish on it.
        shadowOf(banned).receiveResult(repealIntent, Activity.RESULT_OK, null);
        assertTrue(banned.isFinishing());
    }
}
