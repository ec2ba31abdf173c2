/*
 * Holds the views of an invite card and fills them from a MessageChatEntry whose subBean is a
 * QChatInviteSubBean. bindViews must run first, because bindInvite writes to the fields it sets.
 * bindInvite then sets the title, text and guide and loads the icon.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.bean.messagesub.MessageSubBean;
import com.bralefen.imchat.bean.messagesub.QChatInviteSubBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

public class ChatQchatInviteViewHelper {

    private TextView titleView;
    private TextView textView;
    private TextView guideView;
    private ImageView iconView;

    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.b72);
        textView = itemView.findViewById(R.id.zk);
        guideView = itemView.findViewById(R.id.b6z);
        iconView = itemView.findViewById(R.id.b70);
    }

    public void bindInvite(MessageChatEntry chatEntry) {
        // A null entry, a null subBean or a type other than 18 returns early and leaves the views
        // untouched.
        if (chatEntry == null) {
            return;
        }
        MessageSubBean subBean = chatEntry.subBean;
        if (subBean == null) {
            return;
        }
        // Only type 18 is handled. The cast below depends on this check to treat subBean as a
        // QChatInviteSubBean.
        if (chatEntry.type != 18) {
            return;
        }
        QChatInviteSubBean bean = (QChatInviteSubBean) subBean;
        // An empty title hides the title view rather than leaving a blank line.
        if (TextUtils.isEmpty(bean.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(bean.title);
        }
        textView.setText(bean.text);
        guideView.setText(bean.guide);


        // An empty icon and the literal value "default" both load the bundled default_logo
        // drawable; any other value goes to the loader as the image source. Every branch passes 5
        // dp converted to pixels as the last argument.
        if (!TextUtils.isEmpty(bean.icon)) {
            if (TextUtils.equals("default", bean.icon)) {
                GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(com.qihoo.qchatkit.R.drawable.default_logo, iconView, DisplayUtils.dip2px(5.0F));
            } else {
                GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(bean.icon, iconView, DisplayUtils.dip2px(5.0F));
            }
        } else {
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(com.qihoo.qchatkit.R.drawable.default_logo, iconView, DisplayUtils.dip2px(5.0F));
        }
    }
}
