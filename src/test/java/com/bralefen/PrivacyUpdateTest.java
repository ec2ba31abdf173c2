package com.bralefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import com.bralefen.base.disturb.PushPrivacyUpdateBean;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.privacy.PrivacyUpdateActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: a pushed privacy-policy update opens its screen; accepting it reports the version to the server. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateTest {

    @Test
    public void acceptingReportsTheNewVersion() throws Exception {
        Object state = StandInServers.state();
        List<?> agreed = (List<?>) state.getClass().getField("agreedVersions").get(state);
        synchronized (state) {
            state.getClass().getField("agreementVersion").set(state, 2L);
        }
        try {
            acceptUpdate(agreed);
        } finally {
            synchronized (state) {
                state.getClass().getField("agreementVersion").set(state, 1L);
            }
        }
    }

    private static void acceptUpdate(List<?> agreed) throws Exception {
        int before = agreed.size();
        // The long connection brings version 2 of the policy (push type 357).
        PushPrivacyUpdateBean update = new PushPrivacyUpdateBean();
        update.parse(new JSONObject().put("agreement_version", "2").put("update_content", "Policy, version 2"));
        PrivatePolicyManager.onReceiveUpdate(update);
        assertFalse(PrivatePolicyManager.isLatestAgreed());
        // The scheme it schedules (goto/privacyUpdate) leads to the screen of route /activity/privacyUpdate
        // (ActivityH5Dispatch, parked, routes it through ARouter, whose interceptor service this host lacks).
        Activity screen = Robolectric.buildActivity(PrivacyUpdateActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agree).performClick();
        StandInServers.await(() -> agreed.size() > before);
        assertEquals(2L, agreed.get(agreed.size() - 1));
        assertEquals(2L, PrivatePolicyManager.getAgreedVersion());
        StandInServers.await(screen::isFinishing);
    }
}
