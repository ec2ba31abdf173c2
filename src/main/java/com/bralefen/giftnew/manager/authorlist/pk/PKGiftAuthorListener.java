package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/** Hears which PK side the gift panel sends to. */
public interface PKGiftAuthorListener {
    void onSelectPkAuthor(AuchorBean bean, LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean);
}
