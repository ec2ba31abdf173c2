package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

/**
 * What the party room's author row reports to the gift panel that hosts it. The select callbacks
 * carry the whole selection as it stands after the change.
 */
public interface ProomGiftAuthorListener {
    void onShowProfile(ShowProfileBean bean);

    void onRoomInfoFailed(AuchorBean bean);

    void onSelectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data);

    /**
     * isClearAll: this author was dropped as part of clearing the whole selection (全麦 turned
     * off); the resulting selection then comes through onAllSelectChanged.
     */
    void onDeselectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data, boolean isClearAll);

    void onFollowAuthor(AuchorBean bean);

    void onAllSelectChanged(AuchorBean bean, ProomGiftAuthorSelectData data);
}
