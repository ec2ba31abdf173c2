package com.bralefen.push.core;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain start of a signed-in user connects the long connection as that user, by the app
 * alone; a message on it meant for another of the maker's apps (its app flag) is dropped, one for
 * this app reaches the user's conversations. The device's push channel is registered for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LongConnectionStartTest {

    @Test
    public void aPlainStartConnectsTheSignedInUser() throws Exception {
        String other = StandInServers.createUser("Cai");
        String ann = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("Bo");
        AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        assertFalse((Boolean) StandInServers.link("connected", other));

        JSONObject elsewhere = new JSONObject().put("type", 39).put("userid", me).put("time", System.currentTimeMillis() / 1000)
                .put("traceid", "other-app").put("app", 1).put("text", "{\"type\":1,\"text\":\"not for this app\"}")
                .put("extends", new JSONObject().put("userid", other).put("nickname", "Cai").put("messageid", "o1")
                        .put("seqid", other + "|o1|" + me));
        StandInServers.link("sendToUser", me, "im", elsewhere.toString());
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"hi Bo\"}", null, null);
        ImApi api = ImApi.getInstance();
        await(() -> api.getContact(ann) != null);
        assertNull(api.getContact(other));
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object channels = state.getClass().getField("pushChannels").get(state);
        await(() -> {
            synchronized (state) {
                return String.valueOf(channels).contains("\"uid\":\"" + me + "\"");
            }
        });
    }
}
