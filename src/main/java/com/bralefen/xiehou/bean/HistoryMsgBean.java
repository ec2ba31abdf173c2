package com.bralefen.xiehou.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Earlier messages of the encounter chat, oldest first.
 */
public class HistoryMsgBean extends BaseBean {
    public List<MessagesBean> messages;

    public static class MessagesBean {
        public AuchorInfoBean userinfo;
        public String content;
    }
}
