/*
 * Walks from the home screen to the liked list and into a picture post's full-screen viewer, then
 * follows a goto/image link. LikedFeedListTest.post makes a two-picture post with the viewer
 * passed as its last argument. The test waits for the ImageCoverView to hold pictures, taps one,
 * and expects a PhotoBrowseDialog showing 2/2 that back closes. The link resolves to
 * ActivityPictureDetail, which must start a screen carrying the post id as relateid and finish
 * itself.
 */
package com.bralefen.main.feed.photobrowse;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.feeds.LikedFeedListTest;
import com.bralefen.feeds.image.ImageCoverView;
import com.bralefen.feeds.watched.WatchedFeedActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.picturecreate.ActivityPictureDetail;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A tap on a picture of a picture post (here in the liked list) shows the post's pictures full-screen on the
 * tapped one; back closes them. A picture link (goto/image) opens its dynamic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoBrowseTest {

    @Test
    public void aTappedPictureShowsFullScreenAndAPictureLinkOpensItsDynamic() throws Exception {
        StandInServers.start();
        String poster = StandInServers.createUser("poster98");
        String viewer = StandInServers.signIn("viewer98");
        // The viewer is the last argument, and the test then finds the post in that viewer's liked
        // list.
        String post = LikedFeedListTest.post(poster, "two views of the pier", List.of("/img/pier1.png", "/img/pier2.png"), viewer);

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.main_home_seen_icon_xpack).performClick();
        MyWatchHistoryActivity history = Screens.next(MyWatchHistoryActivity.class);
        Screens.tap(history, history.getString(R.string.watched_liked));
        WatchedFeedActivity liked = Screens.next(WatchedFeedActivity.class);
        ImageCoverView[] cover = new ImageCoverView[1];
        // Waits until the cover view is found and its picture layout has children, as the pictures
        // are added only after the list loads.
        await(() -> (cover[0] = RoomActivityBadgeTest.find(liked.getWindow().getDecorView(), ImageCoverView.class)) != null
                && cover[0].getImageLayout().getChildCount() > 0);
        ((ViewGroup) cover[0].getImageLayout().getChildAt(0)).getChildAt(1).performClick();
        PhotoBrowseDialog photos = (PhotoBrowseDialog) ShadowDialog.getLatestDialog();
        assertTrue(photos.isShowing());
        assertTrue(Screens.texts(photos.getWindow().getDecorView()).contains("2/2"));
        photos.onBackPressed();
        assertFalse(photos.isShowing());

        Intent picture = DeepLinkDispatchTest.follow("goto/image?imageid=" + post, ActivityPictureDetail.class.getName());
        Activity detail = Robolectric.buildActivity(ActivityPictureDetail.class, picture).setup().get();
        // The next intent is read right after setup with no wait, so ActivityPictureDetail must
        // start the dynamic's screen during setup.
        Intent dynamic = shadowOf(detail).getNextStartedActivity();
        assertEquals(post, dynamic.getStringExtra("relateid"));
        assertTrue(detail.isFinishing());
    }
}
