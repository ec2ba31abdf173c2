package com.bralefen.detail.refactor.livefeature.link;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.pk.bean.PreviewLiveH5Bean;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;
import java.lang.reflect.Field;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A viewer in an anchor's live room applies to link mic with the anchor from the more
 * menu's 连麦 (the app fetched the link libraries at its start, the server offering every dynamic
 * file): without a verified real name he is sent to verify it; once verified (his Me tab reads it)
 * the link's apply view opens, he tries audio, then picks video, and the choice goes back as the
 * room's page would get it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkMicApplyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theViewerAppliesWithVideo() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor70", "anchor71");
        String viewer = StandInServers.signIn("viewer70");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object users = standIns.getClass().getField("users").get(standIns);
        Field names = users.getClass().getDeclaredField("realNames");
        names.setAccessible(true);
        Object verified = users.getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                .getMethod("parseString", String.class).invoke(null, "{\"isadult\":true}");
        JSONObject files = new JSONObject();
        for (String name : FilesWishList.ALL) {
            files.put(name, new JSONObject().put("url", StandInServers.start() + "/res/dynamic/" + name));
        }
        synchronized (state) {
            ((Map<String, String>) state.getClass().getField("controls").get(state))
                    .put("dynamic_loader_config", new JSONObject().put("files", files).toString());
        }
        Activity main = AppStartRun.launch();
        WatchesListActivity first = WatchRoomRun.openFirstRoom(main);
        await(() -> tick() && DynamicLoaderMgr.getInstance().isLoaded() && shown(first.getWindow().getDecorView()).contains("anchor70"));

        // without a verified real name he is sent to verify it
        WatchRoomRun.moreMenuItem(first, "连麦");
        assertEquals("未实名认证不能进行该操作哦！", ShadowToast.getTextOfLatestToast());
        ZhimaVerificationInputActivity verify = Screens.next(ZhimaVerificationInputActivity.class);
        Screens.picture(verify.getWindow().getDecorView(), "target/link-verify.png");
        verify.finish();
        synchronized (state) {
            ((Map<String, Object>) names.get(users)).put(viewer, verified);
        }
        // back in the home, his Me tab reads his verified name
        first.onBackPressed();
        main.findViewById(R.id.p6).performClick();
        await(() -> tick() && UserUtilsLite.isRealNameVerified());
        main.findViewById(R.id.p1).performClick();
        WatchesListActivity room = WatchRoomRun.openFirstRoom(main);
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor70"));

        WatchRoomRun.moreMenuItem(room, "连麦");
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("previewlink") != null);
        PreviewLiveDialog preview = (PreviewLiveDialog) room.getSupportFragmentManager().findFragmentByTag("previewlink");
        // its arguments as Android keeps them in the room's saved state: the preview comes back, a link
        Parcel parcel = Parcel.obtain();
        preview.requireArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle kept = parcel.readBundle(PreviewLiveH5Bean.class.getClassLoader());
        assertTrue(((PreviewLiveH5Bean) kept.getParcelable("data")).isLink());
        parcel.recycle();
        ViewGroup root = (ViewGroup) preview.getView();
        ViewGroup modes = (ViewGroup) root.getChildAt(1);
        modes.getChildAt(1).performClick();
        modes.getChildAt(0).performClick();
        Screens.picture(preview.getDialog().getWindow().getDecorView(), "target/link-apply.png");
        root.getChildAt(2).performClick();

        JSONObject choice = WatchRoomRun.playView(room).multiViewModel.getApplyResult().getValue().getResult();
        assertEquals("video", choice.getString("mode"));
        await(() -> tick() && room.getSupportFragmentManager().findFragmentByTag("previewlink") == null);
    }
}
