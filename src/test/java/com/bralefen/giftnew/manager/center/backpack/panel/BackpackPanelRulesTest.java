/*
 * Checks which backpack items the panel lets the user use, and for whom an item may be paid. Each
 * test builds a BackpackView inside a Robolectric FragmentActivity and gives it items, either
 * directly through its panel manager or from StandInServers after onOpen. It then clicks a grid
 * cell and reads whether the use button is enabled, or reads the latest toast. A cell must be
 * clicked, and the main looper idled, before the button's state says anything about that item. The
 * held helper seeds the server wallet and returns its backpack map, which the tests poll for the
 * count to drop after a use.
 */
package com.bralefen.giftnew.manager.center.backpack.panel;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.Category;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The backpack panel's rules: which picked items may be used, and whom an item may be paid for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BackpackPanelRulesTest {

    /**
     * setup() takes the activity through create, start and resume, and setContentView attaches the
     * panel to its window so that findViewById and layout work on it.
     */
    private static BackpackView openPanel() {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackpackView view = new BackpackView(room);
        room.setContentView(view);
        return view;
    }

    /**
     * A count of 1 gives each item something to use, and its id later becomes the string key under
     * which the data files it.
     */
    private static BackpackItem item(long id, int useType) {
        BackpackItem item = new BackpackItem();
        item.item_id = id;
        item.name = "item" + id;
        item.num = 1;
        item.use_type = useType;
        return item;
    }

    /**
     * Each item goes both into item_list, keyed by its id string, and into the single tab's id
     * list. processCategory runs only after the tab is filled and added, so it sees the whole
     * data.
     */
    private static BackpackData oneTab(BackpackItem... items) {
        BackpackData data = new BackpackData();
        Category tab = new Category();
        for (BackpackItem item : items) {
            data.item_list.put(String.valueOf(item.item_id), item);
            tab.items.add(String.valueOf(item.item_id));
        }
        data.category.add(tab);
        data.processCategory();
        return data;
    }

    /**
     * Reaches the wallet by reflection through StandInServers.call("get") and gives uid num of
     * itemId. It returns the map kept under uid in the wallet's backpack field, which a test then
     * polls for the item's count.
     */
    @SuppressWarnings("unchecked")
    private static Map<Long, Integer> held(String uid, long itemId, int num) throws Exception {
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, uid, itemId, num);
        return ((Map<String, Map<Long, Integer>>) wallet.getClass().getField("backpack").get(wallet)).get(uid);
    }

    private static View useButton(BackpackView view) {
        // The fourth child of k9 is the view these tests treat as the use button.
        return ((ViewGroup) view.findViewById(R.id.k9)).getChildAt(3);
    }

    /**
     * Idles the main looper 20 ms per poll until the list has laid out count children, so cell
     * indexes match the items. With four items it waits for four children.
     */
    private static RecyclerView grid(BackpackView view, int count) {
        RecyclerView grid = view.findViewById(R.id.backpack_list);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == count;
        });
        return grid;
    }

    @Test
    public void onlyAnItemThatIsNotDeniedCoolingOrForShowCanBeUsed() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        BackpackView view = openPanel();
        BackpackItem usable = item(1, BackpackItem.USE_TYPE_SELF);
        BackpackItem denied = item(2, BackpackItem.USE_TYPE_SELF);
        denied.is_deny = true;
        BackpackItem cooling = item(3, BackpackItem.USE_TYPE_SELF);
        // 3600_000 ms is one hour past now, so this item's cooldown is still running when its cell
        // is clicked.
        cooling.cd_end_time = System.currentTimeMillis() + 3600_000L;
        BackpackItem introduce = item(4, BackpackItem.USE_TYPE_INTRODUCE);
        view.getPanelManager().applyBackpackData(oneTab(usable, denied, cooling, introduce), 1, false);
        RecyclerView grid = grid(view, 4);

        // Index i matches grid child i, which follows the order the items were passed to oneTab.
        // Only the first item, with no deny flag, no cooldown and self use type, should enable the
        // button.
        boolean[] expected = {true, false, false, false};
        for (int i = 0; i < expected.length; i++) {
            grid.getChildAt(i).performClick();
            // Idling runs the work the click posts, so the button state read next belongs to this
            // item.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("item " + (i + 1), expected[i], useButton(view).isEnabled());
        }
    }

    @Test
    public void anItemIsNotPaidForOneselfButForAnother() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("payer45");
        AuchorBean other = new AuchorBean();
        other.uid = StandInServers.createUser("friend45");
        // Two of item 4502 are held, so one use should drop the count from 2 to 1.
        Map<Long, Integer> backpack = held(uid, 4502L, 2);

        BackpackView view = openPanel();
        // onOpen loads the backpack for the signed-in uid, which fills the single cell clicked
        // next.
        view.onOpen();
        grid(view, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackpackPanelView panel = (BackpackPanelView) ((ViewGroup) view).getChildAt(0);
        AuchorBean self = new AuchorBean();
        self.uid = uid;
        // Pointing pay-for at the signed-in uid makes the use click end in a refusal toast rather
        // than a use.
        panel.setPayForAuthor(self);
        useButton(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能为自己代送", ShadowToast.getTextOfLatestToast());

        // A different uid enables the button, and the click spends one item, which the await sees
        // as the count reaching 1.
        panel.setPayForAuthor(other);
        assertTrue(useButton(view).isEnabled());
        useButton(view).performClick();
        await(() -> backpack.get(4502L) == 1);
    }

    @Test
    public void inAMultiPkRoomAnItemForAnotherWaitsForAnAuthor() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("multipk45");
        Map<Long, Integer> backpack = held(uid, 4503L, 1);
        BackpackView view = openPanel();
        BackpackPanelManager manager = view.getPanelManager();
        // The room's gift panel tells of its multi PK (GiftViewManager.setMultipkMode).
        manager.onGiftEvent(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_MULTIMEMBER, "setMultipk", true));
        manager.applyBackpackData(oneTab(item(4503, BackpackItem.USE_TYPE_OTHER)), 1, false);
        grid(view, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In multi PK mode an item of the other use type stays disabled until an author is picked.
        // performClick still runs the click listener on a disabled view, which is how the toast
        // gets checked.
        assertFalse(useButton(view).isEnabled());
        useButton(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少选择一位主播才可以赠送哦～", ShadowToast.getTextOfLatestToast());

        // The PK's author row picks an author.
        AuchorBean author = new AuchorBean();
        author.uid = StandInServers.createUser("pk author45");
        MultipkGiftAuthorSelectData select = new MultipkGiftAuthorSelectData();
        select.setAuthor(author);
        // multipkListener is private, so the test reads it by reflection and calls onSelectAuthor
        // just as the author row would.
        Field listener = BackpackPanelManager.class.getDeclaredField("multipkListener");
        listener.setAccessible(true);
        ((MultipkGiftAuthorListener) listener.get(manager)).onSelectAuthor(author, select);
        assertTrue(useButton(view).isEnabled());
        useButton(view).performClick();
        // The single item held is spent once an author is chosen, so the count goes from 1 to 0.
        await(() -> backpack.get(4503L) == 0);
    }
}
