/*
 * Builds a share notice by passing the message and its text to ChatSpannableHelper with the shared
 * notice colours.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;

import com.bralefen.bean.chat.BaseChatText;

public class TypeShareNoticeHelper {

    public SpannableStringBuilder buildShareNoticeSpan(BaseChatText chatText) {
        return ChatSpannableHelper.buildQuoteAtSpannable(chatText, ChatSpannableHelper.sharedNoticeColors, chatText.text);
    }
}
