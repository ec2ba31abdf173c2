package com.bralefen.giftnew.manager.authorlist;

import com.bralefen.bean.AuchorBean;

/**
 * An author-list row's request to open a user's profile: the user, the row type (type 1 opens no
 * profile) and whether the profile offers the add-tag button.
 */
public class ShowProfileBean {
    public AuchorBean auchorBean;
    public int type;
    public boolean showAddTagBtn;

    public ShowProfileBean(AuchorBean auchorBean, int type, boolean showAddTagBtn) {
        this.auchorBean = auchorBean;
        this.type = type;
        this.showAddTagBtn = showAddTagBtn;
    }
}
