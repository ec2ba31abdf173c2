package com.bralefen.bossclub;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.openPartyRoom;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tap;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 77, a party room's boss club: a viewer in a party room taps the club entry of its title bar;
 * the club's page opens over the room with the room and the club's level; joining asks for an
 * anchor first, then takes the cost in coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BossClubPageTest {

    @Test
    public void theRoomsClubOpensFromItsTitleBar() throws Exception {
        Activity home = AppStartRun.launch();
        String host = StandInServers.createUser("boss host 77");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "boss room 77");
        String viewer = StandInServers.signIn("boss viewer 77");

        WatchesListActivity room = openPartyRoom(home, roomId, host);
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("boss host 77") && room.findViewById(R.id.b_q) != null);
        room.findViewById(R.id.b_q).performClick();
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment") != null);
        DialogFragment club = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment");
        await(() -> tick() && club.getDialog() != null);
        View page = club.getDialog().getWindow().getDecorView();
        await(() -> tick() && shown(page).contains("0/5200") && shown(page).contains("立即开通"));
        assertTrue(shown(page).contains("boss room 77"));

        // joining: first an anchor is picked, then the coins go
        tap(page, "立即开通");
        assertEquals("请选择主播", ShadowToast.getTextOfLatestToast());
        StandInServers.setBalance(viewer, 600L);
        tap(page, "boss host 77");
        tap(page, "立即开通");
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(() -> tick() && StandInServers.balance(viewer) == 80L);
    }
}
