package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.fansgroup.charge.NoEnoughDialog;
import com.bralefen.live.LiveRun;
import com.bralefen.payment.PaymentActivity;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining an anchor's fans group from a live room: the viewer follows the anchor, taps the
 * fans-group mark beside the anchor's name and, on the group's accompany page, its price: without
 * enough coins the recharge dialog opens (its button leads to recharge) and nothing is joined; with
 * them the coins go and the user is a member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JoinFansGroupTest {

    @Test
    public void aViewerJoinsFromTheRoomPayingCoins() throws Exception {
        StandInServers.start();
        Object room = WatchRoomRun.liveRooms("anchor73")[0];
        String anchor = (String) room.getClass().getField("author").get(room);
        String fan = StandInServers.signIn("fan73");
        WatchesListActivity live = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(live.getWindow().getDecorView()).contains("anchor73"));

        View group = openFansGroup(live);
        String price = getPrice();
        await(() -> tick() && Screens.text(page(group), price) != null);
        picture(group, "/tmp/fans.png");
        Screens.text(page(group), price).performClick();
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof NoEnoughDialog);
        assertFalse(isMember(anchor, fan));
        ((NoEnoughDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        LiveRun.next(PaymentActivity.class);

        StandInServers.setBalance(fan, 5L);
        Screens.text(page(group), price).performClick();
        await(() -> tick() && "已扣除1豆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isMember(anchor, fan));
        assertEquals(4L, StandInServers.balance(fan));
    }

    /** The page of the group's tabs on screen. */
    public static View page(View group) {
        ViewPager pager = group.findViewById(R.id.fans_group_pager);
        // the tabs come with the group's data, after the dialog shows
        return pager.getAdapter() == null ? pager : Screens.currentPage(pager);
    }

    /** The price the group's pages show (its amount for its days). */
    public static String getPrice() {
        return com.bralefen.utils.StringUtilsLite.getString(R.string.y,
                com.bralefen.fansgroup.beanv2.FansGroupPriceBean.PRICE_BEAN.getAmount(), com.bralefen.fansgroup.beanv2.FansGroupPriceBean.PRICE_BEAN.getDay());
    }

    /** In a live room the viewer follows the anchor and taps the fans-group mark that then shows; the group's window. */
    public static View openFansGroup(WatchesListActivity live) {
        View follow = live.findViewById(com.kailintv.xiaotuailiao.R.id.dun);
        View mark = live.findViewById(com.kailintv.xiaotuailiao.R.id.du7);
        await(() -> tick() && follow.isShown());
        follow.performClick();
        await(() -> tick() && mark.isShown());
        mark.performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> tick() && (dialog[0] = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment")) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        Dialog shown = dialog[0].getDialog();
        return shown.getWindow().getDecorView();
    }

    public static void picture(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean isMember(String anchor, String fan) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object club = ((Map<String, Object>) state.getClass().getField("clubs").get(state)).get(anchor);
            return club != null && ((Set<String>) club.getClass().getField("members").get(club)).contains(fan);
        }
    }
}
