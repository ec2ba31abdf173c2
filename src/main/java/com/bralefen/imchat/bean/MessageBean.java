/*
 * Holds one stored private message as a mutable bean whose getters and setters pass values in and
 * out without checking them. Other code changes it field by field and then names the changed
 * column: the voice sender sets url1 to the uploaded clip's URL, or status to 2 when the upload
 * fails, and each time calls updateMessageFields with that column. MessageSubBeanUtil parses the
 * typed extra of message types 18 and 21 to 24 from the JSON in url1, choosing the class by type.
 */
package com.bralefen.imchat.bean;

/**
 * One private message as the message table stores it (a row per message; the fields are the
 * table's columns).
 */
public class MessageBean {
    /** The row id in the message table. */
    private long id;
    /** The other side of the conversation. */
    private String uid;
    /** The signed-in user the message belongs to. */
    private String owner;
    private String content;
    /** The message's inner JSON ("text" of the server's message). */
    private String textjson;
    private String action;
    /** Milliseconds. */
    private long date;
    private int type;
    /**
     * Starts at -1 while every other int field starts at 0, so a bean whose subtype was never set
     * can be told apart from one set to 0.
     */
    private int subtype = -1;
    private String url1;
    private String url2;
    private int mode;
    /** The sender's details the server added ("extends"). */
    private String extendsJson;
    private boolean outgoing;
    /** 1 sent, 3 recalled; 0 as received. */
    private int status;
    private boolean read;
    private String messageid;
    private String traceid;
    private String seqid;
    private String username;
    private String groupid;
    private String avatar;
    private String verifiedtype;
    private String other;
    private int errorcode;
    private long recallExpire;
    private String tail;
    /** Whether a gift message still plays its effect (2: shown). */
    private int isshowgift;
    private String desc;
    /** Whether a received voice message has been played. */
    private boolean audioread;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextjson() {
        return textjson;
    }

    public void setTextjson(String textjson) {
        this.textjson = textjson;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * MessageSubBeanUtil picks the extra's class from this value: 18 gives the group-chat invite,
     * 21 to 24 the fish-pond kinds, and any other type gives no extra at all.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * For types 18 and 21 to 24 this is the JSON the extra is read from; when it is null or empty,
     * createSubBean returns null instead of parsing.
     */
    public String getUrl1() {
        return url1;
    }

    /**
     * After a voice clip's upload, AudioMsgDealing sets the first returned URL here and saves the
     * url1 column; when the upload returns no URL this is left as it was and the message is still
     * sent.
     */
    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** A card message shown as the large card (mode 1, the share's default) rather than the compact one (0). */
    public boolean isBigCardMode() {
        // Any value other than 1, including 0, 2 or a negative one, counts as the compact card.
        return mode == 1;
    }

    public String getExtendsJson() {
        return extendsJson;
    }

    public void setExtendsJson(String extendsJson) {
        this.extendsJson = extendsJson;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Besides the values noted on the field, AudioMsgDealing sets 2 here when a voice clip's
     * upload fails, then saves the status column.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedtype() {
        return verifiedtype;
    }

    public void setVerifiedtype(String verifiedtype) {
        this.verifiedtype = verifiedtype;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public long getRecallExpire() {
        return recallExpire;
    }

    public void setRecallExpire(long recallExpire) {
        this.recallExpire = recallExpire;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    public int getIsShowGift() {
        return isshowgift;
    }

    public void setIsShowGift(int isshowgift) {
        this.isshowgift = isshowgift;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isAudioread() {
        return audioread;
    }

    public void setAudioread(boolean audioread) {
        this.audioread = audioread;
    }
}
