package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.kailintv.xiaotuailiao.R;

/**
 * The sound effect panel of the landscape live, at the screen's right edge: the presets of the
 * portrait menu in a column.
 */
public class LiveMusicEffectSidebar extends BaseSidebar {

    private final LinearLayout panel;

    public LiveMusicEffectSidebar(Activity activity) {
        super(activity);
        panel = new LinearLayout(activity);
        setContentView(panel);
    }

    /** Shows the panel at the right edge, the presets in a column; paused makes them read-only. */
    public void showSidebar(boolean landscape, boolean paused) {
        MusicLiveEffectMenu.fillEffects(panel, true, paused);
        showSidebar(activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }
}
