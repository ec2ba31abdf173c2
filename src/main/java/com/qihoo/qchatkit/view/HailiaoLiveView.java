/*
 * Inflates a single TextView and, through setData, fills it with a hi-chat invitation. The member
 * count and the fixed text pieces are joined with alternating gray, pink and gray colours. Colours
 * come from the application context's resources.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.utils.SpannableStringUtils;
import com.qihoo.qchat.utils.AppEnv;
import com.qihoo.qchatkit.R;

public class HailiaoLiveView extends RelativeLayout {
    private TextView tv;
    /**
     * The count is prefixed to this text, so the line reads count, members, hi-chat tag,
     * invitation.
     */
    private String leftContent = "个群成员正在";
    private String centerContent = "【嗨聊】";
    private String rightContent = "中，赶快加入！";

    public HailiaoLiveView(Context context) {
        this(context, null);
    }

    public HailiaoLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HailiaoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hailiao_live_view, this);
        tv = (TextView) findViewById(R.id.chat_hailiao_tv);
    }

    /**
     * The builder starts with the count plus the first phrase, and each colour call follows the
     * segment it styles; for example, 3 produces "3个群成员正在【嗨聊】中，赶快加入！" with only 【嗨聊】 in pink.
     */
    public void setData(int count) {
        SpannableStringUtils.Builder builder = SpannableStringUtils.getBuilder(count + leftContent);
        builder.setForegroundColor(AppEnv.getContext().getResources().getColor(R.color.color_gray_999999));
        builder.append(centerContent);
        builder.setForegroundColor(AppEnv.getContext().getResources().getColor(R.color.color_red_FF2398));
        builder.append(rightContent);
        builder.setForegroundColor(AppEnv.getContext().getResources().getColor(R.color.color_gray_999999));
        tv.setText(builder.create());
    }
}
