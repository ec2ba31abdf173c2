package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.StandInServers;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.me.voicerecognition.VoiceSignViewModel;
import com.kailintv.xiaotuailiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Job 84, the voice signature: a missing recording is refused, a recorded clip is uploaded and
 * filed as the signature, and the play screen deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceSignatureTest {
    private String me;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        me = StandInServers.signIn("voice84");
    }

    @SuppressWarnings("unchecked")
    private boolean signedOnServer() throws Exception {
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        java.lang.reflect.Field f = users.getClass().getDeclaredField("voiceSigns");
        f.setAccessible(true);
        return ((Map<String, ?>) f.get(users)).containsKey(me);
    }

    @Test
    public void aClipIsFiledAsTheSignatureAndDeletedFromThePlayScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoiceSignViewModel model = new VoiceSignViewModel(app);
        model.submit(new File(app.getCacheDir(), "none.aac").getPath(), 8000, null);
        assertEquals("录音文件不存在", model.getResult().getValue());

        File clip = new File(app.getCacheDir(), "sign.aac");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        model.submit(clip.getPath(), 8000, null);
        await(() -> "".equals(model.getResult().getValue()));
        assertTrue(signedOnServer());
        VoiceSignatureBean saved = VoiceSignatureManager.getVoiceSignature();
        assertEquals(8, saved.duration);

        Intent open = new Intent(app, UserPlayVoiceSignActvity.class).putExtra("voiceSignature", saved);
        UserPlayVoiceSignActvity screen = Robolectric.buildActivity(UserPlayVoiceSignActvity.class, open).setup().get();
        screen.findViewById(R.id.e7o).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(screen::isFinishing);
        assertFalse(signedOnServer());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, VoiceSignatureManager.getVoiceSignature().status);
    }
}
