package com.bralefen.detail.gift;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift lists the panels load: a list comes from the server with its gifts
 * joined to their categories and is then served from the cache; a changed list replaces it at the
 * next version check; a panel with no list, or platform 0, fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftManagerCacheTest {
    /**
     * Filled by the callback: a GiftListBean on success, the string "failed" on failure.
     */
    private final List<Object> answers = new ArrayList<>();
    private final GiftManagerCache.GetGiftListBeanCallBack callBack = new GiftManagerCache.GetGiftListBeanCallBack() {
        @Override
        public void onGiftListLoaded(GiftListBean giftListBean) {
            answers.add(giftListBean);
        }

        @Override
        public void onLoadFailed() {
            answers.add("failed");
        }

        // Repeat lists are not checked, so this answer is ignored.
        @Override
        public void onRepeatLoaded(List<GiftCustomRepeatBean> repeatList) {
        }
    };

    private static void addGift(int platform, String category, String id, String name, long price) throws Exception {
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                .invoke(gifts, platform, category, id, name, price);
    }

    private Object load(int platform) {
        // Clearing before each request makes the returned answer belong to this call and not an
        // earlier one.
        answers.clear();
        GiftManagerCache.getInstance().loadGiftListWithKey("room", platform, callBack);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // Without the reset the singleton would keep lists cached by earlier tests.
        GiftManagerCache.getInstance().reset();
    }

    @Test
    public void aListIsLoadedCachedAndReplacedWhenItChanges() throws Exception {
        addGift(7, "hot", "g1", "Rose", 10);
        addGift(7, "hot", "g2", "Car", 500);
        GiftListBean list = (GiftListBean) load(7);
        // Both gifts added under "hot" are joined to that category: 2 models.
        assertEquals(2, list.categoryMap.get("hot").giftModels.size());
        assertEquals("Car", GiftManagerCache.getInstance().getGiftModel(7, "g2").giftname);

        // The same object, not an equal copy, proves no second server load happened.
        assertSame("served from the cache", list, load(7));

        addGift(7, "new", "g3", "Boat", 50);
        // The check runs asynchronously, so the wait below polls until the new gift g3 is cached.
        GiftManagerCache.getInstance().checkVersion("backend");
        await(() -> GiftManagerCache.getInstance().getGiftModel(7, "g3") != null);
        // The replaced list has the categories "hot" and "new", hence 2.
        assertEquals(2, GiftManagerCache.getInstance().getCachedGiftList(7).category.size());
    }

    @Test
    public void aPanelWithoutListFails() {
        assertEquals("failed", load(0));
        assertEquals("failed", load(91));
        // A failed load caches nothing for that platform.
        assertNull(GiftManagerCache.getInstance().getCachedGiftList(91));
    }
}
