package com.bralefen.personparty;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.user.UserUtils;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 68, opening a personal party room: a user with a verified real name picks the room's type,
 * names it and starts; the server opens the room and the owner enters it with the mic link it
 * gave. Starting with no type picked is refused on the spot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalPartyCreateTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aNamedRoomOfThePickedTypeIsOpenedAndEntered() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("party68");
        UserUtils.setRealnameStatus(true);
        Object standIns = StandInServers.call("get");
        Object party = standIns.getClass().getField("party").get(standIns);
        List<String[]> types = (List<String[]>) party.getClass().getField("roomTypes").get(party);
        Map<String, String> opened = (Map<String, String>) party.getClass().getField("personalRooms").get(party);
        synchronized (party) {
            types.add(new String[] {"sing", "K歌"});
            types.add(new String[] {"chat", "聊天"});
        }
        PersonPartyManager.getInstance().setSelectType("");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalPartyCreateActivity.start(home, "feed");
        Intent toCreate = shadowOf(home).getNextStartedActivity();
        PersonalPartyCreateActivity screen = Robolectric.buildActivity(PersonalPartyCreateActivity.class, toCreate).setup().get();

        screen.findViewById(R.id.party_create_start).performClick();
        assertEquals("请选择派对类型", ShadowToast.getTextOfLatestToast());

        await(() -> screen.findViewById(R.id.d9u) != null);
        screen.findViewById(R.id.d9u).performClick();
        ((EditText) screen.findViewById(R.id.party_create_name)).setText("Night chat");
        screen.findViewById(R.id.party_create_start).performClick();

        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toRoom = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", toRoom.getComponent().getClassName());
        PersonalPartyCreateInfo info = toRoom.getParcelableExtra(PersonPartyManager.getPersonalInfoKey());
        assertEquals("chat", info.target_name);
        assertEquals("Night chat", info.title);
        assertEquals("personal_" + info.room_id, info.getLink().sn);
        synchronized (party) {
            assertEquals("chat", opened.get(info.room_id));
        }
        assertTrue(screen.isFinishing());
    }
}
