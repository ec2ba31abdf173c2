/*
 * Checks which text becomes the left-corner label of a grid cell made from a replay feed parsed
 * from JSON. Each case builds a ReplayFeed, turns it into a feed item and then a grid view model,
 * and reads that label. A remark is stored before the cases, so each case tests whether the remark
 * wins.
 */
package com.bralefen.staggeredfeed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.staggeredfeed.sub.feed.ShowConfig;
import com.bralefen.user.UserRemarkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The title of a feed cell in the channel grids: a game's own title, else the author's remark,
 * else the author's name; a mystery-online author is shown by name only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedCellTitleTest {

    @Before
    public void setUp() {
        // Before each test, code that reads AppEnvLite.appContext gets the Robolectric
        // application.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aCellIsTitledByGameTitleRemarkOrName() throws Exception {
        // The remark is keyed by uid 7019, which is the author uid in all three cases.
        UserRemarkUtils.putAllRemarks(Map.of("7019", "Big sister"));
        // With game true, the feed's own title "Speedrun" wins even though a remark exists.
        assertEquals("Speedrun", title(replay("{\"uid\":\"7019\",\"nickname\":\"Ann\"}", true)));
        assertEquals("Big sister", title(replay("{\"uid\":\"7019\",\"nickname\":\"Ann\"}", false)));
        // A member with mystery_online true is shown by nickname "Ann", not by the stored remark.
        assertEquals("Ann", title(replay("{\"uid\":\"7019\",\"nickname\":\"Ann\",\"member\":{\"mystery_online\":true}}", false)));
    }

    private static ReplayFeed replay(String author, boolean game) throws Exception {
        // The author text is spliced in raw, so it must be a complete JSON object; the feed's
        // relateid and title stay fixed.
        return ReplayFeed.fromJSON(new JSONObject("{\"author\":" + author
                + ",\"feed\":{\"relateid\":\"r7019\",\"title\":\"Speedrun\",\"game\":" + game + "}}"));
    }

    private static String title(BaseFocusFeed feed) {
        BaseFeedItem item = GetStaggeredLivesUseCaseKt.toFeedItem(feed, false);
        // Only the left-corner text of the built view model is read.
        return StaggeredFeedAdapterKt.createFeedGridViewModel(item, false, ShowConfig.DEFAULE_SHOWCONFIG, false, 2)
                .getLeftCornerText().toString();
    }
}
