/*
 * Maps a PK participant's numeric state to a status string and an active flag, then applies them
 * to a status TextView and an avatar view. buildStatus holds the only mapping; getStatusText and
 * isStatusActive each call it, so bindStatus builds and logs the status twice.
 */
package com.bralefen.lashou.view;

import android.widget.TextView;

import com.bralefen.lashou.bean.LashouSubscriptPKBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

class PKStatusSetting {

    static class PKStatus {
        private boolean active;
        private String text;
    }

    private static String getStatusText(LashouSubscriptPKBean.UserInformation userInfo) {
        PKStatus status = buildStatus(userInfo);
        return status.text;
    }

    private static PKStatus buildStatus(LashouSubscriptPKBean.UserInformation userInfo) {
        PKStatus status = new PKStatus();
        // A null user yields the default status: inactive, with null text.
        if (userInfo == null) {
            return status;
        }
        // Only state 1 is active. States 0, 2 and 3 get their own strings, and any other state
        // leaves the text null and active false, so state 5 binds a null text.
        switch (userInfo.state) {
            case 0:
                status.active = false;
                status.text = StringUtils.getString(R.string.b0z);
                break;
            case 1:
                status.active = true;
                status.text = StringUtils.getString(R.string.b16);
                break;
            case 2:
                status.active = false;
                status.text = StringUtils.getString(R.string.b0t);
                break;
            case 3:
                status.active = false;
                status.text = StringUtils.getString(R.string.b0o);
                break;
            default:
                break;
        }
        LivingLog.info("lisi", "用户" + userInfo.nickname + "的状态是:" + userInfo.state + "对应结果是" + status.text);
        return status;
    }

    static boolean isStatusActive(LashouSubscriptPKBean.UserInformation userInfo) {
        if (userInfo == null) {
            return false;
        }
        PKStatus status = buildStatus(userInfo);
        return status.active;
    }

    static void bindStatus(PKSimpleDraweeView mAvatarUrl, TextView mStatus, LashouSubscriptPKBean.UserInformation userInfo) {
        // Any null argument skips binding and leaves both views unchanged.
        if (mAvatarUrl == null || mStatus == null || userInfo == null) {
            return;
        }
        String statusText = getStatusText(userInfo);
        mStatus.setText(statusText);
        boolean statusActive = isStatusActive(userInfo);
        mAvatarUrl.setGrayed(statusActive);
    }
}
