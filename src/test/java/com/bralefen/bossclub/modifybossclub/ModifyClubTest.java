/*
 * The test launches the app and signs in the host, then opens a room for him through reflection on
 * the servers' prooms and marks its kind as a social room. It enters the room, opens the club
 * dialog from the b_q view and taps its edit. Robolectric only records the started-for-result
 * intent, so the test takes that intent and builds ModifyClubActivity from it itself. It then
 * saves a blank name and a real one, and checks the activity result and the name stored on the
 * server under the room id.
 */
package com.bralefen.bossclub.modifybossclub;

import static com.bralefen.StandInServers.await;
import static com.bralefen.bossclub.BossClubPageTest.openFriendsRoom;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's manager renaming the room's boss club: the host in his making-friends room opens its club
 * from the title bar and taps the club title's edit; an empty name is refused on the page; a name is
 * saved on the server and goes back to the title as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyClubTest {
    @Test
    @SuppressWarnings("unchecked")
    public void renamingNeedsANameAndIsSaved() throws Exception {
        AppStartRun.launch();
        String host = StandInServers.signIn("host77m");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        // open returns the new room's id, which is the key later read from clubNames.
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "Room 77m");
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, roomId, "tag_pr_social");

        WatchesListActivity room = openFriendsRoom("host77m");
        // Each poll calls tick first, then waits until the room shows the host's name and b_q is
        // visible, because clicking earlier would hit a view not yet laid out.
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("host77m") && room.findViewById(R.id.b_q).isShown());
        room.findViewById(R.id.b_q).performClick();
        DialogFragment[] club = new DialogFragment[1];
        View[] edit = new View[1];
        // The one-element arrays let the lambda record the fragment and edit view it finds, since
        // a lambda may only capture effectively final locals. Each check guards the next, so a
        // missing dialog or view short-circuits to false instead of throwing.
        await(() -> tick() && (club[0] = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment")) != null
                && club[0].getDialog() != null && (edit[0] = club[0].getDialog().findViewById(R.id.edit_button)) != null && edit[0].isShown()
                && shown(club[0].getDialog().getWindow().getDecorView()).contains("Lv.1"));
        edit[0].performClick();
        // The edit's click is recorded as an activity started for result, and its intent carries
        // whatever the modify screen needs.
        Intent started = shadowOf(room).getNextStartedActivityForResult().intent;
        ModifyClubActivity activity = Screens.open(ModifyClubActivity.class, started);
        EditText input = activity.findViewById(R.id.club_name_input);
        assertEquals("老板团", input.getText().toString());
        assertTrue(shown(activity.getWindow().getDecorView()).contains("修改老板团名称"));
        Screens.picture(activity.getWindow().getDecorView(), "/tmp/proom_modify.png");

        // A blank name of spaces only is refused like an empty one: a toast shows and the screen
        // stays open.
        input.setText("  ");
        activity.findViewById(R.id.club_name_save).performClick();
        assertEquals("请输入老板团名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        input.setText("金主团");
        activity.findViewById(R.id.club_name_save).performClick();
        // Saving waits on the server, so the test polls until the activity finishes before
        // checking its result.
        await(() -> tick() && activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new name goes back to the caller under the club_name extra.
        assertEquals("金主团", shadowOf(activity).getResultIntent().getStringExtra("club_name"));
        Object bossClubs = standIns.getClass().getField("bossClubs").get(standIns);
        Object state = standIns.getClass().getField("state").get(standIns);
        // The server's club name map is read under the state monitor, keyed by the room id that
        // open returned.
        synchronized (state) {
            assertEquals("金主团", ((Map<String, String>) bossClubs.getClass().getField("clubNames").get(bossClubs)).get(roomId));
        }
    }
}
