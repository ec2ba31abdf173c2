package com.bralefen.main.message.chatlist;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorGroupBean;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.push.bean.BasePushMessage;
import com.qihoo.qchat.model.Conversation;

/**
 * One row of the message list. type says what it stands for (1 a private conversation, contactBean;
 * 2 the secretary, 3 official messages, 4 a message-centre push, pushBean; 5 people not followed,
 * 7 a group notice and 8 a group conversation, conversationBean; 10 greetings, 11 interactions,
 * 12 accosts). auchorBean is the other user's profile, authorGroupBean the anchor's fan group;
 * draftmessage and time (milliseconds) what the row shows; a stuck row (isStick, since stickTime)
 * stays at the top. hasChecked marks it chosen in delete mode. The greetings row (10) shows
 * mSayHelloUIbean.
 */
public class MessageContactBean {
    public int type;
    public ContactBean contactBean;
    public Conversation conversationBean;
    public AuchorBean auchorBean;
    public BasePushMessage pushBean;
    public AuthorGroupBean authorGroupBean;
    public int unReadNum;
    public String draftmessage;
    public long time;
    public boolean isStick;
    public long stickTime;
    public boolean hasChecked;
    public SayHelloUIbean mSayHelloUIbean;

    /** Keeps the row's stuck state on its group conversation. */
    public void updateStick() {
        if (conversationBean != null) {
            conversationBean.setStick(isStick, stickTime);
        }
    }
}
