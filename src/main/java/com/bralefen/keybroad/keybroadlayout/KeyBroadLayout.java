package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.keybroad.KeyBroadModuleSuitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The place under the edit field where a module's panel (emoji, title cards, ...) shows instead of
 * the soft keyboard. At most one module's panel shows at a time; a module that swaps its button's
 * background shows its "change" background while its panel is up.
 */
public class KeyBroadLayout extends FrameLayout {
    private final List<KeyBroadModuleSuitBean> modules = new ArrayList<>();
    private int showingIndex = -1;
    private int showingHeight;

    public KeyBroadLayout(Context context) {
        super(context);
    }

    public KeyBroadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModules(List<KeyBroadModuleSuitBean> list) {
        modules.clear();
        if (list != null) {
            modules.addAll(list);
        }
        reset();
    }

    /** Shows module index's panel, height pixels high, and hides every other module's panel. */
    public void show(int index, int height) {
        for (int i = 0; i < modules.size(); i++) {
            setShown(modules.get(i), i == index);
        }
        showingIndex = index;
        showingHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
    }

    /** Hides every module's panel and this place, and gives the buttons back their backgrounds. */
    public void reset() {
        for (KeyBroadModuleSuitBean module : modules) {
            setShown(module, false);
        }
        showingIndex = -1;
        showingHeight = 0;
        setVisibility(GONE);
    }

    private void setShown(KeyBroadModuleSuitBean module, boolean shown) {
        View panel = module.getKeyBroadChildrenLayout();
        if (panel != null) {
            panel.setVisibility(shown ? VISIBLE : GONE);
        }
        View button = module.getOnclickView();
        if (button != null && module.isChange()) {
            int background = shown ? module.getChangeBackground() : module.getOriginBackground();
            if (background != 0) {
                button.setBackgroundResource(background);
            }
        }
    }

    /** The index of the module whose panel shows, -1 when none does. */
    public int getShowingIndex() {
        return showingIndex;
    }

    /** The height of the panel that shows, 0 when none does. */
    public int getShowingHeight() {
        return showingHeight;
    }
}
