package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.kailintv.xiaotuailiao.R;
import com.rallavel.lib.asocial.share.ShareManager;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * In a viewer's live room, where the operator has screen recording off: the more menu's 截屏
 * takes a shot of the room, whose thumbnail opens its preview with the share targets, and WeChat
 * gets the shot as an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomCaptureTest {

    @Test
    public void aShotOfTheRoomIsSharedToWeChat() throws Exception {
        operatorSets("{\"open\":0}");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        // The room counts as open once its player is playing and the anchor's name is on screen.
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 42"));
        Application app = RuntimeEnvironment.getApplication();

        WatchRoomRun.moreMenuItem(room, "截屏");
        PopupWindow[] thumbnail = new PopupWindow[1];
        // Stores the latest popup inside the lambda so the thumbnail can be clicked once the wait
        // is over.
        await(() -> tick() && (thumbnail[0] = shadowOf(app).getLatestPopupWindow()) != null && thumbnail[0].isShowing());
        // Saving the shot is reported by a toast before the thumbnail is used.
        assertEquals("截图已保存", ShadowToast.getTextOfLatestToast());
        Screens.picture(thumbnail[0].getContentView(), "target/room-shot.png");
        thumbnail[0].getContentView().performClick();

        // Screens.next returns the preview that the click on the thumbnail started.
        CapturePreviewActivity preview = Screens.next(CapturePreviewActivity.class);
        ViewPager pages = preview.findViewById(R.id.vz);
        assertEquals(1, pages.getAdapter().getCount());
        // The single page of the pager is its first child.
        ImageView page = (ImageView) pages.getChildAt(0);
        // the shot, cropped to the page, in place of the placeholder
        await(() -> tick() && page.getDrawable() != null && page.getDrawable().getIntrinsicHeight() == page.getHeight());
        Screens.picture(preview.getWindow().getDecorView(), "target/room-preview.png");
        GridView targets = preview.findViewById(R.id.dk1);
        ShareGridAdapter grid = (ShareGridAdapter) targets.getAdapter();
        // WeChat sits at index 1 among the share targets, the same place CapturePreviewShareTest
        // expects.
        assertEquals("微信", grid.getShareItem(1).label);
        grid.getView(1, null, targets).performClick();
        ShareInfo info = Screens.next(ShareFunctionActivity.class).getIntent().getParcelableExtra("share_info_extra");
        assertEquals(ShareManager.ShareChannel.WEIXIN, info.channel);
        // The share carries the shot alone, as an image.
        assertTrue(info.onlyImage);
    }

    /** Two live rooms, a viewer signed in, and the operator's screen recording setting. */
    @SuppressWarnings("unchecked")
    public static void operatorSets(String recording) throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 42", "anchor 43");
        StandInServers.signIn("viewer 42");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        synchronized (state) {
            ((Map<String, String>) state.getClass().getField("controls").get(state)).put("watch_record_screen_video_config", recording);
        }
    }
}
