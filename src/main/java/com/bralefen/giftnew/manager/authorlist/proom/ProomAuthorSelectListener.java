package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;

/** The party room hears which seated users the gift panel selects as receivers. */
public interface ProomAuthorSelectListener {
    void clearSelect();

    void selectAuthor(AuchorBean author);

    void unselectAuthor(AuchorBean author);
}
