package com.bralefen.giftnew.manager;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 44, a gift in a live room: the room's gift panel shows the gifts of the room's list; sending one takes its
 * price from the sender's coins, and a gift the coins don't reach brings up the recharge prompt and takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RoomGiftSendTest {

    private static void addGift(String id, String name, long price) throws Exception {
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                .invoke(gifts, 1, "hot", id, name, price);
    }

    @Test
    public void thePanelShowsTheRoomsGiftsAndSendingOneTakesItsPrice() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        AuchorBean anchor = new AuchorBean();
        anchor.uid = StandInServers.createUser("gift anchor");
        String fan = StandInServers.signIn("gift fan");
        StandInServers.setBalance(fan, 100);
        addGift("g1", "Rose", 30);
        addGift("g2", "Car", 500);

        // The room's panel as the live room binds it (LiveBase.bindGiftView) and opens it (showGiftDialog).
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftView giftView = new GiftView(room);
        room.setContentView(giftView);
        giftView.setGiftEventSubject(new GiftEventCenter());
        giftView.setSourceType(697);
        giftView.setPlatformInfo(1, "live", "4401");
        giftView.setAuthor(anchor);
        giftView.showPanel(GiftViewEventBean.TYPE_GIFT);

        RecyclerView grid = (RecyclerView) ((ViewGroup) giftView.findViewById(R.id.axh)).getChildAt(0);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == 2;
        });
        TextView rose = (TextView) grid.getChildAt(0);
        assertTrue(rose.getText().toString().startsWith("Rose"));
        View send = ((ViewGroup) giftView.findViewById(R.id.avy)).getChildAt(1);

        rose.performClick();
        send.performClick();
        await(() -> StandInServers.balance(fan) == 70);

        grid.getChildAt(1).performClick();
        send.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(70, StandInServers.balance(fan));
    }
}
