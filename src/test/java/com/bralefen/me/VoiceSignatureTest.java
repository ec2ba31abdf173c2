package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.FileUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The voice signature, from the Me tab's entry: a take too short is refused, a longer one
 * is saved and filed on the server as the signature; the entry then opens its play screen, which
 * deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceSignatureTest {
    private String me;

    @SuppressWarnings("unchecked")
    private boolean signedOnServer() throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        return ((Map<String, ?>) state.getClass().getField("voiceSigns").get(state)).containsKey(me);
    }

    @Test
    public void aTakeIsFiledAsTheSignatureAndDeletedFromThePlayScreen() throws Exception {
        StandInServers.start();
        me = StandInServers.signIn("voice84");
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.c_v) != null);
        StandInServers.settle(); // the tab's answers are in: the entry reads the signature the user's data carries
        View entry = main.findViewById(R.id.c_v).findViewById(R.id.first_info_layout);
        entry.performClick();

        UserRecordVoiceSignActivity record = Screens.next(UserRecordVoiceSignActivity.class);
        Screens.picture(record.getWindow().getDecorView(), "/tmp/voice-record.png");
        TextView action = record.findViewById(R.id.voice_sign_action);
        TextView seconds = record.findViewById(R.id.voice_sign_duration);
        take(action, seconds, 2);
        await(() -> "录音时间太短".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signedOnServer());
        take(action, seconds, 8);
        await(() -> "试听".contentEquals(action.getText()));
        assertEquals("8\"", seconds.getText().toString());
        record.findViewById(R.id.voice_sign_save).performClick();
        await(record::isFinishing);
        assertTrue(signedOnServer());

        // with a signature on file the entry opens its play screen
        entry.performClick();
        UserPlayVoiceSignActvity play = Screens.next(UserPlayVoiceSignActvity.class);
        Screens.picture(play.getWindow().getDecorView(), "/tmp/voice-play.png");
        play.findViewById(R.id.e7o).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(play::isFinishing);
        assertFalse(signedOnServer());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }

    /** Taps record, lets the seconds pass as the screen counts them, the microphone filling the take, and taps stop. */
    private static void take(TextView action, TextView counted, int seconds) throws Exception {
        File dir = new File(FileUtilsLite.getTempDirPath());
        List<String> before = takes(dir);
        action.performClick();
        File[] take = new File[1];
        await(() -> takes(dir).stream().filter(n -> !before.contains(n)).peek(n -> take[0] = new File(dir, n)).count() > 0);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (seconds + "\"").contentEquals(counted.getText());
        });
        // Robolectric's recorder writes no sound into the take, a phone's microphone does.
        Files.write(take[0].toPath(), new byte[]{1, 2, 3, 4});
        action.performClick();
    }

    private static List<String> takes(File dir) {
        String[] names = dir.list((d, name) -> name.startsWith("tempim_"));
        return names == null ? Arrays.asList() : Arrays.asList(names);
    }
}
