package com.bralefen.detail.refactor.livefeature.gift;

import android.text.TextUtils;

import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Gift helpers of the rooms: the gift whose effect is playing now (kept so that a failed effect
 * download can be reported with it), turning a gift message or a world red packet into a gift to
 * play full screen, and whether a gift has a big effect.
 */
public class GiftUtil {
    private static volatile ChatGift currentGift;
    private static volatile String currentAnimUrl;
    /** Whether a hard (device) live shows png gifts; the prepare screen sets it from the server switch. */
    private static volatile boolean showPngGift = true;

    public static void setShowPngGift(boolean show) {
        showPngGift = show;
    }

    public static void setCurrentGift(ChatGift gift) {
        currentGift = gift;
    }

    public static void setCurrentAnimUrl(String url) {
        currentAnimUrl = url;
    }

    /** A failure while the current gift's effect played; code tells the step that failed. */
    public static void reportFailure(int code) {
        report(code, null, null);
    }

    /** A failure of the effect resource of version ver (e.g. its download), code tells the step. */
    public static void reportEvent(int code, String ver) {
        report(code, ver, null);
    }

    /** A failed download of the effect resource ver; error is the downloader's status. */
    public static void reportDownloadError(int error, String ver) {
        report(-1, ver, String.valueOf(error));
    }

    private static void report(int code, String ver, String error) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtilsLite.getUid());
        ChatGift gift = currentGift;
        if (gift != null && gift.mGiftBean != null) {
            params.put("giftid", gift.mGiftBean.giftid);
            params.put("giftname", gift.mGiftBean.giftname);
        }
        params.put("url", currentAnimUrl == null ? "" : currentAnimUrl);
        if (code >= 0) {
            params.put("code", String.valueOf(code));
        }
        if (!TextUtils.isEmpty(ver)) {
            params.put("ver", ver);
        }
        if (error != null) {
            params.put("errormsg", error);
        }
        ReportManager.reportEvent("gift_play_error", params);
    }

    /** The gift of a gift message (JSON text); null when the text is no JSON object. */
    public static ChatGift parseGift(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return ChatGift.createChatGift(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** A world red packet played as a full-screen red packet, in the skin the packet names. */
    public static ChatGift toChatGift(WorldRedPacketItemBean packet) {
        ChatGift gift = new ChatGift();
        gift.fullScreenType = ChatGift.FULL_SCREEN_REDPACKAGE;
        if (packet != null) {
            gift.roomId = packet.feedid;
            gift.mAuthorBean = packet.senderinfo;
            if (packet.ext != null) {
                gift.skinId = packet.ext.skinId;
            }
        }
        return gift;
    }

    /**
     * Whether gift's big effect plays on the room screen host: a screen already destroyed plays
     * none (every other big gift to it is queued and played, see BigGiftWrapper.addChatGift2).
     */
    public static boolean canPlay(ChatGift gift, BaseFragment host) {
        return isBigGift(gift) && host != null && !host.isFragmentDestroyed();
    }

    /** A gift whose send carries a big (full-screen) effect. */
    public static boolean isBigGift(ChatGift gift) {
        return gift != null && gift.mGiftBean != null && gift.mGiftBean.relativeInfo != null
                && gift.mGiftBean.relativeInfo.isSupportEffectGift();
    }
}
