package com.bralefen.share;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * Reports a finished share, with the channel it went out on and what was shared.
 */
public class ShareStatisticHelper {

    public static void report(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        EventAgentWrapper.onShareSuccess(AppEnvLite.getContext(), shareInfo.channel2Towhere(), shareInfo.releateId,
                shareInfo.from, "", shareInfo.page, shareInfo.resourceType, shareInfo.roomId, shareInfo.origin_author);
    }
}
