package com.bralefen.push.core;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 114: a plain start of a signed-in user connects the long connection as that user, by the app alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LongConnectionStartTest {

    @Test
    public void aPlainStartConnectsTheSignedInUser() throws Exception {
        String other = StandInServers.createUser("Cai");
        String me = StandInServers.signIn("Bo");
        AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        assertFalse((Boolean) StandInServers.link("connected", other));
    }
}
