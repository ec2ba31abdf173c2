package com.bralefen.main.hotfeedslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 17, the hot-feeds page's head: the banners put up for the page come with the page's own
 * setting (title, text, button); a page with neither gets no cards and no setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotFeedsBannerTest {

    private static CardsWithSettings load(String position) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        new HotFeedsCardSettingsUseCase().execute(new CardParams(position), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get().isRight());
        return (CardsWithSettings) ((Either.Right<?>) result.get()).getB();
    }

    @Test
    public void theBannersComeWithThePageSetting() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object cards = standIns.getClass().getField("cards").get(standIns);
        cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                .invoke(cards, "hotfeeds17", "周末狂欢", "/img/banner17.png", "https://example.invalid/weekend");
        cards.getClass().getMethod("setting", String.class, String.class, String.class, String.class, String.class)
                .invoke(cards, "hotfeeds17", "热门榜", "每小时更新", "去开播", "https://example.invalid/live");

        CardsWithSettings page = load("hotfeeds17");
        assertEquals(1, page.getCards().size());
        assertEquals("周末狂欢", page.getCards().get(0).title);
        assertEquals("热门榜", page.getSetting().getTitle());
        assertEquals("去开播", page.getSetting().getButtonText());

        CardsWithSettings none = load("nothing17");
        assertTrue(none.getCards().isEmpty());
        assertNull(none.getSetting());
    }
}
