package com.bralefen.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What is re-posted inside the app (share to "HJ"): the content it refers to, its picture (and the picture's
 * size), the uploaded file's address, the text to post with it; type 0 content, 1 a screenshot; event 1 when it
 * comes from a video.
 */
public class ShareHJBean implements Parcelable {
    public int type;
    public int event;
    public String relateId;
    public String picPath;
    public String urls;
    public String content;
    public ArrayList<ShareSize> sizes = new ArrayList<>();

    public ShareHJBean() {
    }

    public void addShareSize(ShareSize size) {
        if (size != null) {
            sizes.add(size);
        }
    }

    protected ShareHJBean(Parcel in) {
        type = in.readInt();
        event = in.readInt();
        relateId = in.readString();
        picPath = in.readString();
        urls = in.readString();
        content = in.readString();
        sizes = in.createTypedArrayList(ShareSize.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(event);
        dest.writeString(relateId);
        dest.writeString(picPath);
        dest.writeString(urls);
        dest.writeString(content);
        dest.writeTypedList(sizes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareHJBean> CREATOR = new Creator<ShareHJBean>() {
        @Override
        public ShareHJBean createFromParcel(Parcel in) {
            return new ShareHJBean(in);
        }

        @Override
        public ShareHJBean[] newArray(int size) {
            return new ShareHJBean[size];
        }
    };
}
