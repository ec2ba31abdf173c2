/*
 * Exercises ExploreHotBannerAdapter with plain CardInfo beans and no server. A looping adapter
 * given three cards reports 3 × 401 pages and maps page 600 to a (600 % 3 = 0) and 601 to b. A
 * page built for position 602 reports c with index 2 when clicked. A non-looping adapter reports
 * just its card count.
 */
package com.bralefen.main.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.main.home.bean.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The square's banners: a looping banner offers rounds of its cards, any page shows card
 * page % count, and a tap reports that card with its index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExploreHotBannerAdapterTest {

    private static CardInfo card(String title) {
        CardInfo card = new CardInfo();
        card.title = title;
        return card;
    }

    @Test
    public void loopingPagesMapToCardsAndTapsReportThem() {
        Application app = RuntimeEnvironment.getApplication();
        ExploreHotBannerAdapter adapter = new ExploreHotBannerAdapter(app, true);
        // With no cards set yet, getCard(0) gives null.
        assertNull(adapter.getCard(0));
        CardInfo a = card("a"), b = card("b"), c = card("c");
        adapter.setCards(Arrays.asList(a, b, c));
        assertEquals(3 * 401, adapter.getCount());
        assertSame(a, adapter.getCard(600));
        assertSame(b, adapter.getCard(601));

        // One-element arrays let the lambda hand the clicked card and index back to the test.
        CardInfo[] clicked = new CardInfo[1];
        int[] index = {-1};
        adapter.setListener((card, position) -> {
            clicked[0] = card;
            index[0] = position;
        });
        FrameLayout pager = new FrameLayout(app);
        // Worked case: 602 % 3 = 2, so the page holds c and the listener gets index 2, not the
        // page position 602.
        View page = (View) adapter.instantiateItem(pager, 602);
        page.performClick();
        assertSame(c, clicked[0]);
        assertEquals(2, index[0]);

        ExploreHotBannerAdapter once = new ExploreHotBannerAdapter(app, false);
        once.setCards(Arrays.asList(a, b));
        assertEquals(2, once.getCount());
    }
}
