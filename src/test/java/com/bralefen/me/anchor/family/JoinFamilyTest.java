package com.bralefen.me.anchor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.me.BannedNoticeTest;
import com.bralefen.me.anchor.family.entity.ConfirmFamilyAgentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 61, signing with a family: without an adult real name signing is refused; then the family
 * id typed in finds the family with its agents (an id of no family finds none); signing with one
 * of them is kept, and signing with someone not of the family is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinFamilyTest {

    @Test
    public void theTypedFamilyIsFoundAndItsAgentSigned() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String agent = StandInServers.createUser("agent61");
        Object standIns = StandInServers.call("get");
        Object anchors = standIns.getClass().getField("anchors").get(standIns);
        String familyId = (String) anchors.getClass().getMethod("addFamily", String.class, String.class, String[].class)
                .invoke(anchors, "星光家族", StandInServers.createUser("boss61"), new String[]{agent});
        String stranger = StandInServers.createUser("stranger61");
        String me = StandInServers.signIn("anchor61");
        assertTrue(!confirm(familyId, agent).isRight());
        // The flow reaches here after an adult real name (the server's record of it).
        Object adult = standIns.getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                .getMethod("parseString", String.class).invoke(null, "{\"isadult\":true}");
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            BannedNoticeTest.<java.util.Map<String, Object>>users("realNames").put(me, adult);
        }

        assertTrue(!find("no such family").isRight());
        List<?> items = (List<?>) ((Either.Right<?>) find(familyId)).getB();
        SealedAnchorFamily.Family family = (SealedAnchorFamily.Family) items.get(1);
        assertEquals("星光家族", family.getFamilyName());
        assertEquals("boss61", family.getBossName());
        assertEquals(agent, ((SealedAnchorFamily.Agent) items.get(2)).getUid());

        assertTrue(!confirm(family.getFamilyId(), stranger).isRight());
        Either<?, ?> signed = confirm(family.getFamilyId(), agent);
        assertEquals(agent, ((ConfirmFamilyAgentEntity) ((Either.Right<?>) signed).getB()).getUid());
    }

    private static Either<?, ?> find(String search) {
        AtomicReference<Either<?, ?>> found = new AtomicReference<>();
        new GetJoinFamilyInfoUseCase().execute(new GetJoinFamilyService.Param(search), r -> {
            found.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> found.get() != null);
        return found.get();
    }

    private static Either<?, ?> confirm(String familyId, String agent) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        new ConfirmFamilyAgentUseCase().execute(new ConfirmFamilyAgentService.Param(familyId, agent), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        return result.get();
    }
}
