/*
 * Maps conversation rows onto the shared message layout, reading almost everything from
 * contactBean. getItems and setItems expose the base adapter's list under public names.
 */
package com.bralefen.main.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.main.message.chatlist.MessageContactBean;

import java.util.List;

/**
 * The conversations with people the user doesn't follow: their picture and name, the last message,
 * when it came and a dot while some of it is unread.
 */
public class UnFollowedMessageAdapter extends MessageRowAdapter<MessageContactBean> {

    public UnFollowedMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter's own list, so edits to it show after notifyDataSetChanged.
     */
    public List<MessageContactBean> getItems() {
        return items();
    }

    public void setItems(List<MessageContactBean> list) {
        setData(list);
    }

    @Override
    String picture(MessageContactBean item) {
        ContactBean contact = item.contactBean;
        // The contact's avatar wins; when it is empty, the profile in auchorBean is used; with
        // neither, the picture is cleared.
        if (contact != null && !TextUtils.isEmpty(contact.getAvatar())) {
            return contact.getAvatar();
        }
        return item.auchorBean != null ? item.auchorBean.avatar : null;
    }

    @Override
    CharSequence title(MessageContactBean item) {
        return item.contactBean != null ? item.contactBean.getVerifiedName() : "";
    }

    @Override
    CharSequence text(MessageContactBean item) {
        return item.contactBean != null ? item.contactBean.getSnippet() : "";
    }

    @Override
    long seconds(MessageContactBean item) {
        // getDatetime is divided by 1000 because the base adapter multiplies by 1000 again. A row
        // without a contact gets 0, which leaves its time blank.
        return item.contactBean != null ? item.contactBean.getDatetime() / 1000 : 0;
    }

    @Override
    boolean unread(MessageContactBean item) {
        // The dot shows for any unread count above zero; a missing contact counts as read.
        return item.contactBean != null && item.contactBean.getUnreadCount() > 0;
    }
}
