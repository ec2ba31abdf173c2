/*
 * Passes each level-icon query straight to the static delegate and returns its answer unchanged.
 */
package com.bralefen.livespan.spankind.communication;

import com.bralefen.bean.UserLevelConfigType;

/**
 * Forwards to the app's delegate, which the application sets at start.
 */
public class UserLevelResHelper implements UserLevelResInterface {

    /**
     * Must be set before the first query; while it is null, every method throws a
     * NullPointerException.
     */
    public static UserLevelResInterface delegate;

    @Override
    public int getLevelIconRes(UserLevelConfigType config) {
        return delegate.getLevelIconRes(config);
    }

    @Override
    public int getLevelTextColor(int level) {
        return delegate.getLevelTextColor(level);
    }

    @Override
    public boolean isLevelTextShown(int level) {
        return delegate.isLevelTextShown(level);
    }
}
