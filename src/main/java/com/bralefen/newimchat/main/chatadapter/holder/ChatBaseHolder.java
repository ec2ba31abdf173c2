package com.bralefen.newimchat.main.chatadapter.holder;

import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;

/**
 * A row of the private chat list (ChatHolder and its left and right kinds): the view of a view
 * type, its click listeners, the message it shows, and the ids of its time line.
 */
public interface ChatBaseHolder {

    void setAuthor(AuchorBean authorBean);

    void onAuthorChanged(AuchorBean authorBean);

    void bind(MessageChatEntry dataSource, int position);

    View getView(int type);

    void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener);

    int getTimeViewId();

    int getTimeLayoutId();

    /** 0 or 1: the layout mode the holder was made for (ChatAdapterHelp.createHolder's side). */
    int getSide();

    /** The other side of the chat, handed in by the adapter on each bind (null when not known). */
    void setAnchorBean(AuchorBean anchorBean);

    /** The signed-in user's profile, handed in by the adapter on each bind (null until loaded). */
    void setUserBean(AuchorBean userBean);
}
