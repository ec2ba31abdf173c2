/*
 * Styles locally generated tip lines by tip type, using one of two shared notice palettes via
 * ChatSpannableHelper.buildLeadingSpannable.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;

import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

public class TypeLocalHelper {

    protected SpannableStringBuilder buildLocalTipText(ChatLocalTips item, boolean bySelf) {
        switch (item.type) {
            // Type 11 appends peopleup after a resource string.
            case 11:
                String text = StringUtils.getString(R.string.ox) + " " + item.peopleup;
                return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.noticeColorsAlt, text);
            // Types 102 and -101 show item.text as is. Type -102 formats it into a resource
            // string. For both, bySelf picks noticeColorsAlt and other tips use newNoticeColors.
            case 102:
            case -101:
                if (bySelf) return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.noticeColorsAlt, item.text);
                else return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.newNoticeColors, item.text);
            case -102:
                String text2 = StringUtils.getString(R.string.ow, item.text);
                if (bySelf) return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.noticeColorsAlt, text2);
                else return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.newNoticeColors, text2);
            // Any other type shows item.text with noticeColorsAlt.
            default:
                return ChatSpannableHelper.buildLeadingSpannable(0, ChatSpannableHelper.noticeColorsAlt, item.text);
        }
    }
}
