package com.bralefen.live.hd;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Rect;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.FaceUWidget;
import com.bralefen.video_render.widget.IWidget;
import com.bribenor.FaceUBaseSurface;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The anchor's face stickers: the FaceU effects the operator offers come down after the start; in his live the
 * anchor opens the tools' 萌颜, picks one sticker, then another: his camera's screen draws the one picked (the sticker
 * engine then refuses it without its licence). A viewer's penalty gift to someone else leaves his face alone; one to
 * him takes the sticker's place for its time, then the sticker is back; a face gift to him takes it too; 无 takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorFaceuTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorPicksStickersAndAPenaltyTakesTheirPlaceForItsTime() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor49f");
        List<Object> faceu = (List<Object>) LiveRun.live("faceu");
        for (String id : new String[] {"cat", "dog"}) {
            faceu.add(StandInServers.call("get").getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                    .getMethod("parseString", String.class).invoke(null, "{\"id\":\"" + id + "\"}"));
        }
        PrepareLiveActivity prepare = LiveRun.prepare();
        // the app checks its effect resources a few seconds after the start
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        String dir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator;
        await(() -> new File(dir + "cat/config.json").isFile() && new File(dir + "dog/config.json").isFile());
        HardLiveActivity live = LiveRun.start(prepare, "萌颜直播49");

        live.findViewById(R.id.ecj).performClick();
        LiveRun.popup().findViewById(R.id.c1o).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        LiveRun.text(picker.getWindow().getDecorView(), "cat").performClick();
        await(() -> (dir + "cat").equals(sticker(live, false)));
        Screens.picture(picker.getWindow().getDecorView(), "target/faceu-picker.png");
        LiveRun.text(picker.getWindow().getDecorView(), "dog").performClick();
        await(() -> (dir + "dog").equals(sticker(live, false)));
        // the engine was given the sticker and refused it: this build holds no licence of it
        assertEquals(dir + "dog", sticker(live, true));
        // his camera fills its view, the whole 720x1280 screen (the sticker, refused, has no area of its own to read)
        RenderTextureView view = live.findViewById(R.id.hard_live_camera);
        assertEquals(new Rect(0, 0, 720, 1280), view.getSurfaceRect());
        assertEquals(view.getSurfaceRect(), VideoRenderEngine.INSTANCE.getLiveWidget(uid).getViewportRect(view.getTargetSurface()));

        // a penalty to someone else, then a line after it: when the line shows, the penalty was passed by
        String giver = StandInServers.createUser("giver49");
        await(() -> round() && ((List<?>) StandInServers.link("members", live.getRoomId())).contains(uid));
        JSONObject penalty = new JSONObject().put("penalty", 1).put("ugly_time", 3).put("effectFaceU", 1)
                .put("effect", new JSONObject().put("ver", "ugly49"));
        gift(live, giver, StandInServers.createUser("other49"), new JSONObject(), penalty);
        StandInServers.link("sendToRoom", live.getRoomId(), giver, new JSONObject().put("type", 9).put("text", "看这里")
                .put("userinfo", new JSONObject().put("uid", giver).put("nickname", "giver49")).toString());
        await(() -> round() && LiveRun.text(live.getWindow().getDecorView(), "giver49 看这里") != null);
        assertEquals(dir + "dog", sticker(live, false));
        gift(live, giver, uid, new JSONObject(), penalty);
        await(() -> round() && (dir + "ugly49").equals(sticker(live, false)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> (dir + "dog").equals(sticker(live, false)));
        Screens.picture(live.getWindow().getDecorView(), "target/faceu-live.png");

        // a face gift to him goes on his face too
        gift(live, giver, uid, new JSONObject().put("effectGift", 1), new JSONObject().put("effectFaceU", 1)
                .put("effect", new JSONObject().put("ver", "kiss49")));
        await(() -> round() && (dir + "kiss49").equals(sticker(live, false)));

        LiveRun.text(picker.getWindow().getDecorView(), "无").performClick();
        await(() -> sticker(live, false) == null);
    }

    /** A viewer's gift to receiver through the room, with the given property and its Android effect. */
    private static void gift(HardLiveActivity live, String giver, String receiver, JSONObject property, JSONObject effect)
            throws org.json.JSONException {
        StandInServers.link("sendToRoom", live.getRoomId(), giver, new JSONObject().put("type", 30)
                .put("sender", new JSONObject().put("uid", giver).put("nickname", "giver49"))
                .put("receiver", new JSONObject().put("uid", receiver))
                .put("giftinfo", new JSONObject().put("giftid", "g49").put("giftname", "丑脸").put("relativeInfo", new JSONObject()
                        .put("property", property.put("property_android", effect)))).toString());
    }

    /** Runs the services the app started and the live screen's ticks; true to go on waiting. */
    private static boolean round() {
        LiveRun.runStartedServices();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The face sticker the live's camera screen draws (refused: only one the engine turned down), or null. */
    private static String sticker(HardLiveActivity live, boolean refused) {
        try {
            List<IWidget> widgets = new ArrayList<>(((RenderTextureView) live.findViewById(R.id.hard_live_camera)).getTargetSurface().getWidgets());
            for (IWidget w : widgets) {
                if (w instanceof FaceUWidget && (!refused || ((FaceUBaseSurface) w.getSurface()).getState() == FaceUBaseSurface.STATE_ERROR)) {
                    Field path = FaceUWidget.class.getDeclaredField("faceUPath");
                    path.setAccessible(true);
                    return (String) path.get(w);
                }
            }
        } catch (java.util.ConcurrentModificationException | ReflectiveOperationException e) {
            return "";
        }
        return null;
    }
}
