package com.bralefen.bossclub;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tap;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.subfeed.PartyRoomActivity;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 77, a room's boss club: a viewer in a making-friends room taps the club entry of its title bar;
 * the club's page opens over the room with the room and the club's level; joining asks for an
 * anchor first, then takes the cost in coins. The anchors' wishes tab shows the wish the host made,
 * the tasks tab the day's progress with the joining counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BossClubPageTest {

    @Test
    public void theRoomsClubOpensFromItsTitleBar() throws Exception {
        AppStartRun.launch();
        String host = StandInServers.createUser("boss host 77");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "boss room 77");
        // a making-friends room: a p_room whose title bar shows (a party room hides it)
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, roomId, "tag_pr_social");
        String viewer = StandInServers.signIn("boss viewer 77");
        // the host made a wish in his room: ten roses
        Object clubs = standIns.getClass().getField("bossClubs").get(standIns);
        clubs.getClass().getMethod("wish", String.class, String.class, String.class, long.class, String.class, String.class, String.class)
                .invoke(clubs, roomId, host, "giftNum", 10L, "g77", "玫瑰", "");

        WatchesListActivity room = openFriendsRoom("boss host 77");
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("boss host 77") && room.findViewById(R.id.b_q) != null && room.findViewById(R.id.b_q).isShown());
        assertTrue(shown(screen).contains("boss room 77"));
        Screens.picture(screen, "target/boss77room.png");
        room.findViewById(R.id.b_q).performClick();
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment") != null);
        DialogFragment club = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment");
        await(() -> tick() && club.getDialog() != null);
        View page = club.getDialog().getWindow().getDecorView();
        await(() -> tick() && shown(page).contains("0/5200") && shown(page).contains("立即开通"));
        assertTrue(shown(page).contains("boss room 77"));
        assertFalse(shown(page).contains("加载失败，请检查网络"));

        // joining: first an anchor is picked, then the coins go
        tap(page, "立即开通");
        assertEquals("请选择主播", ShadowToast.getTextOfLatestToast());
        StandInServers.setBalance(viewer, 600L);
        tap(page, "boss host 77");
        tap(page, "立即开通");
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(() -> tick() && StandInServers.balance(viewer) == 80L);

        // the anchors' wishes tab shows the host's
        View[] joined = new View[1];
        await(() -> tick() && club.getDialog() != null && shown(joined[0] = club.getDialog().getWindow().getDecorView()).contains("主播心愿"));
        tap(joined[0], "主播心愿");
        await(() -> tick() && shown(joined[0]).contains("收到10个玫瑰") && shown(joined[0]).contains("0/10"));
        Screens.picture(joined[0], "/tmp/boss77b.png");

        // the club's tasks: the day's takings and who gave, the viewer's joining counted
        tap(joined[0], "厅任务");
        await(() -> tick() && shown(joined[0]).contains("今日团收入达到5200豆") && shown(joined[0]).contains("520/5200")
                && shown(joined[0]).contains("1/3"));
        Screens.picture(joined[0], "target/boss77tasks.png");
    }

    /** Opens a making-friends room from their list (its link) by its host's cell, as the user goes. */
    public static WatchesListActivity openFriendsRoom(String host) {
        PartyRoomActivity directory = Screens.open(PartyRoomActivity.class,
                DeepLinkDispatchTest.follow("goto/public_room_second?rank_name=tag_pr_social", PartyRoomActivity.class.getName()));
        Screens.tap(directory, "交友");
        ViewPager pages = directory.findViewById(R.id.view_pager);
        await(() -> Screens.texts(Screens.currentPage(pages)).contains(host));
        View cell = Screens.text(Screens.currentPage(pages), host);
        while (cell.findViewById(R.id.cover_view) == null) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.cover_view).performClick();
        return Screens.next(WatchesListActivity.class);
    }
}
