package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

/** The link-PK room hears which side the gift panel selects as receiver. */
public interface PkAuthorSelectListener {
    void clearSelect();

    void selectAuthor(AuchorBean author);
}
