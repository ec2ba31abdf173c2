/*
 * Holds the views of a PK card and fills them from an entry's PKCardInfo: a title, plus an avatar
 * image and a name for each of two users. bindViews must run first, since setClickListeners and
 * bindPKCard use the fields it sets.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.imchat.model.PKCardInfo;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

public class ChatPKCardViewHelper {

    private TextView titleView;
    private ImageView leftAvatar;
    private TextView leftName;
    private ImageView rightAvatar;
    private TextView rightName;

    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.a15);
        leftAvatar  = itemView.findViewById(R.id.a0z);
        leftName = itemView.findViewById(R.id.a11);
        rightAvatar =  itemView.findViewById(R.id.a12);
        rightName = itemView.findViewById(R.id.a14);
    }

    public void setClickListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener) {
        // One listener serves both avatars.
        leftAvatar.setOnClickListener(onclickListener);
        rightAvatar.setOnClickListener(onclickListener);
    }

    public void bindPKCard(MessageChatEntry chatEntry) {
        if (chatEntry == null) {
            return;
        }
        PKCardInfo info = chatEntry.pkCardInfo;
        // With no entry or no pkCardInfo nothing is updated, and the views keep their previous
        // content.
        if (info == null) {
            return;
        }
        titleView.setText(info.text);
        // A side whose user or userinfo is null is skipped and keeps what an earlier bind put
        // there. Otherwise the avatar is loaded through Glide and the name comes from
        // getVerifiedName called with 20.
        if (info.leftUser != null) {
            if (info.leftUser.userinfo != null) {
                GlideImageLoader.Companion.getInstance().loadSimple(info.leftUser.userinfo.avatar, leftAvatar);
                leftName.setText(info.leftUser.userinfo.getVerifiedName(20));
            }
        }
        if (info.rightUser != null) {
            if (info.rightUser.userinfo != null) {
                GlideImageLoader.Companion.getInstance().loadSimple(info.rightUser.userinfo.avatar, rightAvatar);
                rightName.setText(info.rightUser.userinfo.getVerifiedName(20));
            }
        }
    }
}
