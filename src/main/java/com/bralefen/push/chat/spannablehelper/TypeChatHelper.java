/*
 * Turns a received ChatMsg into a styled chat line of the form "nickname text". Both public
 * builders run the same pipeline: detect whether the message mentions the logged-in user at its
 * very start, strip that mention, then fill the shared static ChatSpannableHelper.tempColors array
 * from the author's official, membership and mystery state. Finally they pass everything to a
 * ChatSpannableHelper builder. Because tempColors is a single shared array, every call overwrites
 * all four entries before the builder reads them, so the colors must always be set immediately
 * before building.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.vip.VipMemberManager;
import com.qihoo.qchatkit.R;

public class TypeChatHelper {
    private String removeSelfAtPrefix(String messageText) {
        if (TextUtils.isEmpty(messageText)) {
            return messageText;
        }
        String myAtNick = "@" + UserUtilsLite.getUserNick();
        int myAtNickIndex = messageText.indexOf(myAtNick);
        if (myAtNickIndex == 0) {
            // The text is nothing but the mention, for example "@Ann". It returns null, and
            // callers then turn the null into "".
            if (messageText.length() == myAtNick.length()) {
                return null;
            }
            messageText = messageText.substring(myAtNick.length(), messageText.length());
        }
        return messageText;
    }

    /**
     * True only for a message received by a logged-in user whose text starts exactly with "@" plus
     * that user's current nickname. It uses the same test as removeSelfAtPrefix, so the two always
     * agree on what gets stripped.
     */
    private boolean isSelfAtMessage(String text, boolean isSender) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (isSender) {
            // I am the sender, so it's me who sent the message.
            return false;
        }
        if (!UserUtilsLite.isUserLogin()) {
            // Not logged in, so don't care if it's for me.
            return false;
        }
        String myAtNick = "@" + UserUtilsLite.getUserNick();
        int myAtNickIndex = text.indexOf(myAtNick);
        return myAtNickIndex == 0;
    }

    /**
     * A convenience wrapper that always keeps the author's nickname in front of the text.
     */
    public SpannableStringBuilder buildMessageText(ChatMsg messageData) {
        return buildChatMessage(messageData, true);
    }

    /**
     * Returns null only for a null message. Otherwise it always returns a styled line, even when
     * the text is empty. Passing containsMemberName=false drops the nickname prefix but still
     * applies the author-based colors.
     */
    public SpannableStringBuilder buildChatMessage(ChatMsg messageData, boolean containsMemberName) {

        if (messageData == null) {
            return null;
        }

        boolean isSelfAtMessage = isSelfAtMessage(messageData.text, messageData.isSender);
        String newText = messageData.text;
        if (isSelfAtMessage) {
            newText = removeSelfAtPrefix(newText);
        }

        // This covers null or empty text, including a message that was only the self-mention. It
        // guarantees the builders below never receive null.
        if (TextUtils.isEmpty(newText)) {
            newText = "";
        }

        String authorNick = "";
        if (messageData.mAuthorBean != null) {
            authorNick = messageData.mAuthorBean.getVerifiedName();
            if (TextUtils.isEmpty(authorNick)) {
                authorNick = "";
            }
        }
        int noble_mystery_color = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_noble_mystery_color);
        int notice_color = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_notice_color);
        // The highlight color is looked up even without an author, using an empty grade code. That
        // gives index 0 a value in the non-official branch.
        int noble_gradeColor = VipMemberManager.getInstance().getNicknameHighlightColor(messageData.mAuthorBean != null ? messageData.mAuthorBean.getGradeCode() : "");
        // Official authors get the notice color on all four slots. Everyone else starts with the
        // grade highlight on the name (slot 0) and white on slots 1–3.
        boolean isOfficialRoom = (messageData.mAuthorBean != null && messageData.mAuthorBean.verifiedinfo != null && messageData.mAuthorBean.verifiedinfo.official);
        if (isOfficialRoom) {
            ChatSpannableHelper.tempColors[3] = notice_color;
            ChatSpannableHelper.tempColors[2] = notice_color;
            ChatSpannableHelper.tempColors[1] = notice_color;
            ChatSpannableHelper.tempColors[0] = notice_color;
        } else {
            ChatSpannableHelper.tempColors[0] = noble_gradeColor;
            ChatSpannableHelper.tempColors[3] = Color.WHITE;
            ChatSpannableHelper.tempColors[2] = Color.WHITE;
            ChatSpannableHelper.tempColors[1] = Color.WHITE;
            // Only members override the white slots with their grade's chat font color. Members
            // who are online in mystery mode then have all four slots replaced by the mystery
            // color, so mystery takes priority over grade.
            if (messageData.mAuthorBean != null && messageData.mAuthorBean.member != null) {
                int gradeColor = VipMemberManager.getInstance().getChatFontColor(messageData.mAuthorBean.getGradeCode());
                ChatSpannableHelper.tempColors[3] = gradeColor;
                ChatSpannableHelper.tempColors[2] = gradeColor;
                ChatSpannableHelper.tempColors[1] = gradeColor;
                if (messageData.mAuthorBean.isMysteryOnline()) {
                    ChatSpannableHelper.tempColors[0] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[3] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[2] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[1] = noble_mystery_color;
                }
            }
        }

        String spannableString = "";
        // The trailing space separates name and text. For example, nick "Bob" gives "Bob ", a
        // prefix of length 4.
        if (containsMemberName) {
            spannableString = authorNick + " ";
        }

        // For a self-mention, slot 1 is switched to the at-name color after all the branches above
        // have run. A fixed string resource is then passed as the segment between the prefix and
        // the stripped text.
        if (isSelfAtMessage) {
            int atNameColor = BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_at_name_color);
            ChatSpannableHelper.tempColors[1] = atNameColor;
            String firstPart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.p2);
            return ChatSpannableHelper.buildPlainSpannable(ChatSpannableHelper.tempColors, spannableString, firstPart, newText, null);
        }

        // The prefix length (for example, 4 for "Bob ") is passed as an offset alongside the
        // at-name color. When containsMemberName is false, the offset is 0.
        return ChatSpannableHelper.buildColoredText(messageData, BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_at_name_color), spannableString.length(), ChatSpannableHelper.tempColors, spannableString, newText, null);

    }

    /**
     * Repeats buildChatMessage's logic with the nickname prefix always included. Some resources
     * are read through AppEnvLite's context instead of BaseApplication's. Any change to the color
     * rules must be made in both methods to keep them matching.
     */
    public SpannableStringBuilder buildNamedMessage(ChatMsg msg) {
        if (msg == null) {
            return null;
        }

        boolean isSelfAtMessage = isSelfAtMessage(msg.text, msg.isSender);
        String newText = msg.text;
        if (isSelfAtMessage) {
            newText = removeSelfAtPrefix(newText);
        }

        if (TextUtils.isEmpty(newText)) {
            newText = "";
        }

        String authorNick = "";
        if (msg.mAuthorBean != null) {
            authorNick = msg.mAuthorBean.getVerifiedName();
            if (TextUtils.isEmpty(authorNick)) {
                authorNick = "";
            }
        }

        int noble_gradeColor = VipMemberManager.getInstance().getNicknameHighlightColor(msg.mAuthorBean != null ? msg.mAuthorBean.getGradeCode() : "");
        int noble_mystery_color = AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_noble_mystery_color);
        int website_color = AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_notice_color);
        boolean isOfficialRoom = (msg.mAuthorBean != null && msg.mAuthorBean.verifiedinfo != null && msg.mAuthorBean.verifiedinfo.official);
        if (isOfficialRoom) {
            ChatSpannableHelper.tempColors[3] = website_color;
            ChatSpannableHelper.tempColors[2] = website_color;
            ChatSpannableHelper.tempColors[1] = website_color;
            ChatSpannableHelper.tempColors[0] = website_color;
        } else {
            ChatSpannableHelper.tempColors[0] = noble_gradeColor;
            ChatSpannableHelper.tempColors[3] = Color.WHITE;
            ChatSpannableHelper.tempColors[2] = Color.WHITE;
            ChatSpannableHelper.tempColors[1] = Color.WHITE;
            if (msg.mAuthorBean != null && msg.mAuthorBean.member != null) {
                int gradeColor = VipMemberManager.getInstance().getChatFontColor(msg.mAuthorBean.getGradeCode());
                ChatSpannableHelper.tempColors[3] = gradeColor;
                ChatSpannableHelper.tempColors[2] = gradeColor;
                ChatSpannableHelper.tempColors[1] = gradeColor;
                if (msg.mAuthorBean.isMysteryOnline()) {
                    ChatSpannableHelper.tempColors[0] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[3] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[2] = noble_mystery_color;
                    ChatSpannableHelper.tempColors[1] = noble_mystery_color;
                }
            }
        }


        String spannableString = authorNick + " ";

        if (isSelfAtMessage) {
            int atNameColor = BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_at_name_color);
            ChatSpannableHelper.tempColors[1] = atNameColor;
            String firstPart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.p2);
            return ChatSpannableHelper.buildPlainSpannable(ChatSpannableHelper.tempColors, spannableString, firstPart, newText, null);
        }

        int colorIndex = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_at_name_color);
        return ChatSpannableHelper.buildColoredText(msg, colorIndex, spannableString.length(), ChatSpannableHelper.tempColors, spannableString, newText, null);
    }
}
