package com.bralefen.giftnew.manager.center.backpack;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Job 45, the backpack: opening it lists the items the user holds, with how many of each, in its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackpackListTest {
    @Test
    public void theBackpackListsTheItemsHeld() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("holder45");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, uid, 4501L, 3);

        BackpackView view = new BackpackView(RuntimeEnvironment.getApplication());
        view.onOpen();
        Field field = BackpackView.class.getDeclaredField("backpackData");
        field.setAccessible(true);
        await(() -> {
            try {
                return field.get(view) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        BackpackData data = (BackpackData) field.get(view);
        assertEquals(1, data.getCategory().size());
        BackpackItem item = data.getCategory().get(0).itemList.get(0);
        assertEquals(4501L, item.item_id);
        assertEquals(3, item.num);
    }
}
