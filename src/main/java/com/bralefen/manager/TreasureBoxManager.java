package com.bralefen.manager;

import com.bralefen.bean.TreasureBoxBean;

/**
 * The share-award treasure boxes the signed-in user has not opened: pushes add to the counts
 * (copper, silver, golden), a new user starts from none. Silver and golden boxes animate the
 * room's box button, copper ones only put a red point on it.
 */
public class TreasureBoxManager {
    private static final TreasureBoxManager INSTANCE = new TreasureBoxManager();

    /** The counts; null until a box arrived. */
    public volatile TreasureBoxBean treasureBoxBean;

    public static TreasureBoxManager getInstance() {
        return INSTANCE;
    }

    /** A new user signed in: no boxes yet, and the rooms are told. */
    public void refresh() {
        treasureBoxBean = null;
        EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
    }

    /** Back in a room: the room shows the counts as they are now. */
    public void resume() {
        EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
    }

    public boolean hasDynamicNew() {
        TreasureBoxBean b = treasureBoxBean;
        return b != null && (b.golden > 0 || b.silver > 0);
    }

    public boolean hasStaticNew() {
        TreasureBoxBean b = treasureBoxBean;
        return b != null && b.copper > 0;
    }

    /** The animation (an asset of the app) of the best box waiting. */
    public String getDynamicUrl() {
        TreasureBoxBean b = treasureBoxBean;
        if (b != null && b.golden > 0) {
            return "treasure_box_golden.json";
        }
        return "treasure_box_silver.json";
    }
}
