package com.bralefen.guard.dialog.yuanzheng.bean;

import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionOnGongMessageItem;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A running random expedition: invasions done (currentNum) of invadeNum, whether it ended, and its
 * messages as answered (invadeMessageList) and as the feed lists them (onGongingMessageList).
 */
public class RandomExpeditionInvadeMessage extends BaseBean {
    public int currentNum;
    public int invadeNum;
    public boolean endInvade;
    public List<Message> invadeMessageList;
    public transient List<RandomExpeditionOnGongMessageItem> onGongingMessageList = new ArrayList<>();

    public static class Message {
        public int level;
        public String message;
        public String time;
        public String timestamp;
    }
}
