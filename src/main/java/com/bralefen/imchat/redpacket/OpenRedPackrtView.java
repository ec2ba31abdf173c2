package com.bralefen.imchat.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.detail.Comment.DialogPackageInfoBean;
import com.bralefen.imchat.model.ImRedPacketBean;
import com.kailintv.xiaotuailiao.R;

/**
 * A private chat red packet that nobody has taken a share of yet: the sender's words, and in
 * mode 1 (the packet's state 2) that it is gone.
 */
public class OpenRedPackrtView extends Dialog {

    public OpenRedPackrtView(Activity activity, ImRedPacketBean packet, DialogPackageInfoBean detail, int mode, boolean isGroup) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(0xFFE0483E);
        TextView comment = new TextView(activity);
        comment.setTextColor(0xFFFFFFFF);
        comment.setText(packet.comment);
        content.addView(comment);
        if (mode == 1) {
            TextView gone = new TextView(activity);
            gone.setTextColor(0xFFFFFFFF);
            gone.setText(R.string.im_red_packet_gone);
            content.addView(gone);
        }
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }
}
