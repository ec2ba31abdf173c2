/*
 * Tests ApplyGroupChatServiceImpl against the group server, reaching the server's state and groups
 * through reflection. setUp creates and signs in an applicant and stores its uid and token in
 * preferences, so requests go out as that user. The test applies to a group that checks
 * applications, to an anchor's group named only by the anchor, and twice to an open group. Each
 * answer's joinCheck is compared with the group's server-side applies set and members map.
 */
package com.bralefen.imchat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Applying to join a group chat: the application goes to the group server; a group whose
 * owner checks applications keeps it waiting, an open group takes the user in, a member is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplyGroupChatTest {
    /**
     * The server's user state, used through reflection to create users and sign them in.
     */
    private Object state;
    /**
     * The group server's store, used through reflection to create groups.
     */
    private Object groups;
    /**
     * The applicant's uid, which every apply call sends as the current user.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        groups = standIns.getClass().getField("groups").get(standIns);
        Object user = createUser("applicant");
        me = uid(user);
        // signIn on the state returns the token that the preferences below hand to requests.
        String token = (String) state.getClass().getMethod("signIn", user.getClass()).invoke(state, user);
        PreferenceManagerLite.setString("uid", me);
        PreferenceManagerLite.setString("token", token);
    }

    @Test
    public void applicationWaitsOrJoinsAndAMemberIsRefused() throws Exception {
        String owner = uid(createUser("owner"));
        // The third argument decides whether the owner checks applications: true for "checked",
        // false for "open".
        Object checked = createGroup(owner, "checked", true);
        Object open = createGroup(owner, "open", false);

        // A checked group answers joinCheck 1, records the applicant in applies, and does not add
        // it to members.
        Either<?, ?> r = apply(null, gid(checked));
        assertEquals(1, ((ApplyGroupChatResult) ((Either.Right<?>) r).getB()).getJoinCheck());
        assertTrue(((Set<?>) field(checked, "applies")).contains(me));
        assertFalse(((Map<?, ?>) field(checked, "members")).containsKey(me));

        // by the anchor alone, as the fans-group list asks: the group that the anchor owns
        String owner2 = uid(createUser("owner2"));
        Object anchorsGroup = createGroup(owner2, "anchor's", false);
        // With no gid, the server resolves the group owned by owner2, and joinCheck 2 comes with
        // immediate membership.
        r = apply(owner2, null);
        assertEquals(2, ((ApplyGroupChatResult) ((Either.Right<?>) r).getB()).getJoinCheck());
        assertTrue(((Map<?, ?>) field(anchorsGroup, "members")).containsKey(me));

        // The first application to the open group joins; the second, now as a member, answers Left
        // with a ServerError.
        r = apply(null, gid(open));
        assertTrue(r.isRight());
        r = apply(null, gid(open));
        assertTrue("a member applies again", ((Either.Left<?>) r).getA() instanceof Failure.ServerError);
    }

    /**
     * Runs the service with the callback storing into an AtomicReference and x -> x as the last
     * argument, then polls every 20 ms while running the main looper. It returns null if nothing
     * has come within 10 seconds.
     */
    private Either<?, ?> apply(String anchor, Long gid) throws InterruptedException {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        new ApplyGroupChatServiceImpl().run(new ApplyGroupChatParams(anchor, "trace", gid),
                e -> {
                    result.set(e);
                    return Unit.INSTANCE;
                }, x -> x);
        long until = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    private Object createUser(String nickname) throws Exception {
        return state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, nickname);
    }

    /**
     * The extra members are an empty String array, so each group starts with its owner alone.
     */
    private Object createGroup(String owner, String name, boolean verify) throws Exception {
        return groups.getClass().getMethod("createGroup", String.class, String.class, boolean.class, String[].class)
                .invoke(groups, owner, name, verify, new String[0]);
    }

    private static String uid(Object user) throws Exception {
        return (String) field(user, "uid");
    }

    /**
     * The server keeps gid as a String; it is parsed to the Long that ApplyGroupChatParams takes.
     */
    private static Long gid(Object group) throws Exception {
        return Long.parseLong((String) field(group, "gid"));
    }

    /**
     * Reads a public field by name; the caller casts the result to the type it expects.
     */
    private static Object field(Object o, String name) throws Exception {
        return o.getClass().getField(name).get(o);
    }
}
