package com.bralefen.detail.refactor.livefeature.link;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.prinono.zego.PlayView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 70, a viewer in an anchor's live room applies to link mic with the anchor: the room's page
 * asks its link group (as the watch screen binds it) for the apply view; while the link libraries
 * are missing their download is offered instead; once they are there the viewer picks video and
 * the page gets the choice back under its callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkMicApplyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theViewerAppliesWithVideoOnceTheLinkFilesAreThere() throws Exception {
        AppStartRun.launch();
        String anchor = StandInServers.createUser("anchor70");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        Object live = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "live70");
        String liveId = (String) live.getClass().getField("id").get(live);
        String viewer = StandInServers.signIn("viewer70");
        // the viewer's real name is verified: the room's profile refresh tells the app so
        Object users = standIns.getClass().getField("users").get(standIns);
        Object verified = users.getClass().getClassLoader().loadClass("com.google.gson.JsonObject").getConstructor().newInstance();
        Field names = users.getClass().getDeclaredField("realNames");
        names.setAccessible(true);
        synchronized (state) {
            ((Map<String, Object>) names.get(users)).put(viewer, verified);
        }
        UserUtils.setRealnameStatus(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveFeed feed = new LiveFeed();
        feed.relateid = liveId;
        feed.author = new AuchorBean();
        feed.author.uid = anchor;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumpUtils.jumpLiveActivity(list, "关注", "", feed, "focus", "", 0, null);
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // the room binds its link group once its play view is laid out, on its timers
        PlayView[] playView = new PlayView[1];
        await(() -> tick() && (playView[0] = find(room.getWindow().getDecorView())) != null && playView[0].multiPkGroup.getViewModel() != null);
        MultiViewModel pages = playView[0].multiPkGroup.getViewModel();
        JSONObject ask = new JSONObject().put("liveId", liveId);

        pages.dispatchBridgeCall("showLinkApplyView", "cb70", ask);
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadIndicatorDialog);

        for (String name : FilesWishList.ALL) {
            try (FileOutputStream out = new FileOutputStream(new File(DynamicLoaderMgr.getInstance().getLoadPath(), name))) {
                out.write(1);
            }
        }
        pages.dispatchBridgeCall("showLinkApplyView", "cb70", ask);
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("previewlink") != null);
        PreviewLiveDialog preview = (PreviewLiveDialog) room.getSupportFragmentManager().findFragmentByTag("previewlink");
        ViewGroup root = (ViewGroup) preview.getView();
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        root.getChildAt(2).performClick();

        JSBridgeBean answer = pages.getApplyResult().getValue();
        assertEquals("cb70", answer.getCallback());
        assertEquals("video", answer.getResult().getString("mode"));
        await(() -> room.getSupportFragmentManager().findFragmentByTag("previewlink") == null);
    }

    private static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private static PlayView find(View v) {
        if (v instanceof PlayView) {
            return (PlayView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PlayView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
