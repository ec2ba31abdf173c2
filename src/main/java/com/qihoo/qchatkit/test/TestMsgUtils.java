package com.qihoo.qchatkit.test;

import com.bralefen.utils.StringUtilsLite;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchat.model.AudioMeaasgeBody;
import com.qihoo.qchat.model.CardMessageBody;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.MessageBody;
import com.qihoo.qchat.model.NoticeImageAtBody;
import com.qihoo.qchat.model.TextMessageBody;

/**
 * The one-line brief of a group message that the conversation list shows.
 */
public class TestMsgUtils {

    /**
     * Text messages give their text, a red-packet tip its JSON (the list turns it into the tip's
     * words), other kinds their bracketed name. A received voice not yet played ends in "&1", which
     * the list shows in red.
     */
    public static String getLastMsgBrief(Message message) {
        if (message == null || message.getType() == null) {
            return "";
        }
        MessageBody body = message.getBody();
        switch (message.getType()) {
            case TXT:
            case AT:
            case BURST:
            case RED_BAG_TIP:
                return body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "";
            case IMAGE:
                return StringUtilsLite.getString(R.string.ayd);
            case VOICE: {
                String brief = StringUtilsLite.getString(R.string.ayf);
                boolean unplayed = message.getDirect() == Message.Direct.RECEIVE
                        && body instanceof AudioMeaasgeBody && !((AudioMeaasgeBody) body).isPlayed;
                return unplayed ? brief + "&1" : brief;
            }
            case GIFT:
                return StringUtilsLite.getString(R.string.ayc);
            case RED_BAG:
                return StringUtilsLite.getString(R.string.aye);
            case RECALL:
                return StringUtilsLite.getString(R.string.ax1);
            case NOTICE_IMAGE:
                return body instanceof NoticeImageAtBody ? ((NoticeImageAtBody) body).getNotice() : "";
            case CARD:
            case CARD_NEW:
                return body instanceof CardMessageBody ? ((CardMessageBody) body).getTitle() : "";
            case UNKONWN:
                return StringUtilsLite.getString(R.string.ayh);
            default:
                return StringUtilsLite.getString(R.string.ayi);
        }
    }
}
