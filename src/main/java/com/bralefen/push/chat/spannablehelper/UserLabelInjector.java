/*
 * Appends a join's entry label, in a fixed colour, to a join text that has already been built, but
 * only when the join relates to the current user. isInLink picks mLargeChatText or mChatText. The
 * builder is changed in place, so each call appends the label again.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.user.UserUtilsLite;

class UserLabelInjector {
    private static int labelColor = Color.parseColor("#F78539");

    static void injectLabel(boolean isInLink, ChatJoinQuit join) {
        if (join.userEntryLabel == null) {
            return;
        }
        if (!ChatJsonUtils.isSameUid(join.mRelateId, UserUtilsLite.getUserId())) {
            return;//关联用户不是当前用户
        }
        SpannableStringBuilder chatText;
        if (isInLink) {
            chatText = join.mLargeChatText;
        } else {
            chatText = join.mChatText;
        }
        // If that text has not been built yet, nothing is appended, so this must run after the
        // join text exists.
        if (TextUtils.isEmpty(chatText)) {
            return;
        }
        try {
            // The span starts at the old length and includes the added space: a 10-character text
            // with the label "VIP" is coloured from 10 to 14.
            int start = chatText.length();
            ChatJoinQuit.UserEntryLabel label = join.userEntryLabel;
            chatText.append(" " + label.label);
            int end = chatText.length();
            ForegroundColorSpan span = new ForegroundColorSpan(labelColor);
            // Any exception from appending or span setting is ignored, and the text keeps whatever
            // was already appended.
            chatText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
        }
    }
}
