package com.bralefen.bossclub;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tap;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean;
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishResultBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.subfeed.PartyRoomActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A room's boss club: a viewer in a making-friends room taps the club entry of its title bar;
 * the club's page opens over the room with the room and the club's level; joining asks for an
 * anchor first, then takes the cost in coins. The anchors' wishes tab shows the wish the host made,
 * the tasks tab the day's progress with the joining counted. Its ranks: the rooms' day and month ranks
 * (each row the room's name and club level) and the room's boss rank (its bosses by what each gave).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BossClubPageTest {

    @Test
    @SuppressWarnings("unchecked")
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
        Screens.picture(screen, "target/boss-room.png");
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
        await(() -> tick() && club.getDialog() != null && shown(joined[0] = club.getDialog().getWindow().getDecorView()).contains("主播心愿")
                && shown(joined[0]).contains("距下一级还差480分")); // 520 given, 白银 from 1000
        tap(joined[0], "主播心愿");
        await(() -> tick() && shown(joined[0]).contains("收到10个玫瑰") && shown(joined[0]).contains("0/10"));
        Screens.picture(joined[0], "/tmp/boss-club.png");

        // the club's tasks: the day's takings and who gave, the viewer's joining counted
        tap(joined[0], "厅任务");
        await(() -> tick() && shown(joined[0]).contains("今日团收入达到5200豆") && shown(joined[0]).contains("520/5200")
                && shown(joined[0]).contains("1/3"));
        Screens.picture(joined[0], "target/boss-tasks.png");

        // the rooms' ranks: a rival p_room's club took in more; each row has its room's name and club level
        String rival = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, StandInServers.createUser("rival host 77"), "rival 77");
        String fan = StandInServers.createUser("boss fan 77");
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            ((Map<String, Long>) clubs.getClass().getField("dayScores").get(clubs)).put(rival, 1314L);
            ((Map<String, Long>) clubs.getClass().getField("monthScores").get(clubs)).put(rival, 5200L);
            // a second boss of the viewer's room, who gave more
            ((Map<String, Map<String, String>>) clubs.getClass().getField("members").get(clubs)).get(roomId).put(fan, host);
            ((Map<String, Map<String, Long>>) clubs.getClass().getField("given").get(clubs)).get(roomId).put(fan, 1314L);
        }
        tap(joined[0], "房间榜");
        await(() -> tick() && shown(joined[0]).contains("日榜") && shown(joined[0]).contains("boss room ...")); // a name cut at 10
        java.util.List<String> day = shown(joined[0]);
        assertTrue(day.toString(), day.indexOf("rival 77") >= 0 && day.indexOf("rival 77") < day.indexOf("boss room ..."));
        assertTrue(day.contains("团等级 1") && day.contains("团等级 2"));
        Screens.picture(joined[0], "target/boss-dayrank.png");
        tap(joined[0], "月榜");
        await(() -> tick() && shown(joined[0]).contains("月榜按本月贡献排名，每月初重新开始") && shown(joined[0]).contains("5200"));
        Screens.picture(joined[0], "target/boss-monthrank.png");

        // the club page again (back closes it), its boss rank: the room's bosses by what each gave
        club.getDialog().onBackPressed();
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment") == null);
        room.findViewById(R.id.b_q).performClick();
        View[] again = new View[1];
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment") instanceof DialogFragment
                && ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment")).getDialog() != null
                && shown(again[0] = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BossClubDialogFragment"))
                        .getDialog().getWindow().getDecorView()).contains("老板榜"));
        tap(again[0], "老板榜");
        await(() -> tick() && shown(again[0]).contains("老板积分：520"));
        java.util.List<String> bosses = shown(again[0]);
        assertTrue(bosses.toString(), bosses.indexOf("boss fan...") >= 0 && bosses.indexOf("boss fan...") < bosses.indexOf("boss vie..."));
        assertTrue(bosses.contains("老板积分：1314"));
        assertTrue(bosses.toString(), bosses.indexOf("白银") > bosses.indexOf("boss fan...") && bosses.indexOf("青铜") > bosses.indexOf("boss vie..."));
        Screens.picture(again[0], "target/boss-bossrank.png");
    }

    @Test
    public void theWishesComeBackFromAParcel() {
        BossClubAnchorWishBean wish = new BossClubAnchorWishBean();
        wish.setGiftName("rose");
        BossClubAnchorWishResultBean result = new BossClubAnchorWishResultBean();
        result.setList(new java.util.ArrayList<>(java.util.List.of(wish)));
        result.setOffset(20);

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BossClubAnchorWishResultBean back = BossClubAnchorWishResultBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("rose", back.getList().get(0).getGiftName());
        assertEquals(Integer.valueOf(20), back.getOffset());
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
