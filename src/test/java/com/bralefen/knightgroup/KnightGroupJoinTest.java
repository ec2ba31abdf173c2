package com.bralefen.knightgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyParams;
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyService;
import com.bralefen.kotlin.Either;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 75, joining a knight group: applying to a group that takes applications leaves the user
 * waiting; applying to one that lets everyone in joins it at once, and it is then the user's group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnightGroupJoinTest {

    private static JSONObject apply(int clubId) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        GroupRecruitApplyService.INSTANCE.request(new GroupRecruitApplyParams(clubId), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        assertTrue(result.get().isRight());
        return (JSONObject) ((Either.Right<?>) result.get()).getB();
    }

    private static int create(Object groups, String name, int applyButtonType) throws Exception {
        Object g = groups.getClass().getMethod("create", String.class, String.class, int.class)
                .invoke(groups, StandInServers.createUser("colonel75"), name, applyButtonType);
        return g.getClass().getField("id").getInt(g);
    }

    @Test
    public void anOpenGroupTakesTheUserInAtOnce() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object groups = standIns.getClass().getField("knightGroups").get(standIns);
        int closed = create(groups, "Guarded75", 1);
        int open = create(groups, "Open75", 0);
        StandInServers.signIn("knight75");

        assertFalse(apply(closed).optBoolean("joined"));
        assertTrue(apply(open).optBoolean("joined"));

        AtomicReference<KnightGroupMyClubInfo> mine = new AtomicReference<>();
        NetManagerUtils.getMyClubInfo(new ModelRequestListener<KnightGroupMyClubInfo>() {
            @Override
            public void onResponse(KnightGroupMyClubInfo info) {
                mine.set(info);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, KnightGroupMyClubInfo info) {
                throw new AssertionError(msg);
            }
        });
        StandInServers.await(() -> mine.get() != null);
        assertEquals("Open75", mine.get().clubInfo.clubName);
    }
}
