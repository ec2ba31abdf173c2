package com.bralefen.views.userlevel;

import android.graphics.Color;

import com.bralefen.bean.UserLevelConfigType;
import com.bralefen.livespan.spankind.communication.UserLevelResInterface;
import com.kailintv.xiaotuailiao.R;

/**
 * The app's level icons for chat lines: grey for an official account, red from level 30, green
 * below; no icon for a mystery user. The level number is white and shows from level 1.
 */
public class UserLevelResInterfaceImpl implements UserLevelResInterface {

    private static final UserLevelResInterfaceImpl INSTANCE = new UserLevelResInterfaceImpl();

    public static UserLevelResInterfaceImpl getInstance() {
        return INSTANCE;
    }

    private UserLevelResInterfaceImpl() {
    }

    @Override
    public int getLevelIconRes(UserLevelConfigType config) {
        if (config == null || config.visible) {
            return -1;
        }
        if (config.enabled) {
            return R.drawable.ui_level_icon_official;
        }
        return config.level >= 30 ? R.drawable.ui_level_icon_high : R.drawable.ui_level_icon;
    }

    @Override
    public int getLevelTextColor(int level) {
        return Color.WHITE;
    }

    @Override
    public boolean isLevelTextShown(int level) {
        return level > 0;
    }
}
