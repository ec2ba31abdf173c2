/*
 * Extends a contact with pinyin nicknames, an ext-info object and a last-modified time, and caches
 * an MD5 hash of its state that compare uses to tell whether two users differ. Every setter here
 * clears the cached hash, so the next getHash call recomputes it. The same fields travel through
 * copy, writeToParcel and the Parcel constructor, and the last two must keep one field order.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.qchat.utils.MD5Utils;

public class BizUser extends Contact implements Parcelable {
    String nicknamePY;
    String nicknamePYFull;
    BizUserExtInfo userExtInfo;
    long lastModifiedTime;

    /**
     * Cached result of getHash; null or empty means it must be recomputed.
     */
    private String mUserHash;

    public BizUser() {
    }

    /**
     * Two users count as equal when their hashes match, so a null argument gives false and a
     * different lastModifiedTime or ext JSON makes them differ.
     */
    public boolean compare(BizUser bizUser) {
        if(bizUser == null){
            return false;
        }
        return getHash().equals(bizUser.getHash());
    }

    public String getAvatarUrl() {
        return super.getAvatar();
    }

    /**
     * Concatenates the parent hash, lastModifiedTime and the raw ext JSON (only when ext info is
     * present), MD5s the result once, and reuses it until a setter or copy clears mUserHash.
     */
    public String getHash() {
        if(TextUtils.isEmpty(mUserHash)) {
            StringBuilder sb = new StringBuilder();
            sb.append(super.getHash());
            sb.append(lastModifiedTime);
            if(userExtInfo != null) {
                sb.append(userExtInfo.toJson());
            }
            mUserHash = MD5Utils.getMD5(sb.toString());
        }
        return mUserHash;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }
    @Override
    public String getNickname() {
        return super.getNickname();
    }

    public String getNicknamePY() {
        return nicknamePY;
    }

    public String getNicknamePYFull() {
        return nicknamePYFull;
    }

    public BizUserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public String getUserExtInfoJson() {
        return userExtInfo == null ? "" : userExtInfo.toJson();
    }

    public long getUserId() {
        return getId();
    }

    public void setAvatarUrl(String avatarUrl) {
        super.setAvatar(avatarUrl);
        mUserHash = null;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        mUserHash = null;
    }

    @Override
    public void setNickname(String nickname) {
        super.setNickname(nickname);
        mUserHash = null;
    }

    public void setNicknamePY(String nicknamePY) {
        this.nicknamePY = nicknamePY;
        mUserHash = null;
    }

    public void setNicknamePYFull(String nicknamePYFull) {
        this.nicknamePYFull = nicknamePYFull;
        mUserHash = null;
    }

    public void setUserExtInfo(BizUserExtInfo extInfo) {
        this.userExtInfo = extInfo;
        mUserHash = null;
    }

    public void setUserId(long userId) {
        setId(userId);
    }

    @Override
    public String toString() {
        String userString = "{userId:" + getUserId() + ",nickname:" + nickname + ", avatarUrl:" + getAvatarUrl();
        return userString + "}";
    }

    /**
     * Field order here must match the Parcel constructor below; the ext info is written as a
     * nested Parcelable and may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.nicknamePY);
        dest.writeString(this.nicknamePYFull);
        dest.writeParcelable(this.userExtInfo, flags);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Copies only id, nickname and avatar; setAvatarUrl also clears the hash.
     */
    public BizUser(Contact contact) {
        setUserId(contact.id);
        this.nickname = contact.nickname;
        setAvatarUrl(contact.avatar);
    }

    /**
     * Shares u's BizUserExtInfo instance instead of cloning it, so changes to that object show
     * through both users.
     */
    public void copy(BizUser u) {
        this.id = u.id;
        this.avatar = u.avatar;
        this.nickname = u.nickname;
        this.nicknamePY = u.nicknamePY;
        this.nicknamePYFull = u.nicknamePYFull;
        this.userExtInfo = u.userExtInfo;
        this.lastModifiedTime = u.lastModifiedTime;
        mUserHash = null;
    }

    public BizUser(long userId, String nickName, String avatarUrl, long lastModifiedTime) {
        this.setUserId(userId);
        this.nickname = nickName;
        this.setAvatarUrl(avatarUrl);
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Returns a new user filled through copy(BizUser), so its hash is computed afresh on first
     * use.
     */
    @Override
    public BizUser copy() {
        BizUser bizUser = new BizUser();
        bizUser.copy(this);
        return bizUser;
    }

    public static final Creator<BizUser> CREATOR = new Creator<BizUser>() {
        @Override
        public BizUser createFromParcel(Parcel in) {
            return new BizUser(in);
        }

        @Override
        public BizUser[] newArray(int size) {
            return new BizUser[size];
        }
    };

    protected BizUser(Parcel in) {
        this.id = in.readLong();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.nicknamePY = in.readString();
        this.nicknamePYFull = in.readString();
        // Uses BizUserExtInfo's class loader so the nested Parcelable class can be found while
        // unparcelling.
        this.userExtInfo = in.readParcelable(BizUserExtInfo.class.getClassLoader());
        this.lastModifiedTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
