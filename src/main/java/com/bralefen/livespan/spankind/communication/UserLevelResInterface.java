package com.bralefen.livespan.spankind.communication;

import com.bralefen.bean.UserLevelConfigType;

/**
 * The level icons' resources, which the app supplies.
 */
public interface UserLevelResInterface {
    /** The level icon's drawable; -1 for none. */
    int getLevelIconRes(UserLevelConfigType config);

    /** The colour of the level number. */
    int getLevelTextColor(int level);

    boolean isLevelTextShown(int level);
}
