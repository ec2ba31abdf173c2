/*
 * Represents one chat message: its conversation and server ids, direction, delivery and read
 * status, sender and receiver, an active-mark badge, and a polymorphic MessageBody. The
 * constructors and the createSendMessage factory set starting defaults, and setters update the
 * message as it is sent or received. The message travels between Android components as a Parcel:
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order.
 * Each nested enum stores a fixed integer code that goes into the parcel, and its setValue looks
 * that code up again, falling back to a default constant.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.utils.CommonUtils;

/**
 * Im帖子对象
 */
public class Message implements Cloneable, Parcelable {
    private static final String TAG = "msg";
    /**
     * 会话id(每个会话有一个id,即为会话id)
     */
    long conversationId;
    /**
     * 帖子类型
     */
    Type type;
    int originType;//消息的原始类型
    /**
     * 帖子状态
     */
    Status status;
    /**
     * 聊天类型
     */
    ChatType chatType;
    /**
     * 是否为最新消息
     */
    public boolean isNewMsg = false;
    /**
     * 发送方还是接收方
     */
    Direct direct;
    /**
     * 发送方
     */
    BizUser from;
    /**
     * 活跃标识，由 mActiveMarkStr 解析得到的对象
     */
    private QHGroupMemberActiveMark mActiveMarkInfo;
    /**
     * 活跃标识的原始 json
     */
    private String mActiveMarkStr = "";
    /**
     * Group role code of the sender; it is parcelled but not copied by clone.
     */
    private int role;
    /**
     * 接收方
     */
    Contact to;
    /**
     * 发送内容
     */
    MessageBody body;
    /**
     * 帖子读取状态
     */
    ReadType readType;
    /**
     * 本地id
     */
    long msgId;
    /**
     * 服务器保存id
     */
    long msgSvrId;
    /**
     * 帖子时间
     */
    long msgTime;
    /**
     * 上传文件进度
     */
    int sendProgress;
    /**
     * 是否为垃圾邮件
     */
    boolean isRubbish;
    /**
     * 是否播放
     */
    boolean isPlay;
    /**
     * 跟踪id，用来从发送到最终成功或失败的过程的匹配
     */
    String traceId;
    /**
     * 标识这个消息是否是重新发送的
     */
    boolean isResend;
    /**
     * 时间显示控制
     */
    boolean timeShow;

    /**
     * 发送者用户信息
     */
    public AuchorBean user;
    /**
     * 发送者用户信息
     */
    public String userJson; //发送者用户信息json

    //构造函数*********************************************************************************
    public Message() {
        // The no-arg constructor leaves type, chatType and direct null, and seeds msgTime from
        // GlobalConfig.lastMsgTime so a new message is stamped with the most recently recorded
        // message time.
        isNewMsg = false;
        this.status = Status.CREATE;
        this.readType = ReadType.UNREAD;
        msgTime = GlobalConfig.lastMsgTime;
    }

    /**
     * Unlike the no-arg constructor, this one defaults chatType to Chat, so callers only need to
     * change it for group or system messages.
     */
    public Message(Type type) {
        this.status = Status.CREATE;
        chatType=ChatType.Chat;
        isNewMsg = false;
        this.readType = ReadType.UNREAD;
        this.type = type;
        msgTime = GlobalConfig.lastMsgTime;
    }

    /**
     * Builds an outgoing message: direction SEND, already READ, and a fresh trace id so the send
     * can later be matched to its success or failure. Status stays CREATE until the sending
     * pipeline advances it.
     */
    public static Message createSendMessage(Type type) {
        Message m = new Message(type);
        m.direct = Direct.SEND;
        m.readType = ReadType.READ;
        m.traceId = CommonUtils.genTraceId();
        return m;
    }

    //方法********************************************************************************************
    public void addBody(MessageBody body) {
        this.body = body;
    }

    public QHGroupMemberActiveMark getActiveMark() {
        return mActiveMarkInfo;
    }

    public String getActiveMarkText() {
        return mActiveMarkStr;
    }

    public MessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /**
     * Autoboxes the primitive field, so the result is never null; it is 0 if no id was set.
     */
    public Long getConversationId() {
        return conversationId;
    }

    public Direct getDirect() {
        return direct;
    }

    public BizUser getFrom() {
        return from;
    }

    public boolean getIsResend() {
        return isResend;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getMsgSvrId() {
        return msgSvrId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getOriginType() {
        return originType;
    }

    public ReadType getReadType() {
        return readType;
    }

    public int getRole() {
        return role;
    }

    public int getSendProgress() {
        return sendProgress;
    }

    public Status getStatus() {
        return status;
    }

    public boolean getTimeShow() {
        return timeShow;
    }

    public Contact getTo() {
        return to;
    }

    public String getTraceId() {
        return traceId;
    }

    public Type getType() {
        return type;
    }

    public boolean isRubbish() {
        return isRubbish;
    }

    public boolean isUnread() {
        // True only for UNREAD; a null readType counts as not unread.
        return (this.readType == ReadType.UNREAD);
    }

    /**
     * Keeps the raw JSON and its parsed form in step. A null or empty string clears the parsed
     * object. Otherwise the JSON is parsed into QHGroupMemberActiveMark, and the raw text is also
     * stored on that object.
     */
    public void setActiveMark(String aActiveMarkStr) {
        mActiveMarkStr = aActiveMarkStr;
        if (TextUtils.isEmpty(mActiveMarkStr)) {
            mActiveMarkInfo = null;
        } else {
            mActiveMarkInfo = JSONUtils.fromJson(QHGroupMemberActiveMark.class, mActiveMarkStr);
            mActiveMarkInfo.activeMarkStr = mActiveMarkStr;
        }
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    /**
     * A null sender is ignored and the previous sender is kept. Otherwise the field holds what
     * from.copy() returns, not the caller's instance.
     */
    public void setFrom(BizUser from) {
        if (from == null)
            return;
        this.from = from.copy();
    }

    public void setIsResend(boolean isResend) {
        this.isResend = isResend;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSvrId(long msgSvrId) {
        this.msgSvrId = msgSvrId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRubbish(boolean rubbish) {
        isRubbish = rubbish;
    }

    public void setSendProgress(int sendProgress) {
        this.sendProgress = sendProgress;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    /**
     * Same rule as setFrom: null is ignored, and a non-null receiver is stored through copy().
     */
    public void setTo(Contact to) {
        if (to == null)
            return;
        this.to = to.copy();
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Produces a single-line debug summary. A missing from, to or body leaves its label with
        // nothing after it rather than printing "null".
        StringBuffer sb = new StringBuffer();
        sb.append("msg{ ");
        sb.append("traceId:" + this.traceId);
        sb.append("from_id:");
        if (from != null)
            sb.append(from.getId() + ", from_name:" + from.nickname);
        sb.append(", ");
        sb.append("to_id:");
        if (to != null)
            sb.append(to.getId() + ", to_name:" + to.nickname);
        sb.append(", ");
        sb.append("msgId:" + msgId);
        sb.append(", ");
        sb.append("status:" + status);
        sb.append(", ");
        sb.append("body:");
        if (body != null)
            sb.append(body.toString());
        sb.append(" }");
        return sb.toString();
    }

    //接口************************************************************************************
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Nothing in the parcel is a file descriptor, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Message(Parcel); inserting, removing or
        // reordering a field on one side only shifts every later value. isRubbish, isPlay,
        // isNewMsg, user and userJson are not written, so they come back at their defaults.
        dest.writeLong(this.conversationId);
        dest.writeParcelable(this.type, flags);
        dest.writeInt(originType);
        dest.writeParcelable(this.direct, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.mActiveMarkStr);
        dest.writeParcelable(this.mActiveMarkInfo, flags);
        dest.writeInt(this.role);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.readType, flags);
        dest.writeLong(this.msgId);
        dest.writeLong(this.msgSvrId);
        dest.writeLong(this.msgTime);
        dest.writeParcelable(this.chatType, flags);
        dest.writeInt(this.sendProgress);
        dest.writeString(this.traceId);
        dest.writeByte(this.isResend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.timeShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a message in exactly the order writeToParcel wrote it. Each enum is read back
     * through its own CREATOR, which maps the stored int code back to a constant.
     */
    protected Message(Parcel in) {
        isNewMsg = false;
        this.conversationId = in.readLong();
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.originType = in.readInt();
        this.direct = in.readParcelable(Direct.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.from = in.readParcelable(Contact.class.getClassLoader());
        this.mActiveMarkStr = in.readString();
        this.mActiveMarkInfo = in.readParcelable(QHGroupMemberActiveMark.class.getClassLoader());
        this.role = in.readInt();
        this.to = in.readParcelable(Contact.class.getClassLoader());
        this.body = in.readParcelable(MessageBody.class.getClassLoader());
        this.readType = in.readParcelable(ReadType.class.getClassLoader());
        this.msgId = in.readLong();
        this.msgSvrId = in.readLong();
        this.msgTime = in.readLong();
        this.chatType = in.readParcelable(ChatType.class.getClassLoader());
        this.sendProgress = in.readInt();
        this.traceId = in.readString();
        this.isResend = in.readByte() != 0;
        this.timeShow = in.readByte() != 0;
    }

    @Override
    public Message clone() throws CloneNotSupportedException {
        // super.clone() is called only for its check that the class implements Cloneable; its
        // result is discarded and a new instance is filled by hand.
        super.clone();
        // Only the fields assigned below are carried over. The rest (role, active mark, isRubbish,
        // isPlay, user, userJson) keep what the no-arg constructor leaves. from, to and body are
        // shared references, so changing one through the clone changes the original.
        Message m = new Message();
        m.conversationId = this.conversationId;
        m.type = this.type;
        m.originType = this.originType;
        m.direct = this.direct;
        m.status = this.status;
        m.from = this.from;
        m.to = this.to;
        m.body = this.body;
        m.readType = this.readType;
        m.msgId = this.msgId;
        m.msgSvrId = this.msgSvrId;
        m.msgTime = this.msgTime;
        m.chatType = this.chatType;
        m.sendProgress = this.sendProgress;
        m.traceId = this.traceId;
        m.isResend = this.isResend;
        m.timeShow = this.timeShow;

        return m;
    }

    /**
     * The delivery lifecycle, each constant with an explicit int code that is stored in parcels
     * instead of its ordinal.
     */
    public static enum Status implements Parcelable {
        TRANSIENT(6),
        UPLOADED_FILE(5),
        SUCCESS(4),
        FAIL(3),
        SENDING(2),
        LOCAL_SAVED(1),
        CREATE(0);
        public static final Parcelable.Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel source) {
                return Status.setValue(source.readInt());
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };
        private int value = 0;

        private Status(int value) {
            this.value = value;
        }

        /**
         * A linear search of values() by code. For example, setValue(4) returns SUCCESS, and any
         * unmatched code such as 7 or -1 falls back to CREATE.
         */
        public static Status setValue(int valueType) {
            Status[] invitationStatusArray = values();

            for (int i = 0; i < invitationStatusArray.length; ++i) {
                if (valueType == invitationStatusArray[i].getValue()) {
                    return invitationStatusArray[i];
                }
            }

            return CREATE;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }
    }

    public static enum ReadType implements Parcelable {
        UNREAD(1),
        READ(2);
        public static final Parcelable.Creator<ReadType> CREATOR = new Creator<ReadType>() {
            @Override
            public ReadType createFromParcel(Parcel source) {
                return ReadType.setValue(source.readInt());
            }

            @Override
            public ReadType[] newArray(int size) {
                return new ReadType[size];
            }
        };
        private int value = 1;

        private ReadType(int value) {
            this.value = value;
        }

        /**
         * Codes 1 and 2 map to UNREAD and READ; any other code falls back to UNREAD.
         */
        public static ReadType setValue(int valueType) {
            ReadType[] invitationStatusArray = values();

            for (int i = 0; i < invitationStatusArray.length; ++i) {
                if (valueType == invitationStatusArray[i].getValue()) {
                    return invitationStatusArray[i];
                }
            }

            return UNREAD;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }
    }

    public static enum Direct implements Parcelable {
        SEND(1),
        RECEIVE(2);
        public static final Parcelable.Creator<Direct> CREATOR = new Creator<Direct>() {
            @Override
            public Direct createFromParcel(Parcel source) {
                return Direct.setValue(source.readInt());
            }

            @Override
            public Direct[] newArray(int size) {
                return new Direct[size];
            }
        };
        private int value = 1;

        private Direct(int value) {
            this.value = value;
        }

        /**
         * Codes 1 and 2 map to SEND and RECEIVE; any other code falls back to SEND.
         */
        public static Direct setValue(int valueType) {
            Direct[] invitationStatusArray = values();

            for (int i = 0; i < invitationStatusArray.length; ++i) {
                if (valueType == invitationStatusArray[i].getValue()) {
                    return invitationStatusArray[i];
                }
            }

            return SEND;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }
    }

    public static enum ChatType implements Parcelable {
        Chat(1),
        GroupChat(2),
        System(3);
        public static final Parcelable.Creator<ChatType> CREATOR = new Creator<ChatType>() {
            @Override
            public ChatType createFromParcel(Parcel source) {
                return ChatType.setValue(source.readInt());
            }

            @Override
            public ChatType[] newArray(int size) {
                return new ChatType[size];
            }
        };
        private int value = 1;

        private ChatType(int value) {
            this.value = value;
        }

        /**
         * Compares against the enum name "Chat" exactly. Every other string, including "System",
         * "chat" or null, yields GroupChat, so this never returns System.
         */
        public static ChatType getChatType(String typeString) {
            if (ChatType.Chat.toString().equals(typeString)) {
                return ChatType.Chat;
            } else {
                return ChatType.GroupChat;
            }
        }

        /**
         * Looks up by code, falling back to Chat; for example, setValue(3) returns System and
         * setValue(4) returns Chat.
         */
        public static ChatType setValue(int valueType) {
            ChatType[] invitationStatusArray = values();

            for (int i = 0; i < invitationStatusArray.length; ++i) {
                if (valueType == invitationStatusArray[i].getValue()) {
                    return invitationStatusArray[i];
                }
            }

            return Chat;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }
    }

    /**
     * The codes are not contiguous and not in declaration order (CARD_NEW is 16 but is declared
     * before RECALL at 12), so lookups must go by value and never by ordinal.
     */
    public static enum Type implements Parcelable {
        TXT(1),
        IMAGE(2),
        VOICE(3),
        VIDEO(4),
        NOTICE(5),
        RED_BAG(7),   //发红包
        AT(8), //@自己
        BURST(9),
        CARD(10),
        CARD_NEW(16),
        RECALL(12),
        CHECK(13),
        VIDEO_CHECK(14),
        VOICE_DYNAMIC(15),
        GIFT(17),
        FISHPOND_CHANGE(19),//总奖池数据变更
        FISHPOND_GUIDE(20),//总奖池 remind新手引导
        FISHPOND_NTF(21),//总奖池 全服广播 最前端横幅
        FISHPOND_CREATE(22),//总奖池 pond_mail推送
        RED_BAG_TIP(98), //红包到账消息提示
        NOTICE_IMAGE(18), //定制群公告消息

        UNKONWN(99);   //未知类型

        public static final Parcelable.Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return Type.setValue(source.readInt());
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
        private int value = 99;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Matches the stored code, not the position. setValue(16) returns CARD_NEW. Codes that no
         * constant uses, such as 6 or 11, return UNKONWN, so an unrecognised message type degrades
         * to the unknown type instead of failing.
         */
        public static Type setValue(int valueType) {
            Type[] invitationStatusArray = values();

            for (int i = 0; i < invitationStatusArray.length; ++i) {
                if (valueType == invitationStatusArray[i].getValue()) {
                    return invitationStatusArray[i];
                }
            }

            return UNKONWN;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }
    }
}
