package com.bralefen.giftnew.manager.center.backpack;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.detail.gift.BackpackSearchBean;
import com.bralefen.detail.gift.BackpackSearchBeanList;
import com.bralefen.detail.gift.PayForUserinfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * The backpack: the room's gift panel opened on its backpack lists the items the user holds, with how many
 * of each; picking one and using it takes one away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BackpackListTest {

    /**
     * Reads the user's count under the wallet's lock; an item not held counts 0, but a user with
     * no backpack entry makes get(uid) null and throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static int held(Object wallet, String uid, long itemId) throws Exception {
        Map<String, Map<Long, Integer>> backpack = (Map<String, Map<Long, Integer>>) wallet.getClass().getField("backpack").get(wallet);
        synchronized (wallet) {
            return backpack.get(uid).getOrDefault(itemId, 0);
        }
    }

    @Test
    public void theBackpackListsTheItemsHeldAndUsingOneTakesItAway() throws Exception {
        StandInServers.start();
        // Code run by the panel reads AppEnvLite.appContext, so it is set before the view is
        // built.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        AuchorBean anchor = new AuchorBean();
        anchor.uid = StandInServers.createUser("backpack anchor");
        String uid = StandInServers.signIn("holder45");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        // Gives the user 3 of item 4501.
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, uid, 4501L, 3);

        // The room's panel as a live room binds it, opened on its backpack page (GiftViewEventBean.TYPE_BACKPACK).
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftView giftView = new GiftView(room);
        room.setContentView(giftView);
        // The event subject, source, platform and author are set before showPanel.
        giftView.setGiftEventSubject(new GiftEventCenter());
        giftView.setSourceType(697);
        giftView.setPlatformInfo(1, "live", "4501");
        giftView.setAuthor(anchor);
        giftView.showPanel(GiftViewEventBean.TYPE_BACKPACK);

        View backpack = giftView.findViewById(R.id.avw);
        RecyclerView grid = backpack.findViewById(R.id.backpack_list);
        // Each poll idles the main looper for 20 ms so posted loads and list layout can run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == 1;
        });
        TextView item = (TextView) grid.getChildAt(0);
        // The cell shows the item name, a newline and ×3.
        assertEquals("物品4501\n×3", item.getText().toString());

        item.performClick();
        // Lets the pick take effect before use is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // The use button is the fourth child of k9.
        View use = ((ViewGroup) backpack.findViewById(R.id.k9)).getChildAt(3);
        use.performClick();
        // 3 minus one used gives 2; held's checked exceptions become AssertionError because the
        // lambda cannot throw them.
        await(() -> {
            try {
                return held(wallet, uid, 4501L) == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theSearchedUsersComeBackFromAParcel() {
        BackpackSearchBean found = new BackpackSearchBean();
        found.setUid("45");
        found.setPay_for_userinfo(new PayForUserinfo());
        found.getPay_for_userinfo().setNickname("holder");
        BackpackSearchBeanList list = new BackpackSearchBeanList();
        // The same bean goes in twice, and index 1 is read back, so the second entry is checked
        // too.
        list.setList(java.util.List.of(found, found));
        list.setMore(true);

        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise the read would begin where writing ended.
        parcel.setDataPosition(0);
        BackpackSearchBeanList back = BackpackSearchBeanList.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("45", back.getList().get(1).getUid());
        assertEquals("holder", back.getList().get(1).getPay_for_userinfo().getNickname());
        assertEquals(Boolean.TRUE, back.getMore());
    }
}
