package com.bralefen.imchat.api;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;

/**
 * Messages of the store found by the server's message id, and local copies of the user's messages
 * added to a conversation (shown at once through the event bus, as received ones are).
 */
public class MsgManager {

    private static final MsgManager INSTANCE = new MsgManager();

    public static MsgManager getInstance() {
        return INSTANCE;
    }

    private MsgManager() {
    }

    public MessageBean getMessageById(String messageid) {
        return ImApi.getInstance().findByMessageId(messageid);
    }

    /** Stores the user's message to its receiver and puts it at the head of that conversation. */
    public void addMessage(MessageBean bean) {
        MessageBean saved = ImApi.getInstance().saveMessage(bean);
        if (saved != null) {
            ContactBean contact = new ContactBean();
            contact.setUserid(saved.getUid());
            ImApi.getInstance().saveContactMessage(contact, saved, false, true);
            EventBusManager.getInstance().getBus().post(saved);
        }
    }
}
