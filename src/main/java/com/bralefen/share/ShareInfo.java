package com.bralefen.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavel.lib.asocial.share.ShareManager;

/**
 * What is being shared and where to: the content (link, title, text, picture, video), whose it is, the page and
 * kind of content it is shared from (for statistics and the share-content API), and the channel.
 */
public class ShareInfo implements Parcelable {
    public ShareManager.ShareChannel channel;
    /** the kind of content, sent to the server as the share's type */
    public int from;
    public String releateId;
    public String author;
    public String nickName;
    public String origin_author;
    public String origin_nickname;
    public boolean isMe;
    public String roomId;
    public String url;
    public String title;
    public String desc;
    public String content;
    public String imageUrl;
    public boolean onlyImage;
    public String page;
    public String resourceType;
    public int feedType;
    public String waterText;
    public String song;
    public String wxUname;
    public String wxPath;
    public int wxType;
    public VideoParam mVideoParam;

    public ShareInfo() {
    }

    /** the share's type as the share-content API takes it */
    public String from2Str() {
        return String.valueOf(from);
    }

    /** where the link goes ("weixin", "qq", ...), appended to it; empty before a channel is chosen */
    public String channel2Towhere() {
        return channel == null ? "" : channel.getChannelName();
    }

    /** The content's owner and where it is shared from. */
    public void setOptionalShareData(String author, String page, String resourceType) {
        this.author = author;
        this.page = page;
        this.resourceType = resourceType;
    }

    protected ShareInfo(Parcel in) {
        String channelName = in.readString();
        channel = channelName == null ? null : ShareManager.ShareChannel.valueOf(channelName);
        from = in.readInt();
        releateId = in.readString();
        author = in.readString();
        nickName = in.readString();
        origin_author = in.readString();
        origin_nickname = in.readString();
        isMe = in.readByte() != 0;
        roomId = in.readString();
        url = in.readString();
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        onlyImage = in.readByte() != 0;
        page = in.readString();
        resourceType = in.readString();
        feedType = in.readInt();
        waterText = in.readString();
        song = in.readString();
        wxUname = in.readString();
        wxPath = in.readString();
        wxType = in.readInt();
        mVideoParam = in.readParcelable(VideoParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel == null ? null : channel.name());
        dest.writeInt(from);
        dest.writeString(releateId);
        dest.writeString(author);
        dest.writeString(nickName);
        dest.writeString(origin_author);
        dest.writeString(origin_nickname);
        dest.writeByte((byte) (isMe ? 1 : 0));
        dest.writeString(roomId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (onlyImage ? 1 : 0));
        dest.writeString(page);
        dest.writeString(resourceType);
        dest.writeInt(feedType);
        dest.writeString(waterText);
        dest.writeString(song);
        dest.writeString(wxUname);
        dest.writeString(wxPath);
        dest.writeInt(wxType);
        dest.writeParcelable(mVideoParam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
