package com.bralefen.virtualimage;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 60, the virtual-image live: the app preloads the image archives the server lists (the shared
 * config, models, scene, actions); on the prepare screen the 形象 picker offers the anchor's own
 * image; he goes live as it and his image drawer shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VirtualLiveTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorGoesLiveAsHisOwnImage() throws Exception {
        String fan = StandInServers.createUser("fan60");
        String uid = LiveRun.verifiedAnchor("anchor60");
        Object party = StandInServers.call("get").getClass().getField("party").get(StandInServers.call("get"));
        synchronized (party) {
            Map<String, List<String>> figures = (Map<String, List<String>>) party.getClass().getField("figures").get(party);
            figures.put("M", new ArrayList<>(Arrays.asList("doll_m", "scene_show", "idle_m", "hair_m1")));
            figures.put("F", new ArrayList<>(Arrays.asList("doll_f", "scene_show", "idle_f", "hair_f1")));
            ((Map<String, String>) party.getClass().getField("images").get(party)).put(uid,
                    "{\"id\":\"60\",\"gender\":\"M\",\"uid\":\"" + uid + "\",\"wears\":[\"hair_m1\"]}");
            // a fan gave him two parts
            ((List<String[]>) party.getClass().getField("partGifts").get(party)).add(new String[] {fan, uid, "coat_m2", "hat_m3"});
        }
        // this phone renders OpenGL ES 3
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);

        PrepareLiveActivity prepare = LiveRun.prepare();
        // in the background the app has unpacked the archives' shared config
        await(() -> VirtualCommonManager.getInstance().getMaleBean() != null);
        prepare.findViewById(R.id.uk).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        await(() -> LiveRun.text(picker.getWindow().getDecorView(), "我的形象") != null);
        assertEquals(Arrays.asList("关闭", "视频直播", "语音直播", "我的形象"), Screens.texts(picker.getWindow().getDecorView()));
        Screens.picture(prepare.getWindow().getDecorView(), "/tmp/job60-prepare.png");
        Screens.picture(picker.getWindow().getDecorView(), "/tmp/job60-picker.png");
        LiveRun.text(picker.getWindow().getDecorView(), "我的形象").performClick();

        HardLiveActivity live = LiveRun.start(prepare, "形象直播60");
        await(() -> ShadowDialog.getLatestDialog() instanceof VirtualLiveDialog);
        Dialog drawer = ShadowDialog.getLatestDialog();
        Screens.picture(live.getWindow().getDecorView(), "/tmp/job60-live.png");
        Screens.picture(drawer.getWindow().getDecorView(), "/tmp/job60-drawer.png");
        assertEquals(0, drawer.findViewById(R.id.exa).getVisibility());
    }
}
