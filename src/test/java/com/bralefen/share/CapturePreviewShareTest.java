/*
 * Checks the anchor's screenshot flow in a hard live room and shares the shot to WeChat. The test
 * plays the capture host's part itself: it hands each LiveFragment a blank bitmap the size of the
 * configured screen. It then follows the thumbnail popup to the preview and the share screen. The
 * helper started() drains Robolectric's queue of started intents to find the screen it needs.
 */
package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.StandInServers;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import com.rallavel.lib.asocial.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Screenshots in a room: the anchor's screenshot button captures the room; its thumbnail opens the capture
 * preview with the shot and the share targets, and WeChat gets the shot as an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CapturePreviewShareTest {

    @Test
    public void aScreenshotOfTheRoomOpensItsPreviewAndSharesToWeChat() throws Exception {
        StandInServers.signIn("anchor42");
        Application app = RuntimeEnvironment.getApplication();
        // Starts the live screen with the two extras it reads: a room title and an SN.
        Intent intent = new Intent(app, HardLiveActivity.class).putExtra("CONTENTS", "截屏直播").putExtra("SN", "sn42");
        HardLiveActivity live = Robolectric.buildActivity(HardLiveActivity.class, intent).setup().get();
        await(() -> live.getRoomId() != null);
        live.findViewById(R.id.bzt).performClick();
        // the camera's frame of the shot, as the capture host hands it to the live screen
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            // Only LiveFragment instances get the bitmap; 360×640 px matches the w360dp-h640dp
            // screen at the default density.
            if (f instanceof LiveFragment) {
                ((LiveFragment) f).onCaptureResult(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
            }
        }
        // The thumbnail appears as a popup after the shot is handled, so the test waits for the
        // latest popup to be showing.
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow thumbnail = shadowOf(app).getLatestPopupWindow();
        thumbnail.getContentView().performClick();

        // Robolectric does not launch started activities, so the preview is built from the intent
        // the thumbnail started.
        CapturePreviewActivity preview = Robolectric.buildActivity(CapturePreviewActivity.class,
                started(CapturePreviewActivity.class)).setup().get();
        // One page in the pager: the single shot.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vz)).getAdapter().getCount());
        GridView targets = preview.findViewById(R.id.dk1);
        ShareGridAdapter grid = (ShareGridAdapter) targets.getAdapter();
        // WeChat is expected at index 1 and 我的动态 as the last target.
        assertEquals("微信", grid.getShareItem(1).label);
        assertEquals("我的动态", grid.getShareItem(grid.getCount() - 1).label);
        // getView with no view to reuse builds the WeChat cell, and clicking it starts the share
        // screen.
        grid.getView(1, null, targets).performClick();

        ShareInfo info = started(ShareFunctionActivity.class).getParcelableExtra("share_info_extra");
        assertEquals(ShareManager.ShareChannel.WEIXIN, info.channel);
        assertTrue(info.onlyImage);
        live.finishLive();
    }

    /** The next screen of this class that the app started (others started meanwhile are passed over). */
    private static Intent started(Class<?> screen) {
        // A one-element array lets the lambda store what it finds.
        Intent[] found = new Intent[1];
        await(() -> {
            // Takes started intents in order and drops every one that does not match. It stops
            // once a match is found or the queue is empty; await calls it again until a match
            // appears.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as implicit ones, are passed over.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
