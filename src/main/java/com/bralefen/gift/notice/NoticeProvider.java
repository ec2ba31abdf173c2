package com.bralefen.gift.notice;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The room's notice queue: room chat messages that show as banners (world gifts, hot tips, rank
 * changes, activity notices), world red packets and the room's announcement, each made a Notice of
 * its type for the banner that shows that type.
 */
public class NoticeProvider extends Provider<Object, Notice> {
    public static final int TYPE_WORLD_GIFT = 68;
    public static final int TYPE_HOT_TIP = 73;
    public static final int TYPE_AUTHOR_RANK = 80;
    public static final int TYPE_ANNOUNCEMENT = 119;
    public static final int TYPE_EXCEED_RANK = 134;
    /** Not a chat type: a world red packet heard of by the room. */
    public static final int TYPE_WORLD_RED_PACKET = 10068;

    /** The banner notice of a world red packet: who sent how much, in which room. */
    public static Notice fromWorldRedPacket(WorldRedPacketItemBean item) {
        if (item == null) {
            return null;
        }
        Notice notice = new Notice();
        notice.type = TYPE_WORLD_RED_PACKET;
        notice.sender = item.senderinfo;
        notice.feedid = item.feedid;
        notice.hostUid = item.hostuid;
        String name = item.senderinfo != null ? item.senderinfo.getVerifiedName() : item.sender;
        notice.text = (name == null ? "" : name) + StringUtils.getString(R.string.caw, String.valueOf(item.amount));
        notice.icon = item.senderinfo != null ? item.senderinfo.avatar : null;
        return notice;
    }

    @Override
    protected Notice buildItem(Object msg) {
        if (msg instanceof Notice) {
            return (Notice) msg;
        }
        if (msg instanceof LiveAnnouncement) {
            LiveAnnouncement announcement = (LiveAnnouncement) msg;
            if (TextUtils.isEmpty(announcement.notice)) {
                return null;
            }
            Notice notice = new Notice();
            notice.type = TYPE_ANNOUNCEMENT;
            notice.feedid = announcement.liveid;
            notice.text = announcement.notice;
            return notice;
        }
        if (!(msg instanceof BaseChat)) {
            return null;
        }
        BaseChat chat = (BaseChat) msg;
        Notice notice = new Notice();
        notice.type = chat.type;
        notice.chatBean = chat;
        notice.business = chat.business;
        notice.text = chat instanceof ChatActiveNotice ? ((ChatActiveNotice) chat).text : chat.text;
        if (chat instanceof BaseChatText) {
            AuchorBean sender = ((BaseChatText) chat).mAuthorBean;
            notice.sender = sender;
            notice.feedid = ((BaseChatText) chat).mRelateId;
        }
        if (chat instanceof ChatGift) {
            ChatGift gift = (ChatGift) chat;
            notice.receiver = gift.mReceiver;
            notice.feedid = gift.getRelateid();
            notice.hostUid = gift.mReceiver != null ? gift.mReceiver.getUid() : null;
            if (gift.mGiftBean != null) {
                notice.giftname = gift.mGiftBean.giftname;
                notice.icon = gift.mGiftBean.icon;
            }
        }
        return notice;
    }
}
