package com.bralefen.imchat.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One conversation partner as the contact table stores it: who the partner is, the last line of
 * the conversation (its snippet), the unread count and the partner's relation to the user.
 */
public class ContactBean {
    private long id;
    /** The partner's user id. */
    private String userid;
    /** The signed-in user the contact belongs to. */
    private String owner;
    private String verifiedName;
    private String avatar;
    private String verifiedType;
    private boolean official;
    /** The last message's text, or the draft's while latestStatus is 4. */
    private String snippet;
    /** Milliseconds of the last message. */
    private long datetime;
    private int unreadCount;
    /** The last message's type. */
    private int type;
    /** 1: greeted by a say-hello; 4: the partner wrote. */
    private int accostStatus;
    /** Whether the user has written to the partner. */
    private boolean replied;
    /** 4 while a draft stands in the snippet. */
    private int latestStatus;
    private boolean exposed;
    private int tagId;
    /** The partner's details as the server sent them (the message's "extends" JSON). */
    private String other;
    public boolean isFriend;
    public boolean followed;
    /** The letter the contact list files the partner under (A-Z, or # for any other). */
    private String firstchar;

    /**
     * The partner of a received message from its "extends" JSON: the sender's id ("userid", or
     * "uid"), name, avatar and relation. Null when the text is empty or not JSON.
     */
    public static ContactBean convertJson2Contact(String extendsJson) {
        if (TextUtils.isEmpty(extendsJson)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(extendsJson);
            ContactBean c = new ContactBean();
            String uid = o.optString("userid");
            c.userid = TextUtils.isEmpty(uid) ? o.optString("uid") : uid;
            c.verifiedName = o.optString("nickname");
            c.avatar = o.optString("avatar");
            JSONObject verified = o.optJSONObject("verifiedinfo");
            if (verified != null) {
                c.verifiedType = verified.optString("type");
                c.official = verified.optInt("official") == 1;
            }
            c.followed = o.optBoolean("followed");
            c.isFriend = o.optBoolean("isFriend") || o.optBoolean("friend");
            c.exposed = o.optBoolean("exposed");
            c.tagId = o.optInt("tagId");
            c.other = extendsJson;
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstchar() {
        return firstchar;
    }

    public void setFirstchar(String firstchar) {
        this.firstchar = firstchar;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVerifiedName() {
        return verifiedName;
    }

    public void setVerifiedName(String verifiedName) {
        this.verifiedName = verifiedName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(String verifiedType) {
        this.verifiedType = verifiedType;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccostStatus() {
        return accostStatus;
    }

    public void setAccostStatus(int accostStatus) {
        this.accostStatus = accostStatus;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public int getLatestStatus() {
        return latestStatus;
    }

    public void setLatestStatus(int latestStatus) {
        this.latestStatus = latestStatus;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
