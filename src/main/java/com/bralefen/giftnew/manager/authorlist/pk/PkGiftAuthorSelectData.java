package com.bralefen.giftnew.manager.authorlist.pk;

import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * The link-PK gift target: the PK side chosen as receiver (pkInfo) and the PK it belongs to
 * (pkInfoBean), whose id goes out with a gift as link_pk_id.
 */
public class PkGiftAuthorSelectData {
    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfo;
    public LinkPkGetPkInfoBean pkInfoBean;

    public boolean hasSelectedAuthor() {
        return pkInfo != null;
    }

    /**
     * Returns an empty string, not null, while no PK is known.
     */
    public String getLinkPkId() {
        return pkInfoBean != null && pkInfoBean.pkid != null ? pkInfoBean.pkid : "";
    }
}
