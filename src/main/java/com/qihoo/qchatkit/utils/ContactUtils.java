package com.qihoo.qchatkit.utils;

import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.agent.QChatKitAgent;

/**
 * The contact a group message is addressed to.
 */
public class ContactUtils {

    /** The group as the kit keeps it, or a contact with only its id when the group is not known yet. */
    public static Contact getContactByGroupId(long groupId) {
        QHGroup group = QChatKitAgent.getQHGroup(groupId);
        if (group != null) {
            return group;
        }
        Contact contact = new Contact();
        contact.setId(groupId);
        return contact;
    }
}
