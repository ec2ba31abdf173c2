package com.bralefen.music.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;

/**
 * The anchor's sound effect menu of the portrait live, at the bottom of the screen: the reverb
 * presets of the live's voice and music (none, KTV, concert, studio), the one in use marked. The
 * pick is kept in the preferences (live_music_effect); while the live is paused the menu only
 * shows the effect in use.
 */
public class MusicLiveEffectMenu extends Dialog {

    static final String PREF_EFFECT = "live_music_effect";
    static final String[] EFFECTS = {"原声", "KTV", "演唱会", "录音棚"};

    private final LinearLayout content;

    public MusicLiveEffectMenu(Activity activity) {
        super(activity, com.qihoo.qchatkit.R.style.UserMiniDialog);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(0xCC000000);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the menu; landscape lays the presets out in a column, paused makes them read-only. */
    public void showMenu(boolean landscape, boolean paused) {
        fillEffects(content, landscape, paused);
        show();
    }

    /** Fills the given panel with the presets (shared with the landscape sidebar). */
    public static void fillEffects(final LinearLayout panel, final boolean landscape, final boolean paused) {
        panel.removeAllViews();
        panel.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int current = PreferenceManagerLite.getInt(PREF_EFFECT, 0);
        int pad = DisplayUtils.dip2px(14);
        for (int i = 0; i < EFFECTS.length; i++) {
            final int index = i;
            TextView item = new TextView(panel.getContext());
            item.setText(EFFECTS[i]);
            item.setPadding(pad, pad, pad, pad);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(i == current ? Color.YELLOW : Color.WHITE);
            item.setEnabled(!paused);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManagerLite.putInt(PREF_EFFECT, index);
                    fillEffects(panel, landscape, paused);
                }
            });
            panel.addView(item);
        }
    }
}
