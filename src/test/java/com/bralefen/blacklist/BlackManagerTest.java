/*
 * Runs a block and an unblock through the app's screens against StandInServers and reads the
 * server's state by reflection to confirm each step. The test creates two users, has the signed-in
 * one follow the other, opens that user's profile from the Me tab's follow list and blocks them.
 * It then unblocks from the settings' blacklist and expects the server and the still-open profile
 * to drop the block. Each wait polls through await, since the screens change only after server
 * calls return.
 */
package com.bralefen.blacklist;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.text;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.me.SettingActivity;
import com.bralefen.profile.ta.FollowsActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The blacklist: from the Me tab's followings the user opens a profile and blocks that
 * user (kept on the server and in the device's table; the profile then offers to unblock); the
 * settings' blacklist lists the user, and unblocking there takes the block away, which the open
 * profile shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlackManagerTest {

    /**
     * Reads the server state's blocks map while holding the state object's lock; a user with no
     * entry blocks nobody. Any reflection failure becomes an AssertionError, so a missing field
     * fails the test.
     */
    @SuppressWarnings("unchecked")
    private static boolean blockedOnServer(String me, String uid) {
        try {
            // call("get") runs twice, once to find the state field through its class and once as
            // the object that field is read from.
            Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
            synchronized (state) {
                Map<String, Set<String>> blocks = (Map<String, Set<String>>) state.getClass().getField("blocks").get(state);
                return blocks.getOrDefault(me, Collections.emptySet()).contains(uid);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void blockFromTheProfileAndUnblockFromTheList() throws Exception {
        StandInServers.start();
        String other = StandInServers.createUser("blocked86");
        String me = StandInServers.signIn("blocker86");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        // The follow goes straight into the signed-in user's following set on the server, so the
        // follow list should show exactly one row.
        synchronized (state) {
            ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me)).add(other);
        }
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        // The follow-count view exists only once the Me tab has loaded, so the click waits for it.
        await(() -> main.findViewById(R.id.ic_focusCount) != null);
        main.findViewById(R.id.ic_focusCount).performClick();
        ListView follows = open(FollowsActivity.class).findViewById(R.id.follows_list);
        await(() -> follows.getChildCount() == 1);
        follows.getChildAt(0).performClick();
        PersonalActivity profile = open(PersonalActivity.class);
        TextView block = profile.findViewById(R.id.personal_block);
        // The tap waits until the button reads user_block, which shows the profile has its block
        // state from the server.
        await(() -> profile.getString(R.string.user_block).contentEquals(block.getText()));
        block.performClick();
        await(() -> profile.getString(R.string.user_unblock).contentEquals(block.getText()));
        // The block must reach both the server's blocks map and BlackManager's table on the
        // device.
        assertTrue(blockedOnServer(me, other));
        assertTrue(BlackManager.getInstance().isBlackedInDb(other));

        main.findViewById(R.id.eia).performClick();
        open(SettingActivity.class).findViewById(R.id.na).performClick();
        ListView list = open(ActivityBlackList.class).findViewById(R.id.bz_);
        await(() -> text(list, "blocked86") != null);
        View row = text(list, "blocked86");
        // Climbs from the matched text to its ancestor that is a direct child of the list, which
        // is the row, so btn_black is looked up in that row only.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_black).performClick();
        // The unblock is checked on the server first; then the profile, which stays open, must
        // switch back to the block label on its own.
        await(() -> !blockedOnServer(me, other));
        await(() -> profile.getString(R.string.user_block).contentEquals(block.getText()));
        assertTrue(!BlackManager.getInstance().isBlack(other));
    }
}
