package com.bralefen.detail.refactor.livefeature.redpacket;

import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The line a room's popularity red packet shows under its icon, by the packet's status (as the room reads
 * them): 1 counting down, 2 raining, 20 all drawn, anything else nothing. The anchor can't grab the packets of the
 * own room, so while it rains the anchor sees the packet's amount instead of the call to grab.
 */
public class RedPacketHelper {

    public static String getStatusText(RenqiRedPacketInfo info, boolean isHost) {
        if (info == null) {
            return "";
        }
        switch (info.status) {
            case 1:
                return info.getLeftTimeStr();
            case 2:
                return isHost ? StringUtils.getString(R.string.bcz, String.valueOf(info.amount)) : StringUtils.getString(R.string.cbf);
            case 20:
                return StringUtils.getString(R.string.d8o);
            default:
                return "";
        }
    }
}
