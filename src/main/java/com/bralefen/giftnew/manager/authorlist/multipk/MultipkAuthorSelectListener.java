package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

/** The multi-PK room hears which anchor the gift panel selects as receiver. */
public interface MultipkAuthorSelectListener {
    void clearSelect();

    void selectAuthor(AuchorBean author);
}
