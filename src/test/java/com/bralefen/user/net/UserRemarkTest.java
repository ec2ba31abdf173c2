package com.bralefen.user.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.user.UserRemarkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 85, remark names: a remark written for a friend comes back in the remark map that the app
 * pulls (as its push handler does) and is shown for that uid; a null remark clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRemarkTest {
    private String friend;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        friend = StandInServers.signIn("friend85");
        StandInServers.signIn("me85");
    }

    private static Either<?, ?> call(java.util.function.Consumer<AtomicReference<Either<?, ?>>> call) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        call.accept(result);
        StandInServers.await(() -> result.get() != null);
        return result.get();
    }

    private void modify(String remark) {
        Either<?, ?> e = call(r -> new ModifyUserRemarkRequest(new ModifyUserRemarkImpl())
                .execute(new ModifyUserRemarkParams(friend, remark), x -> {
                    r.set(x);
                    return Unit.INSTANCE;
                }));
        assertTrue(e.isRight());
    }

    private Map<String, String> pull() {
        Either<?, ?> e = call(r -> new UserRemarkListPullRequest(new UserRemarkListPullImpl())
                .execute(new UserRemarkListPullParams(), x -> {
                    r.set(x);
                    return Unit.INSTANCE;
                }));
        Map<String, String> map = ((UserRemarkListPullResult) ((Either.Right<?>) e).getB()).getRemarkMaps();
        UserRemarkUtils.putAllRemarks(map);
        return map;
    }

    @Test
    public void aRemarkIsPulledBackAndANullOneClearsIt() {
        modify("老同学");
        assertEquals(Collections.singletonMap(friend, "老同学"), pull());
        assertEquals("老同学", UserRemarkUtils.getRemark(friend));

        modify(null);
        Map<String, String> after = pull();
        assertTrue(after == null || after.isEmpty());
    }
}
