/*
 * Base for holders of left-aligned received messages, adding avatar binding on top of ChatHolder.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.main.message.aiexplaindream.AIExplainDreamTipsModel;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

/**
 * 左侧消息类型 holder
 */

public class ChatLeftHolder extends ChatHolder {

    public ChatLeftHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
    }

    /**
     * Chooses how to show the sender's avatar. Two specific uids get a local default drawable when
     * their avatar is empty; every other uid, and any non-empty avatar, goes through
     * loadAuthorAndShowAvatar.
     */
    protected void bindAvatar(MessageChatEntry message) {
        LivingLog.debug("devuser", "ChatLeftHolder---111111" );
        // A fixed uid compared as a string; with TextUtils.equals, a null uid simply does not
        // match.
        if(TextUtils.equals(message.uid, "26398756")){
            if(TextUtils.isEmpty(message.avatar)) {
                avatarView.setDefaultAvatar(R.drawable.bed, 0,null);
            }else{
                loadAuthorAndShowAvatar(message);
            }
        }else if(TextUtils.equals(message.uid, AIExplainDreamTipsModel.INSTANCE.getTipsId())){
            if(TextUtils.isEmpty(message.avatar)) {
                avatarView.setDefaultAvatar(R.drawable.bhd, 0, null);
            }else{
                loadAuthorAndShowAvatar(message);
            }
        }else {
            loadAuthorAndShowAvatar(message);
        }
        LivingLog.debug("devuser", "ChatLeftHolder---2222222" );
    }

    /** The peer's profile, when the chat knows it; otherwise the avatar is loaded by the message's uid. */
    @Override
    public void setAnchorBean(com.bralefen.bean.AuchorBean anchorBean) {
        // A null bean is ignored, leaving any earlier author in place.
        if (anchorBean != null) {
            setAuthor(anchorBean);
        }
    }

}
