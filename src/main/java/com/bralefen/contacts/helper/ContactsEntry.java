package com.bralefen.contacts.helper;

import com.bralefen.imchat.bean.ContactBean;
import com.qihoo.qchat.model.QHGroup;

/**
 * One row of a contact list: a group chat (isGroup, group) or a user (contact), the section it
 * opens (showHeader, header), where it came from, and whether it is picked.
 */
public class ContactsEntry {
    /** source of a row from the recent chats */
    public static final int SOURCE_RECENT = 1;
    /** source of a row from the users one follows */
    public static final int SOURCE_FOLLOWING = 2;

    public boolean isGroup;
    public QHGroup group;
    public ContactBean contact;
    /** shown instead of the group's or the user's own name when not empty */
    public String displayName;
    /** whether the row opens its section, with the section's title above it */
    public boolean showHeader;
    public Header header;
    public int source;
    public boolean selected;
    /** the list's select version when selected was set; an older one shows unpicked */
    public int selectVersion;

    /** A section of the list. */
    public static class Header {
        public String titleName;

        public Header(String titleName) {
            this.titleName = titleName;
        }
    }

    public static ContactsEntry group(QHGroup group, int source) {
        ContactsEntry e = new ContactsEntry();
        e.isGroup = true;
        e.group = group;
        e.source = source;
        return e;
    }

    public static ContactsEntry contact(ContactBean contact, int source) {
        ContactsEntry e = new ContactsEntry();
        e.contact = contact;
        e.source = source;
        return e;
    }

    /** The key positionMap files the row's target under: the group id, or the user id. */
    public String key() {
        return isGroup ? String.valueOf(group.getId()) : contact.getUserid();
    }
}
