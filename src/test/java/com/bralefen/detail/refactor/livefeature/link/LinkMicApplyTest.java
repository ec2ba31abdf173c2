package com.bralefen.detail.refactor.livefeature.link;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.user.UserUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 70, a viewer applies to link mic with the anchor: the room's page asks for the apply view;
 * while the link libraries are missing their download is offered instead; once they are there the
 * viewer picks video and the page gets the choice back under its callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkMicApplyTest {

    @Test
    public void theViewerAppliesWithVideoOnceTheLinkFilesAreThere() throws Exception {
        AppStartRun.launch();
        String anchor = StandInServers.createUser("anchor70");
        StandInServers.signIn("viewer70");
        UserUtils.setRealnameStatus(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiPkGroup group = new MultiPkGroup();
        group.setLive(false);
        group.bindActivity(room, 170);
        group.initData(anchor, "live70", anchor);
        MultiViewModel pages = group.getViewModel();
        JSONObject ask = new JSONObject().put("liveId", "live70");

        pages.dispatchBridgeCall("showLinkApplyView", "cb70", ask);
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadIndicatorDialog);

        for (String name : FilesWishList.ALL) {
            try (FileOutputStream out = new FileOutputStream(new File(DynamicLoaderMgr.getInstance().getLoadPath(), name))) {
                out.write(1);
            }
        }
        pages.dispatchBridgeCall("showLinkApplyView", "cb70", ask);
        await(() -> room.getSupportFragmentManager().findFragmentByTag("previewlink") != null);
        PreviewLiveDialog preview = (PreviewLiveDialog) room.getSupportFragmentManager().findFragmentByTag("previewlink");
        ViewGroup root = (ViewGroup) preview.getView();
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        root.getChildAt(2).performClick();

        JSBridgeBean answer = pages.getApplyResult().getValue();
        assertEquals("cb70", answer.getCallback());
        assertEquals("video", answer.getResult().getString("mode"));
        await(() -> room.getSupportFragmentManager().findFragmentByTag("previewlink") == null);
    }
}
