package com.bralefen.detail.sud;

import com.bralefen.user.UserUtilsLite;

/**
 * A game view model for the signed-in user, with the games in Chinese.
 */
public abstract class QuickStartGameViewModel extends BaseGameViewModel {
    @Override
    protected String getUserId() {
        return UserUtilsLite.getUid();
    }

    @Override
    protected String getLanguageCode() {
        return "zh-CN";
    }
}
