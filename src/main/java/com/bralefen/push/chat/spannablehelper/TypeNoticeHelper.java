/*
 * Turns notice-type chat messages into spans through ChatSpannableHelper's quote builders, each
 * using its own colour set. Several builders write into the message object first (text or
 * specifyColour), so the object is changed as a side effect. buildTextSpan writes slot 0 of the
 * static doubleYellowColors array, so that colour depends on the branch taken in the current call.
 * Some builders also update app state when the message concerns the current user: the stored fan
 * club data or the user's grade code.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAtPeople;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.chat.ChatSystemForbid;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.vip.VipMemberManager;
import com.qihoo.qchatkit.R;

import java.util.ArrayList;
import java.util.List;

public class TypeNoticeHelper {

    protected SpannableStringBuilder buildTextSpan(BaseChatText chat) {
        String text = chat.text;
        // Colour used for an author who is online in mystery mode.
        int schoolBadgerColor = AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_noble_mystery_color);
        if (chat.mAuthorBean != null && chat.mAuthorBean.member != null) {
            if (chat.mAuthorBean.isMysteryOnline()) {
                ChatSpannableHelper.doubleYellowColors[0] = schoolBadgerColor;
            } else {
                // VIP nickname colour for the author's grade, with chat_msg_yellow as the
                // fallback.
                ChatSpannableHelper.doubleYellowColors[0] = VipMemberManager.getInstance().getNicknameColor(chat.mAuthorBean.getGradeCode(), AppEnvLite
                        .getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow));
                // When the text begins with the nickname, the nickname is passed as a separate
                // quote, so "Tom hi" splits into "Tom" and " hi".
                if (text.startsWith(chat.mAuthorBean.nickname)) {
                    String quote = chat.mAuthorBean.nickname;
                    String content = text.substring(quote.length());
                    return ChatSpannableHelper.buildQuoteSpannable(chat, ChatSpannableHelper.isNotVipBean(chat.mAuthorBean), ChatSpannableHelper.doubleYellowColors, quote, content);
                }
            }
        } else {
            // Without an author or member data, slot 0 copies slot 1, so the whole text uses one
            // colour.
            ChatSpannableHelper.doubleYellowColors[0] = ChatSpannableHelper.doubleYellowColors[1];
        }
        return ChatSpannableHelper.buildQuoteSpannable(chat, ChatSpannableHelper.isNotVipBean(chat.mAuthorBean), ChatSpannableHelper.doubleYellowColors, text);
    }

    protected SpannableStringBuilder buildActiveNoticeSpan(ChatActiveNotice activeNotice) {
        // Only pos 2 gets the coloured quote span; any other pos returns the text uncoloured.
        if (activeNotice.pos == 2) {
            return ChatSpannableHelper.buildQuoteAtSpannable(activeNotice, ChatSpannableHelper.sharedNoticeColors, activeNotice.text);
        } else
            return new SpannableStringBuilder(activeNotice.text);
    }

    protected SpannableStringBuilder buildContributeRankSpan(ChatContributeRankInfo chat){
        // The 32dp indent is converted to pixels for the current screen density.
        return ChatSpannableHelper.buildQuoteIndentSpannable(chat, DisplayUtils.dip2px(32f), ChatSpannableHelper.yellowColors, chat.alertMsg);
    }

    protected SpannableStringBuilder buildEarningsSpan(ChatEarnings chat) {
        // chat.text is overwritten with the anchor description when the related id is the current
        // user; otherwise it gets the audience description.
        if (ChatJsonUtils.isSameUid(chat.mRelateId, UserUtilsLite.getUserId())) {
            chat.text = chat.anchorDescribe;
        } else {
            chat.text = chat.audienceDescribe;
        }
        return ChatSpannableHelper.buildQuoteAtSpannable(chat, ChatSpannableHelper.noticeColors, chat.text);
    }

    protected SpannableStringBuilder buildFansGroupLevelSpan(ChatFansGroupMemberLevel chatFansGroupMemberLevel) {
        SpannableStringBuilder spanString;
        // Club data is refreshed only when the message's author is the current user and a club
        // bean is present; it is stored under the club's anchor uid.
        if (chatFansGroupMemberLevel.mAuthorBean != null && TextUtils.equals(chatFansGroupMemberLevel.mAuthorBean.uid, UserUtilsLite.getUserId())) {
            if (chatFansGroupMemberLevel.mClubBean != null) {
                String relateUid = chatFansGroupMemberLevel.mClubBean.anchor_uid;
                FansGroupManager.getInstance().updateClub(relateUid, chatFansGroupMemberLevel.mClubBean);
            }
        }
        // When show_notice is 1, notice_text replaces the message text before building.
        if (chatFansGroupMemberLevel.show_notice == 1) {
            chatFansGroupMemberLevel.text = chatFansGroupMemberLevel.notice_text;
        }
        spanString = ChatSpannableHelper.buildQuoteAtSpannable(chatFansGroupMemberLevel, ChatSpannableHelper.noticeColors, chatFansGroupMemberLevel.text);
        return spanString;
    }

    protected SpannableStringBuilder buildLevelSpan(ChatLevel chatLevel) {
        // Type 36 rebuilds the text from a string resource filled with the verified name and the
        // level, and marks the name for its own colour. The text building reads mAuthorBean
        // without a null check, so these messages need an author.
        if (chatLevel.type == 36) {
            if (chatLevel.mAuthorBean != null && TextUtils.equals(chatLevel.mAuthorBean.uid, UserUtilsLite.getUserId())) {
                UserUtils.setGradeCode(chatLevel.mAuthorBean.getGradeCode());
            }
            chatLevel.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.q3, " ", chatLevel.mAuthorBean.getVerifiedName(), chatLevel.mAuthorBean.level);
            List<ChatAtPeople> specifyColours = new ArrayList<>();
            specifyColours.add(new ChatAtPeople(chatLevel.mAuthorBean.getVerifiedName(), AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color)));
            chatLevel.specifyColour = specifyColours;
        }
        return ChatSpannableHelper.buildQuoteAtSpannable(chatLevel, ChatSpannableHelper.noticeColors, chatLevel.text);
    }

    protected SpannableStringBuilder buildAnnouncementSpan(ChatLiveAnnouncement chatLiveAnnouncement) {
        // The announcement notice is inserted into a string resource template before quoting.
        String content = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ou, chatLiveAnnouncement.liveAnnouncement.notice);
        return ChatSpannableHelper.buildQuoteAtSpannable(chatLiveAnnouncement, ChatSpannableHelper.noticeColors, content);
    }

    protected SpannableStringBuilder buildNewAnchorGuideSpan(ChatNewAnchorGuide newAnchorGuide,boolean shareFlag) {
        SpannableStringBuilder spanString = null;
        int lineWidth = DisplayUtils.dip2px(71.5f);
        // Both branches indent by 71.5dp; shareFlag only chooses between noticeColors when true
        // and sharedNoticeColors when false.
        if(shareFlag){
            spanString = ChatSpannableHelper.buildQuoteIndentSpannable(newAnchorGuide, lineWidth, ChatSpannableHelper.noticeColors, newAnchorGuide.text);
        }else{
            spanString = ChatSpannableHelper.buildQuoteIndentSpannable(newAnchorGuide, lineWidth, ChatSpannableHelper.sharedNoticeColors, newAnchorGuide.text);
        }

        return spanString;
    }

    protected SpannableStringBuilder buildSystemForbidSpan(ChatSystemForbid systemForbid) {
        // The system name and the text are passed as separate pieces, with a space in front of the
        // text.
        return ChatSpannableHelper.buildQuoteAtSpannable(systemForbid, ChatSpannableHelper.blueYellowColors, systemForbid.sysname, " " + systemForbid.text);
    }
}
