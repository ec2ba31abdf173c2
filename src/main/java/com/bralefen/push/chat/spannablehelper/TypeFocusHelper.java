/*
 * Builds the chat lines announcing that one user followed another, plus an anonymous variant.
 * Nicknames are shortened to a display width of 11, where non-ASCII characters count double. The
 * message text is overwritten with a string resource chosen by case. The shared static
 * whiteYellowColors or yellowWhiteYellowColors array is filled and handed to
 * ChatSpannableHelper.buildQuoteSpannable. The arrays are static, so each call resets the entries
 * it uses right before building.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MysterySkinBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;

public class TypeFocusHelper {
    /**
     * Counts width as 1 for chars below 128 and 2 for all others. It remembers the position where
     * the running width first reaches maxLen, or maxLen+1 on a wide char. If the total exceeds
     * maxLen, it cuts there and appends "...".
     */
    private String ellipsizeByWidth(String text, int maxLen) {
        if (TextUtils.isEmpty(text)) return "";
        int count = 0;
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);
            if (item < 128) {
                count++;
            } else {
                count += 2;
            }
            // Worked example with maxLen 11. "abcdefghijklm" reaches 11 at i=10, and its total of
            // 13 becomes "abcdefghij...". Six wide chars reach 12 at i=5, because a wide char may
            // overshoot by one, so the result is the first five chars plus "...".
            if (maxLen == count ||
                    (item >= 128 && maxLen + 1 == count)) {
                index = i;
            }
        }
        // Text that fits is returned unchanged, and empty or null text yields "".
        if (count > maxLen) {
            return text.substring(0, index) + "...";
        }
        return text;
    }

    /**
     * Replaces textData.text with a fixed resource string, so the caller's object is changed. Slot
     * 0 colors the nickname and slot 1 colors the text.
     */
    protected SpannableStringBuilder buildAnonymousText(BaseChatText textData) {
        textData.text = AppEnvLite.getContext().getResources().getString(R.string.o_);
        String nickName = textData.mAuthorBean != null ? textData.mAuthorBean.getVerifiedName() : "";
        ChatSpannableHelper.whiteYellowColors[0] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color);
        ChatSpannableHelper.whiteYellowColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
        int noble_mystery_color = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_noble_mystery_color);
        // Members in mystery mode show their mystery skin nickname when one is set, in the mystery
        // color. Other members get their grade nickname color, with the quote name color as the
        // fallback.
        if (textData.mAuthorBean != null && textData.mAuthorBean.member != null) {
            if (textData.mAuthorBean.isMysteryOnline()) {
                MysterySkinBean gradeInfo = textData.mAuthorBean.member.high_mystery_man_skin_info;
                if (gradeInfo != null && !TextUtils.isEmpty(gradeInfo.nick_name)) {
                    nickName = textData.mAuthorBean.member.high_mystery_man_skin_info.nick_name;
                }
                ChatSpannableHelper.whiteYellowColors[0] = noble_mystery_color;
            } else {
                int gradeColor = VipMemberManager.getInstance().getNicknameColor(textData.mAuthorBean.getGradeCode(), AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color));
                ChatSpannableHelper.whiteYellowColors[0] = gradeColor;
            }
        }
        return ChatSpannableHelper.buildQuoteSpannable(textData, ChatSpannableHelper.isNotVipBean(textData.mAuthorBean), ChatSpannableHelper.whiteYellowColors, nickName, " " + textData.text);
    }

    /**
     * The branches are checked in order and the first match wins. If the followed user is the
     * current user, the line gets one resource string. Next comes the multi-follow case, then a
     * separate-room state, and finally the plain "A followed B" form.
     */
    protected SpannableStringBuilder buildFocusMessage(ChatFocus optionData) {
        String followerNick = optionData.mAuthorBean != null ? ellipsizeByWidth(optionData.mAuthorBean.getVerifiedName(), 11) : "";
        String followedNick = optionData.mFollowing != null ? ellipsizeByWidth(optionData.mFollowing.getVerifiedName(), 11) : "";

        // In the first three cases the followed nickname is not shown. Only the follower's name
        // and the text get colors: yellow then quote-name color.
        if (optionData.mFollowing != null && optionData.mFollowing.getUid().equals(UserUtilsLite.getUserId())) {
            optionData.text = AppEnvLite.getContext().getResources().getString(R.string.ob);
            ChatSpannableHelper.whiteYellowColors[0] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
            ChatSpannableHelper.whiteYellowColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color);
            return ChatSpannableHelper.buildQuoteSpannable(optionData, ChatSpannableHelper.isNotVipBean(optionData.mAuthorBean), ChatSpannableHelper.whiteYellowColors, followerNick, optionData.text);
        } else if (optionData.isFollowMult) {
            optionData.text = AppEnvLite.getContext().getResources().getString(R.string.oc);
            ChatSpannableHelper.whiteYellowColors[0] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
            ChatSpannableHelper.whiteYellowColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color);
            return ChatSpannableHelper.buildQuoteSpannable(optionData, ChatSpannableHelper.isNotVipBean(optionData.mAuthorBean), ChatSpannableHelper.whiteYellowColors, followerNick, optionData.text);
        } else if (ProomStateGetter.isInProom()) {
            optionData.text = AppEnvLite.getContext().getResources().getString(R.string.o_);
            ChatSpannableHelper.whiteYellowColors[0] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
            ChatSpannableHelper.whiteYellowColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color);
            return ChatSpannableHelper.buildQuoteSpannable(optionData, ChatSpannableHelper.isNotVipBean(optionData.mAuthorBean), ChatSpannableHelper.whiteYellowColors, followerNick, optionData.text);
        }

        // Only this fallback uses three colors and passes followedNick as the trailing segment.
        // The follower and followed names are yellow, and the connecting text uses the quote-name
        // color.
        optionData.text = AppEnvLite.getContext().getResources().getString(R.string.oa);
        ChatSpannableHelper.yellowWhiteYellowColors[0] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
        ChatSpannableHelper.yellowWhiteYellowColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color);
        ChatSpannableHelper.yellowWhiteYellowColors[2] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
        return ChatSpannableHelper.buildQuoteSpannable(optionData, ChatSpannableHelper.isNotVipBean(optionData.mAuthorBean), ChatSpannableHelper.yellowWhiteYellowColors, followerNick, optionData.text, followedNick);

    }

}
