/*
 * Checks that recent searches are kept in preferences and that the search-box hint is read from a
 * stored JSON config. Each new RecentSearchManager reads back what earlier instances saved. The
 * hint service falls back to the app's default string and an empty URL when the stored value does
 * not parse.
 */
package com.bralefen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.search.manager.RecentSearchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search: the history a search leaves (newest first, a repeat moved up) and the box's hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    @Before
    public void setUp() {
        // Gives the code under test the Robolectric application as its context before each test.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchesAreKeptNewestFirstAndSurviveARestart() {
        RecentSearchManager history = new RecentSearchManager();
        history.add("anchor");
        history.add("room");
        history.add("  ");
        history.add("anchor");
        // Traced: anchor, room, blank (skipped), anchor again (moved to the front), which gives
        // [anchor, room].
        assertEquals("blank skipped, repeat moved up", List.of("anchor", "room"), history.getWords());

        // A fresh manager sees the same list, so each add was saved, not only held in memory.
        assertEquals("read back from the preferences", List.of("anchor", "room"), new RecentSearchManager().getWords());

        history.removeWord("anchor");
        // Removal is saved too: a third instance no longer has "anchor".
        assertEquals(List.of("room"), new RecentSearchManager().getWords());
    }

    @Test
    public void theHintComesFromTheStoredConfigElseTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManagerLite.putString("search_box_hot_search_v2",
                "{\"type\":\"summer party\",\"url\":\"https://web.example/summer\",\"finish\":true}");
        assertEquals("summer party", SearchHintServiceImpl.INSTANCE.getHint(app));
        assertEquals("https://web.example/summer", SearchHintServiceImpl.INSTANCE.getUrl());
        assertTrue(SearchHintServiceImpl.INSTANCE.isFinished());

        // A value that is not JSON makes the service fall back to the default hint and an empty
        // URL.
        PreferenceManagerLite.putString("search_box_hot_search_v2", "not json");
        assertEquals(app.getString(com.kailintv.xiaotuailiao.R.string.search_edit_hint),
                SearchHintServiceImpl.INSTANCE.getHint(app));
        assertEquals("", SearchHintServiceImpl.INSTANCE.getUrl());
    }
}
