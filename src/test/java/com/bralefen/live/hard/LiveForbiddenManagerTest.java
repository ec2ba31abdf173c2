package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.push.PushLiveForbiddenBean;
import com.kailintv.xiaotuailiao.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 57, live-ban notices: a ban pushed to the signed-in anchor opens the ban dialog with its
 * reason and end; a ban addressed to someone else is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveForbiddenManagerTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        uid = StandInServers.signIn("anchor57");
    }

    private static PushLiveForbiddenBean ban(String uid) throws Exception {
        PushLiveForbiddenBean bean = new PushLiveForbiddenBean();
        bean.parse(new JSONObject().put("uid", uid).put("type", "1")
                .put("ext", new JSONObject().put("reason", "直播内容违规").put("expire", "2026-12-31 解封").put("btn_txt", "")));
        return bean;
    }

    @Test
    public void aBanOfTheAnchorShowsItsDialog() throws Exception {
        LiveForbiddenManager.Companion.getInstance().handleMessage(ban("someone-else"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LiveForbiddenManager.Companion.getInstance().handleMessage(ban(uid));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveForbiddenDialogActivity.class.getName(), started.getComponent().getClassName());

        LiveForbiddenDialogActivity dialog = Robolectric.buildActivity(LiveForbiddenDialogActivity.class, started).setup().get();
        assertEquals("直播内容违规", ((TextView) dialog.findViewById(R.id.e90)).getText().toString());
        assertEquals("2026-12-31 解封", ((TextView) dialog.findViewById(R.id.e4t)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl).getVisibility());
    }
}
