/*
 * Holds a custom group-notice message body: the notice's type, publish time, text, image, jump
 * link, topic and description. It can be filled from a JSON string, turned back into JSON with
 * toJson, or round-tripped through a Parcel. Separately, it tracks which users the notice mentions
 * as a comma-separated id string. There, the literal "all" or an entry "0" means everyone, and
 * isAtMe checks that string against the logged-in user's id.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.utils.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 定制群公告消息体
 */
public class NoticeImageAtBody extends MessageBody implements Parcelable{
    /**
     * 被@用户的id，多个以逗号分隔
     */
    String atUserIds;

    private String notice_type; //公告类型
    private long notice_publish_time;//公告发布时间
    private String notice;//公告文案
    private String notice_pic_url;//公告图
    private String notice_jump_url; // 消息体跳转URL
    private String notice_topic;    //消息话题
    private String notice_desc; //公告描述

    /**
     * message has no setter and is not filled by the JSON constructor, toJson or the Parcel, so
     * getMessage returns null.
     */
    private String message; //公告文案 内容

    final String AT_ALL = "all";

    /**
     * Splits the stored ids on commas and compares each piece exactly, without trimming. For
     * example, with "12, 34" the argument "12" matches, but "34" does not, because the piece is "
     * 34". A null or empty argument or stored list returns false.
     */
    public boolean containsAtUserId(String atUserId) {
        if (TextUtils.isEmpty(atUserId))
            return false;
        if(TextUtils.isEmpty(atUserIds))
            return false;
        String[] atUsers = atUserIds.split(",");
        if(atUsers == null)
            return false;
        for (String value : atUsers) {
            if (atUserId.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the seven notice keys. Missing keys become "" (optString) or 0 (optLong). A parse
     * failure is swallowed and leaves every field null or 0. atUserIds is not taken from this
     * JSON.
     */
    public NoticeImageAtBody(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.notice_type = jsonObject.optString("notice_type");
            this.notice_publish_time = jsonObject.optLong("notice_publish_time");
            this.notice = jsonObject.optString("notice");
            this.notice_pic_url = jsonObject.optString("notice_pic_url");
            this.notice_jump_url = jsonObject.optString("notice_jump_url");
            this.notice_topic = jsonObject.optString("notice_topic");
            this.notice_desc = jsonObject.optString("notice_desc");

        } catch (Throwable t) {}
    }

    public String getAtUserIds() {
        return atUserIds;
    }

    public String getMessage() {
        return message;
    }

    public String getNotice() {
        return notice;
    }

    public String getNotice_desc() {
        return notice_desc;
    }

    public String getNotice_jump_url() {
        return notice_jump_url;
    }

    public String getNotice_pic_url() {
        return notice_pic_url;
    }

    public long getNotice_publish_time() {
        return notice_publish_time;
    }

    public String getNotice_topic() {
        return notice_topic;
    }

    public String getNotice_type() {
        return notice_type;
    }

    /**
     * True when the whole field is exactly "all" (set by setAtAll), or when any comma-separated
     * entry is "0".
     */
    public boolean isAtAll() {
        return isAtAllAnnouncement() || isAtALLMsg();
    }

    public boolean isAtAllAnnouncement() {
        return AT_ALL.equals(atUserIds);
    }


    public boolean isAtMe() {
        if(isAtAll())
        {
            return true;
        }
        // If the agent has no user id, containsAtUserId returns false, so only an @-all notice
        // counts as mentioning the user.
        String myUserId = QChatAgent.getInstance().getUserId();
        return containsAtUserId(myUserId);
    }

    private boolean isAtALLMsg(){
        //@全部
        return containsAtUserId("0");
    }

    public void setAtAll() {
        atUserIds = AT_ALL;
    }

    /**
     * Replaces the whole mention list with a single id. A zero or negative id is ignored, and the
     * previous value stays.
     */
    public void setAtUserId(long atUserId) {
        if(atUserId <= 0)
        {
            return;
        }
        atUserIds = String.valueOf(atUserId);
    }

    /**
     * A null or empty list is ignored. Otherwise the elements are joined into one string with
     * CommonUtils.join using a comma separator, the same format containsAtUserId splits.
     */
    public void setAtUserIds(List<?> atUserIds) {
        if((atUserIds == null) || (atUserIds.isEmpty()))
        {
            return;
        }
        this.atUserIds = CommonUtils.join(atUserIds, ',');
    }

    /**
     * Writes the same seven keys the JSON constructor reads, so the two round-trip. The mention
     * list is not included. Returns null if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notice_type", this.notice_type);
            jsonObject.put("notice_publish_time", this.notice_publish_time);
            jsonObject.put("notice", this.notice);
            jsonObject.put("notice_pic_url", this.notice_pic_url);
            jsonObject.put("notice_jump_url", this.notice_jump_url);
            jsonObject.put("notice_topic", this.notice_topic);
            jsonObject.put("notice_desc", this.notice_desc);
            return jsonObject.toString();
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match NoticeImageAtBody(Parcel); atUserIds goes first.
        dest.writeString(this.atUserIds);
        dest.writeString(this.notice_type);
        dest.writeLong(this.notice_publish_time);
        dest.writeString(this.notice);
        dest.writeString(this.notice_pic_url);
        dest.writeString(this.notice_jump_url);
        dest.writeString(this.notice_topic);
        dest.writeString(this.notice_desc);
    }

    protected NoticeImageAtBody(Parcel in) {
        this.atUserIds = in.readString();
        this.notice_type = in.readString();
        this.notice_publish_time = in.readLong();
        this.notice = in.readString();
        this.notice_pic_url = in.readString();
        this.notice_jump_url = in.readString();
        this.notice_topic = in.readString();
        this.notice_desc = in.readString();
    }

    public static final Parcelable.Creator<NoticeImageAtBody> CREATOR = new Parcelable.Creator<NoticeImageAtBody>() {
        @Override
        public NoticeImageAtBody createFromParcel(Parcel source) {
            return new NoticeImageAtBody(source);
        }

        @Override
        public NoticeImageAtBody[] newArray(int size) {
            return new NoticeImageAtBody[size];
        }
    };

    public void setAtUserIds(String atUserIds) {
        this.atUserIds = atUserIds;
    }
}
