package com.bralefen.bossclub.modifybossclub;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 77, the room's manager renaming the room's boss club from the club's title: an empty name is
 * refused on the page; a name is saved on the server and goes back to the title as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyClubTest {
    @Test
    @SuppressWarnings("unchecked")
    public void renamingNeedsANameAndIsSaved() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("host77m");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "Room 77m");
        String roomId = (String) room.getClass().getField("id").get(room);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyClubActivity.class)
                .putExtra("roomId", roomId).putExtra("name", "老板团");
        ModifyClubActivity activity = Robolectric.buildActivity(ModifyClubActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.club_name_input);
        assertEquals("老板团", input.getText().toString());

        input.setText("  ");
        activity.findViewById(R.id.club_name_save).performClick();
        assertEquals("请输入老板团名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        input.setText("金主团");
        activity.findViewById(R.id.club_name_save).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("金主团", shadowOf(activity).getResultIntent().getStringExtra("club_name"));
        Object bossClubs = standIns.getClass().getField("bossClubs").get(standIns);
        synchronized (state) {
            assertEquals("金主团", ((Map<String, String>) bossClubs.getClass().getField("clubNames").get(bossClubs)).get(roomId));
        }
    }
}
