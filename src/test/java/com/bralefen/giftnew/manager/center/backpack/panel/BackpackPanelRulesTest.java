package com.bralefen.giftnew.manager.center.backpack.panel;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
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
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The backpack panel's rules: which picked items may be used, and whom an item may be paid for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BackpackPanelRulesTest {

    private static BackpackView openPanel() {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackpackView view = new BackpackView(room);
        room.setContentView(view);
        return view;
    }

    private static BackpackItem item(long id, int useType) {
        BackpackItem item = new BackpackItem();
        item.item_id = id;
        item.name = "item" + id;
        item.num = 1;
        item.use_type = useType;
        return item;
    }

    private static View useButton(BackpackView view) {
        return ((ViewGroup) view.findViewById(R.id.k9)).getChildAt(3);
    }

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
        cooling.cd_end_time = System.currentTimeMillis() + 3600_000L;
        BackpackItem introduce = item(4, BackpackItem.USE_TYPE_INTRODUCE);
        BackpackData data = new BackpackData();
        Category tab = new Category();
        for (BackpackItem item : new BackpackItem[]{usable, denied, cooling, introduce}) {
            data.item_list.put(String.valueOf(item.item_id), item);
            tab.items.add(String.valueOf(item.item_id));
        }
        data.category.add(tab);
        data.processCategory();
        view.getPanelManager().applyBackpackData(data, 1, false);
        RecyclerView grid = grid(view, 4);

        boolean[] expected = {true, false, false, false};
        for (int i = 0; i < expected.length; i++) {
            grid.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("item " + (i + 1), expected[i], useButton(view).isEnabled());
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anItemIsNotPaidForOneselfButForAnother() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("payer45");
        AuchorBean other = new AuchorBean();
        other.uid = StandInServers.createUser("friend45");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, uid, 4502L, 2);
        Map<String, Map<Long, Integer>> backpack = (Map<String, Map<Long, Integer>>) wallet.getClass().getField("backpack").get(wallet);

        BackpackView view = openPanel();
        view.onOpen();
        grid(view, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackpackPanelView panel = (BackpackPanelView) ((ViewGroup) view).getChildAt(0);
        AuchorBean self = new AuchorBean();
        self.uid = uid;
        panel.setPayForAuthor(self);
        useButton(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能为自己代送", ShadowToast.getTextOfLatestToast());

        panel.setPayForAuthor(other);
        assertTrue(useButton(view).isEnabled());
        useButton(view).performClick();
        await(() -> {
            synchronized (wallet) {
                return backpack.get(uid).get(4502L) == 1;
            }
        });
    }
}
