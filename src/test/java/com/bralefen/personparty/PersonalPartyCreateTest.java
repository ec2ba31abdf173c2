package com.bralefen.personparty;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.personparty.activity.PersonalLiveFinishActivity;
import com.bralefen.personparty.dialog.PersonalRoomQuitDialog;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.me.BannedNoticeTest;
import com.bralefen.picturecreate.PickPhotosTest;
import com.bralefen.user.UserScreens;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal party room: a user with a verified real name, offered the room, signs in
 * and opens it from the home's centre menu, picks its type, names it and starts (starting with no type picked
 * is refused on the spot); the server opens the room and the owner enters it, a party room, seated on
 * its host's seat and on the mic link it gave. In the room the back key asks, and leaving stops the room on the server and shows the
 * live's figures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalPartyCreateTest {

    private static final String MOBILE = "13900000168";

    @Test
    @SuppressWarnings("unchecked")
    public void aNamedRoomOfThePickedTypeIsOpenedEnteredAndLeft() throws Exception {
        Activity home = AppStartRun.launch();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+86" + MOBILE, "party68");
        String uid = (String) user.getClass().getField("uid").get(user);
        Object party = standIns.getClass().getField("party").get(standIns);
        List<String[]> types = (List<String[]>) party.getClass().getField("roomTypes").get(party);
        Map<String, String> opened = (Map<String, String>) party.getClass().getField("personalRooms").get(party);
        List<String> stopped = (List<String>) party.getClass().getField("stoppedRooms").get(party);
        synchronized (party) {
            types.add(new String[] {"sing", "K歌"});
            types.add(new String[] {"chat", "聊天"});
            ((java.util.Set<String>) party.getClass().getField("personalEnabled").get(party)).add(uid);
        }
        synchronized (state) {
            BannedNoticeTest.<Map<String, Object>>users("realNames").put(uid, standIns.getClass().getClassLoader()
                    .loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, "{\"iscert\":true,\"isadult\":true}"));
        }

        // a guest taps the centre tab and is sent to sign in; signed in, he taps it again and picks the party
        home.findViewById(R.id.p4).performClick();
        UserScreens.signInWithCode(MOBILE);
        await(() -> tick() && uid.equals(UserUtilsLite.getUid()) && PersonPartyManager.getInstance().isPartyEnabled());
        if (ShadowDialog.getLatestDialog() instanceof CustomDialogNew) {
            ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        }
        home.findViewById(R.id.p4).performClick();
        View partyEntry = home.findViewById(R.id.d5c);
        await(() -> tick() && partyEntry.isShown());
        partyEntry.performClick();
        PersonalPartyCreateActivity screen = UserScreens.open(PersonalPartyCreateActivity.class);

        screen.findViewById(R.id.party_create_start).performClick();
        assertEquals("请选择派对类型", ShadowToast.getTextOfLatestToast());

        await(() -> screen.findViewById(R.id.d9u) != null);
        screen.findViewById(R.id.d9u).performClick();
        ((EditText) screen.findViewById(R.id.party_create_name)).setText("Night chat");
        screen.findViewById(R.id.party_create_start).performClick();

        Intent toRoom = next(WatchesListActivity.class);
        PersonalPartyCreateInfo info = toRoom.getParcelableExtra(PersonPartyManager.getPersonalInfoKey());
        assertEquals("chat", info.target_name);
        assertEquals("Night chat", info.title);
        assertEquals("personal_" + info.room_id, info.getLink().sn);
        synchronized (party) {
            assertEquals("chat", opened.get(info.room_id));
        }
        assertTrue(screen.isFinishing());

        WatchesListActivity room = Screens.open(WatchesListActivity.class, toRoom);
        // a party room, its owner on the mic (下麦 takes him off) and seated under his name, no live's loading cover over it
        await(() -> tick() && shown(room.getWindow().getDecorView()).containsAll(List.of("下麦", "party68")));
        assertFalse(room.isLiveViewShown());
        Screens.picture(room.getWindow().getDecorView(), "/tmp/proom_room.png");

        room.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof PersonalRoomQuitDialog);
        await(() -> tick() && quit.getWindow().getDecorView().getWidth() > 1);
        Screens.picture(quit.getWindow().getDecorView(), "/tmp/proom_quit.png");
        quit.findViewById(R.id.sv).performClick();
        await(() -> {
            synchronized (party) {
                return stopped.contains(info.room_id);
            }
        });
        next(PersonalLiveFinishActivity.class);
        assertTrue(room.isFinishing());
    }

    /** Waits for the app to start the screen; gives the intent it was started with. */
    private static Intent next(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> found[0] != null || (found[0] = PickPhotosTest.started(screen)) != null);
        return found[0];
    }
}
