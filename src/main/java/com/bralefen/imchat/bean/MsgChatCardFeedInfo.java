package com.bralefen.imchat.bean;

/**
 * One tile of a chat card's row of the peer's posts: the post's picture, or, when canInvite, the
 * tile that asks the peer to post more.
 */
public class MsgChatCardFeedInfo {
    private String imageUrl;
    private boolean canInvite;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCanInvite() {
        return canInvite;
    }
}
