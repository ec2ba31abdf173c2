package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

/**
 * What the multi-PK author row reports to the gift panel that hosts it. The select callbacks carry
 * the whole selection as it stands after the change.
 */
public interface MultipkGiftAuthorListener {
    void onShowProfile(ShowProfileBean bean);

    void onRoomInfoFailed(AuchorBean bean);

    void onDeselectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data);

    void onFollowAuthor(AuchorBean bean);

    void onSelectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data);

    void onAllSelectChanged(AuchorBean bean, MultipkGiftAuthorSelectData data);
}
