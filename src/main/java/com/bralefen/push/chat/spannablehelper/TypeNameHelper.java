/*
 * Builds a user's nickname span. The verified name is shortened by display width, and a nickname
 * colour is chosen from the grade code with white as the fallback. Both are passed to
 * ChatSpannableHelper, with the colour going through the static gradeColors array, which each call
 * overwrites.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.vip.VipMemberManager;
import com.qihoo.qchat.R;

public class TypeNameHelper {

    /**
     * A single slot shared by all instances and calls; buildNameSpannable writes slot 0 just
     * before passing the array on.
     */
    public static int[] gradeColors = new int[1];

    // 按显示宽度截断昵称（非ASCII字符计为2）
    private String truncateName(String nickname, int length) {

        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        int strlen = 0;
        int strlenLast = 0;

        int len = nickname.length();
        // Characters below 128 add 1 to the width and all others add 2; strlenLast keeps the index
        // where the running width equals the limit. With limit 16 and 20 ASCII characters, the
        // width hits 16 at index 15, so the result is the first 15 characters plus "...".
        for (int i = 0; i < len; i++) {
            if (nickname.charAt(i) < 128) {
                strlen += 1;
                if (length == strlen || (nickname.charAt(i) >= 128 && length + 1 == strlen)) {
                    strlenLast = i;
                }
            } else {
                strlen += 2;
                if (length == strlen || (nickname.charAt(i) >= 128 && length + 1 == strlen)) {
                    strlenLast = i;
                }
            }
        }
        if (strlen <= length) {
            return nickname;
        }
        return nickname.substring(0, strlenLast) + "...";
    }

    public SpannableStringBuilder buildNameSpannable(AuchorBean bean) {
        SpannableStringBuilder spanString = null;
        if (bean == null) {
            return spanString;
        }
        String nickname = bean.getVerifiedName();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        } else {
            // Names wider than 16 width units are cut and end with "...".
            nickname = truncateName(nickname, 16);
        }
        String grade = "";
        if (bean != null) {
            grade = bean.getGradeCode();
        }
        int color = VipMemberManager.getInstance().getNicknameColor(grade,
                AppEnvLite.getContext().getResources().getColor(R.color.white));
        gradeColors[0] = color;
        spanString = ChatSpannableHelper.ChatTextSpannableCompat.buildCompatSpannable(bean, gradeColors, nickname + " ");
        return spanString;
    }
}
