/*
 * Exercises the preset-text requests of HotWordPresetsManager end to end against servers started
 * by StandInServers, each request going through call, which blocks until the request's listener
 * has an answer. Three texts are added, and the list returned by the last add supplies the ids for
 * one edit and one delete. A final list request is then read back as plain texts and compared in
 * order.
 */
package com.bralefen.views.emojiedit.hotword;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.PreMesData;
import com.bralefen.bean.PreMesListData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset texts, as the live room's hot words keep them: texts added, one edited and one
 * deleted come back in the list in the order added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotWordPresetsTest {
    @Test
    public void presetsAreAddedEditedAndDeleted() {
        // The servers are started and a user signed in before any preset request is sent.
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("presets91");
        call(l -> HotWordPresetsManager.Companion.requestPresets("hello there", l));
        call(l -> HotWordPresetsManager.Companion.requestPresets("nice song", l));
        // The third add answers with the whole list in the order added, so index 0 is "hello
        // there" and index 1 is "nice song".
        List<PreMesData> added = call(l -> HotWordPresetsManager.Companion.requestPresets("see you", l)).preMes;
        call(l -> HotWordPresetsManager.Companion.requestEditPresets(added.get(1).mesId, "lovely song", l));
        call(l -> HotWordPresetsManager.Companion.requestDeletePresets(added.get(0).mesId, l));

        // A method reference fits Call here because requestPresetList takes only the listener.
        PreMesListData list = call(HotWordPresetsManager.Companion::requestPresetList);
        List<String> texts = new ArrayList<>();
        for (PreMesData p : list.preMes) {
            texts.add(p.content);
        }
        // Traced: [hello there, nice song, see you], then index 1 edited gives [hello there,
        // lovely song, see you], then index 0 deleted gives [lovely song, see you].
        assertEquals(List.of("lovely song", "see you"), texts);
    }

    /**
     * Lets each request be handed to call as a lambda that only needs the listener.
     */
    interface Call {
        void run(ModelRequestListener<PreMesListData> listener);
    }

    /** Sends a preset request and waits for its answer. */
    private static PreMesListData call(Call call) {
        // A one-element array lets the anonymous listener store the answer; it ends up holding
        // either the data or a String.
        Object[] result = new Object[1];
        call.run(new ModelRequestListener<PreMesListData>() {
            @Override
            public void onAsyncResponse(PreMesListData data) {
            }

            @Override
            public void onResponse(PreMesListData data) {
                result[0] = data;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, PreMesListData data) {
                // A failure stores a non-null String so the wait still ends, and the cast below
                // then throws, failing the test.
                result[0] = errno + " " + msg;
            }
        });
        // Returns only once onResponse or onFailure has stored something; onAsyncResponse stores
        // nothing.
        await(() -> result[0] != null);
        return (PreMesListData) result[0];
    }
}
