package com.bralefen.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The PK page's calls for native views: an apply view the page asks for is published, and
 * the anchor's answer goes back on the same page callback; an answer with no view asked for, or a
 * method the app doesn't know, publishes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiViewModelTest {

    @Test
    public void anAnswerGoesBackOnTheCallbackOfTheViewAskedFor() throws Exception {
        MultiViewModel model = new MultiViewModel();
        model.onApplyResult(new JSONObject().put("status", 1));
        assertNull(model.getApplyResult().getValue());
        model.dispatchBridgeCall("showLinkUnknownView", "cb0", null);
        assertNull(model.getApplyView().getValue());
        assertNull(model.getLinkModeView().getValue());

        model.dispatchBridgeCall("showLinkApplyView", "cb1", new JSONObject().put("pk_id", "p1"));
        JSBridgeBean asked = model.getApplyView().getValue();
        assertEquals("cb1", asked.getCallback());
        JSONObject answer = new JSONObject().put("status", 1);
        model.onApplyResult(answer);
        JSBridgeBean answered = model.getApplyResult().getValue();
        assertSame(asked, answered);
        assertSame(answer, answered.getResult());
        assertNull(model.getMicInvitationResult().getValue());
    }
}
