package com.bralefen.virtualimage;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.widget.TextView;
import com.bralefen.dialog.CustomDialogNew;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bralefen.dialog.CustomDialogNew;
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
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The virtual-image live: the app preloads the image archives the server lists (the shared
 * config, models, scene, actions); on the prepare screen the 形象 picker offers the anchor's own
 * image; he goes live as it, his image drawer shows it, and he wears parts a fan gave him (the server
 * keeps the new image); turning off the parts switch by mistake asks first.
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
        Screens.picture(prepare.getWindow().getDecorView(), "/tmp/virtual-live-prepare.png");
        Screens.picture(picker.getWindow().getDecorView(), "/tmp/virtual-live-picker.png");
        LiveRun.text(picker.getWindow().getDecorView(), "我的形象").performClick();

        HardLiveActivity live = LiveRun.start(prepare, "形象直播60");
        await(() -> ShadowDialog.getLatestDialog() instanceof VirtualLiveDialog);
        Dialog drawer = ShadowDialog.getLatestDialog();
        Screens.picture(live.getWindow().getDecorView(), "/tmp/virtual-live-live.png");
        Screens.picture(drawer.getWindow().getDecorView(), "/tmp/virtual-live-drawer.png");
        assertEquals(0, drawer.findViewById(R.id.exa).getVisibility());
        View page = drawer.getWindow().getDecorView();
        drawer.findViewById(R.id.ex5).performClick();
        // the list lays its rows out on the next frames
        await(() -> frame() && LiveRun.text(page, "fan60") != null);
        Screens.picture(page, "/tmp/virtual-live-list.png");

        // he taps the switch by mistake: asked to confirm, he keeps taking parts
        drawer.findViewById(R.id.eww).performClick();
        CustomDialogNew confirm = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertEquals("关闭此开关将不再接收他人赠送的服饰，确认关闭么", ((TextView) LiveRun.text(confirm.getWindow().getDecorView(),
                "关闭此开关将不再接收他人赠送的服饰，确认关闭么")).getText().toString());
        assertEquals("再想想", confirm.cancelButton.getText().toString());
        confirm.cancelButton.performClick();
        assertTrue(drawer.findViewById(R.id.eww).isSelected());

        // the fan's message: its two parts, the hat taken off, the coat worn
        ((View) LiveRun.text(page, "fan60").getParent().getParent()).performClick(); // the message's row
        RecyclerView parts = drawer.findViewById(R.id.exk);
        await(() -> frame() && parts.getChildCount() == 2);
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("收到的装扮", "fan60赠送给您", "重置", "穿戴")));
        parts.getChildAt(1).performClick();
        Screens.picture(page, "/tmp/virtual-live-wear.png");
        drawer.findViewById(R.id.exg).performClick();
        await(() -> "穿戴成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.picture(page, "/tmp/virtual-live-worn.png");
        synchronized (party) {
            String worn = ((Map<String, String>) party.getClass().getField("images").get(party)).get(uid);
            assertTrue(worn, worn.contains("coat_m2") && !worn.contains("hat_m3"));
            assertEquals(Arrays.asList("1"), party.getClass().getField("wornGifts").get(party));
            assertTrue(((java.util.Set<?>) party.getClass().getField("partsRefused").get(party)).isEmpty());
        }
        assertEquals(0, drawer.findViewById(R.id.exa).getVisibility());
    }

    /** A tenth of a second of the user's time passes (the screens draw their frames). */
    private static boolean frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return true;
    }
}
