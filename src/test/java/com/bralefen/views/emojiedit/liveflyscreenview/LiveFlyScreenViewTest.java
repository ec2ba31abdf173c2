package com.bralefen.views.emojiedit.liveflyscreenview;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 33, the fly-screen panel of a room's input: it loads the kinds on sale for the signed-in
 * user, counts the user's free sends, and picks the kind to send with; a kind picked earlier that
 * the user's level no longer reaches gives way to the first one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveFlyScreenViewTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        uid = StandInServers.signIn("fly33");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveFreeFlies", String.class, int.class, int.class).invoke(wallet, uid, 1, 2);
        FlyCommentManager.setNeedResetCheck(false);
    }

    @Test
    public void loadsTheKindsAndPicksOneTheUserCanSend() {
        // picked before: the level-10 kind, which a level-1 user can't send
        FlyBean locked = new FlyBean();
        locked.flyid = 2;
        locked.limituserlevel = 10;
        FlyScreenCheckBean picked = new FlyScreenCheckBean();
        picked.mFlyBean = locked;
        FlyCommentManager.getInstance().setFlyScreenCheckBean(picked);

        LiveFlyScreenViewNew view = new LiveFlyScreenViewNew(RuntimeEnvironment.getApplication(), null);
        view.refreshFlyBeans("room33", "anchor33");
        await(() -> view.getRecyclerView().getAdapter().getItemCount() == 3);

        FlyScreenCheckBean now = FlyCommentManager.getInstance().getFlyScreenCheckBean();
        assertEquals(1, now.mFlyBean.flyid);
        assertEquals(10L, now.mFlyBean.amount);
        assertTrue(now.mFlyBean.isCheck);
        assertEquals(2, UserUtils.getFlyFreeNum());
    }
}
