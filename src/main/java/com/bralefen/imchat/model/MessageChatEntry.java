package com.bralefen.imchat.model;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.MsgChatCardFeedInfo;
import com.bralefen.imchat.bean.messagesub.MessageSubBean;
import com.engine.utils.JSONUtils;

import java.util.List;

/**
 * One row of a private chat: the stored message it shows (messageBean) with what the chat's
 * list needs to draw it, filled by ChatProcessUtil: who and when, the row's view type, whether a
 * time header shows, the parsed extras (gift, card, typed extra) and the contact's name and avatar.
 */
public class MessageChatEntry {
    public MessageBean messageBean;
    public long messageId;
    /** the message type (MessageBean's) */
    public int type;
    /** the list's view type, by direction and message type */
    public int viewType;
    public int status;
    public int errorCode;
    public String desc;
    public String content;
    public CharSequence spannableContent;
    /** text drawn in place of the content (tips, unsupported types) */
    public String displayText;
    public int textColor;
    public String uid;
    public String selfUid;
    public String url1;
    public String url2;
    public boolean isOutgoing;
    public boolean isRead;
    public long date;
    public String timeText;
    public boolean showTime;
    public long recallExpire;
    public int isShowGift;
    public String tail;
    public MessageSubBean subBean;
    public AuchorBean auchorBean;

    // the contact
    public String userid;
    public String verifiedName;
    public String avatar;
    public boolean isOfficial;
    public boolean isSensitive;
    public String sensitiveTips;

    // extras of some types
    public GiftBean giftBean;
    public String giftDesc;
    public CardInfo cardInfo;
    /** the tiles of the peer's posts on a chat card; none: the row stays hidden */
    public List<MsgChatCardFeedInfo> feedInfos;
    public float imageWidth;
    public float imageHeight;
    /** an image message's natural size, before the bubble is fitted to the screen */
    public com.bralefen.imchat.pickimage.ImageHelper.ImageParam imageParam;
    /** how far the upload of the user's own picture has got, in percent */
    public int picProgress;
    /** where the tappable word of a red-packet tip runs */
    public int redPacketStart;
    public int redPacketEnd;
    /** where the two links of a blocked or reported tip run */
    public int firstLinkStart;
    public int firstLinkEnd;
    public int secondLinkStart;
    public int secondLinkEnd;
    public VideoInfo videoInfo;
    public ImRedPacketBean redPacketBean;
    /** the clip of a voice message, from url1 and url2 */
    public AudioInfo audioInfo;
    public PKCardInfo pkCardInfo;
    public BeautifyTextInfo beautifyTextInfo;
    /** whether a received voice message was played */
    public boolean audioRead;
    /** 1: a gift tapped while another played, to play after it */
    public int pendingGift;

    // what some rows show besides the message
    public boolean showReply;
    public String replyContent;
    public boolean showExtra;
    public String extraContent;
    public String footerText;
    public boolean showStatus;
    public String statusText;
    public int giftOpenState;
    public int needOpenAnim;
    public String remark;
    public String giftExp;

    // the AI dream chat's answers
    public boolean fromAi;
    public int displayStyle;
    /** the part of an answer typed out so far */
    public CharSequence typedText;

    /** Whether the message is at most ms old. */
    public boolean isWithin(long ms) {
        return System.currentTimeMillis() - date <= ms;
    }

    /** Whether an answer is still being typed out. */
    public boolean isLoading() {
        return typedText != null && spannableContent != null && typedText.length() < spannableContent.length();
    }

    /** Reads the card of a card message from the message's text JSON; no JSON, no card. */
    public void parseCardInfo() {
        cardInfo = fromTextJson(CardInfo.class);
    }

    /** (Re)reads the clip of a voice message from url1 and url2, as they change when it is sent. */
    public void updateAudioInfo() {
        audioInfo = new AudioInfo(url1, url2);
    }

    /** Reads the PK card of a PK-battle letter from the message's text JSON. */
    public void parseDanceInvite() {
        pkCardInfo = fromTextJson(PKCardInfo.class);
    }

    /** Reads the styled parts of a styled text message from the message's text JSON. */
    public void parseArtistCard() {
        beautifyTextInfo = fromTextJson(BeautifyTextInfo.class);
    }

    /** Reads the words of a type 10 message's text JSON ("content") into the extra line. */
    public void parseTextJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            extraContent = new org.json.JSONObject(json).optString("content");
        } catch (org.json.JSONException e) {
            extraContent = null;
        }
    }

    private <T> T fromTextJson(Class<T> kind) {
        String json = messageBean == null ? null : messageBean.getTextjson();
        return TextUtils.isEmpty(json) ? null : JSONUtils.fromJson(kind, json);
    }
}
