/*
 * Builds the coloured chat text for join messages. Member joins go from createJoinSpan or
 * createJoinSpanWithTag into buildJoinSpan, which asks ChatSpannableHelper for either a clickable
 * or a plain join message depending on where the join came from. Tourist joins go from
 * createTouristJoinSpan into buildTouristLabelSpan, which joins the nickname and a label and
 * colours them as two parts. Both paths return null when the data they need is missing.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeMemberJoinHelper {

    private SpannableStringBuilder buildTouristLabelSpan(ChatJoinQuit.TouristUserLabel tous) {
        if (tous == null) {
            return null;
        }
        SpannableStringBuilder spanString = null;
        String nickname = tous.nickname;
        String label = null; //获取标签
        if (TextUtils.isEmpty(nickname)) {
            return spanString;
        } else if (ChatJsonUtils.isSameUid(tous.userid, UserUtilsLite.getUserId())) {
            label = tous.authorLabel;
        } else {
            label = tous.userLabel;
        }
        // An empty label gives null even when a nickname exists, so nothing is shown for that
        // tourist.
        if (!TextUtils.isEmpty(label)) {
            // Each '#' becomes a space, so "a#b" is displayed as "a b".
            label = label.replace("#", " "); //转换分隔符
            //需要显示的词，每一个词作为一个String元素放入该列表中
            List<String> list = new ArrayList<>();
            // The empty prefix leaves the nickname followed by one space, so "Tom" with label "a
            // b" gives the text "Tom a b".
            list.add(StringUtils.format("%s%s%s", "", nickname, " "));
            list.add(label);
            StringBuilder destStr = new StringBuilder();
            for (int i = 0, size = list.size(); i < size; i++) {
                destStr.append(list.get(i));
            }
            spanString = new SpannableStringBuilder(destStr.toString());
            int[] nameColor = ChatSpannableHelper.getNameColors("", false);
            // The nickname is the first piece, so it is found at 0; for "Tom a b", start is 0 and
            // end is 3, and the label colour covers 3 to 7.
            int start = destStr.indexOf(nickname);//颜色从nickName开始
            int end = start + nickname.length();//颜色结束点是nickName的长度
            spanString.setSpan(new ForegroundColorSpan(nameColor[0]), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // This second span covers the text after the nickname range coloured above.
            spanString.setSpan(new ForegroundColorSpan(nameColor[1]), end, destStr.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }

    /**
     * 创建加入聊天（主播显示）
     */
    private SpannableStringBuilder buildJoinSpan(ChatJoinQuit join, boolean showChannel,
                                                 View.OnClickListener _view) {
        SpannableStringBuilder spanString = null;
        if (join == null || join.mAuthorBean == null) {
            return spanString;
        }
        String channelTag = "";
        if (showChannel) {
            // The tag is non-empty only when showChannel is true and the join carries a non-empty
            // channelTag; the other cases pass "".
            channelTag = (join.channelTag != null && !join.channelTag.equals("")) ? join.channelTag : "";
        }
        AuchorBean bean = join.mAuthorBean;
        String nickname = bean.getVerifiedName();
        int level = bean.level;
        if (nickname == null)
            return spanString;
        // A joinFrom or NewJoinFrom of "virtual_invade" gets a clickable message wired to the
        // listener. Any other source gets a plain message that carries the channel tag.
        if ("virtual_invade".equals(join.joinFrom) || "virtual_invade".equals(join.NewJoinFrom)) {
            spanString = ChatSpannableHelper.ChatTextSpannableCompat.buildJoinClickMessage(join, bean, nickname, level, _view);
        } else {
            spanString = ChatSpannableHelper.ChatTextSpannableCompat.buildJoinMessage(join, bean, nickname, level, channelTag);
        }
        return spanString;
    }

    protected SpannableStringBuilder createJoinSpan(ChatJoinQuit join, View.OnClickListener view) {
        return createJoinSpanWithTag(join, false, view);
    }

    protected SpannableStringBuilder createJoinSpanWithTag(ChatJoinQuit join, boolean showChannel,
                                                           View.OnClickListener view) {
        return buildJoinSpan(join, showChannel, view);
    }

    /**
     * 创建游客加入聊天
     */
    public SpannableStringBuilder createTouristJoinSpan(ChatJoinQuit join) {
        // join itself must be non-null because its field is read directly; a null tourist label
        // makes the result null.
        return buildTouristLabelSpan(join.mTouristUserLabel);
    }
}
