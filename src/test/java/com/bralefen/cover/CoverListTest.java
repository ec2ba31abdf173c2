/*
 * Follows a cover from fetch to display. GetCoverUsecase fetches the list from the server that
 * StandInServers starts, the JSON is stored under cover_list, and a fresh CoverMultiManager fed
 * the parsed stored list picks the cover for a given moment. An extra cover with known times is
 * first added to the server state, so the list holds at least two entries. Times in the server
 * state are seconds, while getCurrentCover takes milliseconds, hence the multiplications by 1000.
 */
package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher's cover: the list fetched from the server is stored, and on the next start
 * the launcher shows the cover whose time holds the moment; an entry without an image and a
 * damaged stored list show none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverListTest {
    /**
     * One day in seconds, to match the start and end fields, which are set from now in seconds.
     */
    private static final long DAY = 24 * 3600;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFetchedListIsStoredAndTheCurrentCoverPicked() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The added cover runs from 40 to 50 days after now, so it cannot be the cover that holds
        // at the current moment.
        Class<?> coverClass = Class.forName("standin.State$Cover", true, ClassLoader.getSystemClassLoader());
        Object later = coverClass.getConstructor().newInstance();
        coverClass.getField("id").set(later, "later");
        coverClass.getField("image").set(later, "/img/cover_later.png");
        coverClass.getField("start").set(later, now + 40 * DAY);
        coverClass.getField("end").set(later, now + 50 * DAY);
        // The covers list is changed under the state's monitor, the same lock the other tests take
        // before touching the server state.
        synchronized (state) {
            @SuppressWarnings("unchecked")
            List<Object> covers = (List<Object>) state.getClass().getField("covers").get(state);
            covers.add(later);
        }

        List<String> answers = new ArrayList<>();
        // The callback folds the Either into a failure marker or the raw JSON and returns Unit to
        // satisfy the Kotlin function type.
        new GetCoverUsecase(GetCoverService.INSTANCE).execute(kotlin.Unit.INSTANCE, either -> {
            either.fold(f -> answers.add("failed"), json -> answers.add(json));
            return kotlin.Unit.INSTANCE;
        });
        // Makes up to 500 rounds of 10 ms, about five seconds; answers.get(0) below throws if no
        // answer came.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String json = answers.get(0);
        PreferenceManagerLite.putString("cover_list", json);
        List<CoverMultiItem> items = CoverMultiItem.parse(json);
        assertTrue(items.size() >= 2);

        // a new start reads the stored list
        CoverMultiManager manager = new CoverMultiManager();
        manager.updateCovers(CoverMultiItem.parse(PreferenceManagerLite.getStringValue("cover_list")));
        // At now some cover whose image ends in .png must hold. At now plus 45 days, inside the 40
        // to 50 day window, the added cover is chosen.
        assertTrue(manager.getCurrentCover(now * 1000).getImage().endsWith(".png"));
        assertTrue(manager.getCurrentCover((now + 45 * DAY) * 1000).getImage().endsWith("/img/cover_later.png"));
        // At 60 days the added entry has ended, and no cover holds.
        assertNull("nothing runs after the last one", manager.getCurrentCover((now + 60 * DAY) * 1000));
    }

    @Test
    public void anEntryWithoutImageOrADamagedListShowsNoCover() {
        // The expected list shows that the first entry is dropped and that the second entry's
        // missing times become 0.
        assertEquals(List.of(new CoverMultiItem("a.png", 0, 0)),
                CoverMultiItem.parse("[{\"image\":\"\"},{\"image\":\"a.png\"}]"));
        CoverMultiManager manager = new CoverMultiManager();
        // A damaged stored list still reaches updateCovers, and afterwards no cover holds at the
        // current time.
        manager.updateCovers(CoverMultiItem.parse("not json"));
        assertNull(manager.getCurrentCover(System.currentTimeMillis()));
    }
}
