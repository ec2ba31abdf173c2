/*
 * Host callbacks for the notice group: the user id saved before a room jump, author banner clicks
 * and parsed gift data.
 */
package com.bralefen.detail.refactor.livefeature.notice;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;

public interface WatchNoticeGroupListener {

    String getUserId();

    void onAuthorClick(String authorId, String displayId, String verifiedName, String source, AuchorBean auchorBean);

    void onGiftReceived(ChatGift giftBean);
}
