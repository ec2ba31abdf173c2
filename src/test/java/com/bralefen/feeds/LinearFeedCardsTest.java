/*
 * Checks two rules of the linear feed lists on Robolectric views built over a plain Application.
 * The first is which card view a feed gets: resolveViewType picks a type and createFeedView builds
 * the view. The second is how the footer's praise button changes the shown count and the feed's
 * favorited flag. The praise test drives the footer through a listener whose answer the test
 * flips, so the same button is clicked before and after sign-in.
 */
package com.bralefen.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.ImageFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.bean.feed.TextFeed;
import com.bralefen.feeds.footer.LinearFooterView;
import com.bralefen.feeds.image.LinearImageView;
import com.bralefen.feeds.origindelete.LinearOriginDeleteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the linear feed lists rest on: which card a feed gets, and the praise button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinearFeedCardsTest {

    @Test
    public void aFeedGetsTheCardOfWhatItShows() {
        Application app = RuntimeEnvironment.getApplication();
        ImageFeed image = new ImageFeed();
        image.type = 3;
        ForwardFeed forward = new ForwardFeed();
        forward.type = 5;
        // The forward wraps the image feed, so its card is chosen from what the origin shows.
        forward.origin = image;
        ReplayFeed preparing = new ReplayFeed();
        preparing.type = 2;
        preparing.status = 1;

        assertTrue(cardFor(app, image) instanceof LinearImageView);
        assertTrue("a forward shows its origin's card", cardFor(app, forward) instanceof LinearImageView);
        // The same forward now has origin_deleted set while origin is still there, and the flag
        // alone turns its card into the origin-deleted view.
        forward.origin_deleted = true;
        assertTrue(cardFor(app, forward) instanceof LinearOriginDeleteView);
        assertTrue("a replay still being made", cardFor(app, preparing) instanceof LinearOriginDeleteView);
    }

    @Test
    public void aPraiseCountsOnlyWhenTheListenerSentIt() {
        TextFeed feed = new TextFeed();
        feed.relateid = "7";
        feed.praises = 4;
        LinearFooterView footer = new LinearFooterView(RuntimeEnvironment.getApplication());
        // Binding comes before the listener is set; the count shown starts from praises, 4.
        footer.bindFeed(feed, 0, LinearShowConfig.DEFAULT);
        TextView praise = footer.findViewById(R.id.feeds_footer_praise);
        boolean[] signedIn = {false};
        footer.setListener(new PraiseOnly(signedIn));

        // The listener answers false here, so the click must leave both the count and the flag as
        // they were.
        praise.performClick();
        assertEquals("4", praise.getText().toString());
        assertFalse(feed.favorited);

        signedIn[0] = true;
        // Once the listener answers true, the count goes 4 to 5 and the flag is set; a second
        // click takes it back to 4.
        praise.performClick();
        assertEquals("5", praise.getText().toString());
        assertTrue(feed.favorited);
        praise.performClick();
        assertEquals("4", praise.getText().toString());
    }

    /**
     * Resolves the view type, then creates the view into a fresh FrameLayout with null as the last
     * argument; only the class of the returned view is checked.
     */
    private static View cardFor(Application app, BaseFocusFeed feed) {
        int type = FeedsAdapterUtils.resolveViewType(feed);
        return FeedsAdapterUtils.createFeedView(app, new android.widget.FrameLayout(app), type, null);
    }

    /** A footer listener that sends a praise only when signed in, as the app's does. */
    private static final class PraiseOnly implements LinearFooterView.Listener {
        /**
         * The test keeps the same array and flips its one slot after the listener is built.
         */
        private final boolean[] signedIn;

        PraiseOnly(boolean[] signedIn) {
            this.signedIn = signedIn;
        }

        /**
         * The footer only sees this return value; the other callbacks do nothing.
         */
        @Override public boolean onFavoriteClick(BaseFocusFeed feed, View view) { return signedIn[0]; }
        @Override public void onSayHelloClick(BaseFocusFeed feed, View view) { }
        @Override public void onMoreClick(BaseFocusFeed feed, View view) { }
        @Override public void onCommentClick(BaseFocusFeed feed, View view, int position) { }
        @Override public void onForwardClick(BaseFocusFeed feed, View view) { }
        @Override public void onPlayClick(BaseFocusFeed feed, View view) { }
    }
}
