/*
 * Server payload for share content that implements Parcelable, so it can be passed between Android
 * components. Its parcel layout is the base bean's fields followed by title, content, url, image,
 * appid, path and wxType.
 */
package com.bralefen.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class ShareContentBean extends BaseBean {

    public String title;
    public String content;
    public String url;
    public String image;

    public String appid;
    public String path;
    public int wxType;

    /**
     * Lists only title, content, url and image; appid, path and wxType are left out.
     */
    @Override
    public String toString() {
        return "ShareContentBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

    /********* Parcelable ************/

    public static final Parcelable.Creator<ShareContentBean> CREATOR = new Parcelable.Creator<ShareContentBean>() {
        @Override
        public ShareContentBean createFromParcel(Parcel source) {
            return new ShareContentBean(source);
        }

        @Override
        public ShareContentBean[] newArray(int size) {
            return new ShareContentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after the base bean's and must keep exactly the order in which the
        // Parcel constructor reads them. Reordering or adding a field on one side only shifts
        // every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.image);

        dest.writeString(this.appid);
        dest.writeString(this.path);
        dest.writeInt(this.wxType);
    }

    public ShareContentBean() {
    }

    protected ShareContentBean(Parcel in) {
        super(in);
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.image = in.readString();

        this.appid = in.readString();
        this.path = in.readString();
        this.wxType = in.readInt();
    }

}
