package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.proom.bean.ProomUser;

import java.util.List;

/**
 * The party room's seated users as the gift panel's receiver row shows them: the users, which of
 * them is selected (-1 none), and whether the list is a refresh of the seats (update) rather than
 * the list the panel opens with.
 */
public class ProomGiftAuthorData {
    public List<ProomUser> users;
    public boolean update;
    public int selectedIndex = -1;

    public ProomGiftAuthorData(List<ProomUser> users, boolean update) {
        this.users = users;
        this.update = update;
    }
}
