/*
 * Drives one rating round trip under Robolectric. It starts the test servers and signs a user in,
 * then uses reflection to take hold of the server's evaluations list and its state object. It then
 * clicks from the main activity into LaboratoryActivity, opens the rating dialog of the only
 * listed feature, fills it in and sends it. Finally it polls until the list holds the sent
 * evaluation and the dialog has closed.
 */
package com.bralefen.laboratory;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.user.UserScreens;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** From the Me tab, the laboratory lists the server's beta features; the user rates one and the rating reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaboratoryTest {

    @Test
    public void aBetaFeatureIsRated() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("tester112");
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        // evaluations is a private field, so it is read through getDeclaredField with
        // setAccessible rather than getField.
        java.lang.reflect.Field f = users.getClass().getDeclaredField("evaluations");
        f.setAccessible(true);
        List<?> evaluations = (List<?>) f.get(users);
        Object state = standIns.getClass().getField("state").get(standIns);

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        // bq0 is clicked only after await sees it in the view tree, since it may not exist yet
        // right after the p6 click.
        await(() -> main.findViewById(R.id.bq0) != null);
        main.findViewById(R.id.bq0).performClick();
        LaboratoryActivity lab = UserScreens.open(LaboratoryActivity.class);
        RecyclerView list = lab.findViewById(R.id.ceh);
        // Waiting for exactly one item and one laid-out child makes getChildAt(0) the single
        // feature's row; a second feature on the server would keep this waiting.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("语音房音效", ((TextView) row.findViewById(com.qihoo.qchatkit.R.id.text_title)).getText().toString());
        row.findViewById(R.id.dtc).performClick();

        EvaluateDialog dialog = (EvaluateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bbm).performClick();
        ((EditText) dialog.findViewById(R.id.aif)).setText("音效很好");
        dialog.findViewById(R.id.u2).performClick();
        await(() -> {
            synchronized (state) {
                // The list is read while holding the monitor of state, the object taken from the
                // server by reflection.
                return !evaluations.isEmpty();
            }
        });
        String sent = evaluations.get(0).toString();
        // With me as u7, the sent text must contain "uid":"u7" plus the feature key and the typed
        // comment.
        assertEquals(true, sent.contains("\"uid\":\"" + me + "\"") && sent.contains("voice_room_effects")
                && sent.contains("音效很好"));
        await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }
}
