package com.bralefen.beauty;

import static com.bralefen.live.LiveRun.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import com.bralefen.baseui.R;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The beauty panel, from the prepare screen's beauty button: the engine chooser shows both engines and the one
 * in use; the anchor picks the basic one, opens its panel and sets smoothing and whitening; the reset item only asks
 * first; the panel's close button ("完成") closes it and the prepare screen shows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeautyPanelTest {

    @Test
    public void theAnchorPicksTheBasicEngineAndSetsTwoEffects() throws Exception {
        LiveRun.verifiedAnchor("anchor49");
        PrepareLiveActivity prepare = LiveRun.prepare();
        prepare.findViewById(com.kailintv.xiaotuailiao.R.id.pt).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View root = panel.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();

        // the engine chooser: both engines, the professional one in use at first; no list of another screen shows
        assertNotNull(text(root, "您当前正在使用：专业版"));
        View basic = root.findViewById(R.id.w1);
        assertTrue(text(basic, "普通版").getGlobalVisibleRect(new Rect()));
        assertTrue(text(root.findViewById(R.id.x1), "专业版").getGlobalVisibleRect(new Rect()));
        assertNull(text(basic, "加载失败，请检查网络"));

        basic.performClick();
        assertNotNull(text(root, "您当前正在使用：普通版"));
        assertTrue(BeautyEffectManager.Companion.getInstance().isBasicBeautyType());
        // a second tap on the engine in use opens its effects, over the chooser
        basic.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(root.findViewById(R.id.U0).isShown());
        assertTrue(text(root, "滤镜").getGlobalVisibleRect(new Rect()));

        ((View) text(root, "磨皮").getParent()).performClick();
        ((View) text(root, "美白").getParent()).performClick();
        assertTrue(BeautyEffectManager.Companion.getInstance().getSmooth() > 0f);
        assertTrue(BeautyEffectManager.Companion.getInstance().getWhiten() > 0f);

        // the reset item asks before it clears anything
        ((View) text(root, "无").getParent()).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(text(ask.getWindow().getDecorView(), "确认清除历史调整，还原默认值？"));
        ask.dismiss();
        assertTrue(BeautyEffectManager.Companion.getInstance().getSmooth() > 0f);

        ((View) text(root, "完成").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
        assertTrue(prepare.findViewById(com.kailintv.xiaotuailiao.R.id.ahl).isShown());
    }
}
