package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * One effect file of a gift as its "property_android" gives it (plain, WebM, H264 or PNG group):
 * version, file type, address and checksum.
 */
public class GiftPropertyEffect implements Parcelable {
    public String ver;
    public String ext;
    public String url;
    public String md5;

    public GiftPropertyEffect() {
    }

    /**
     * The effect model the renderer and the download cache work with.
     */
    public GiftEffectModel toEffectModel() {
        GiftEffectModel model = new GiftEffectModel();
        model.ver = ver;
        model.ext = ext;
        model.url = url;
        model.md5 = md5;
        return model;
    }

    protected GiftPropertyEffect(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ver);
        dest.writeString(ext);
        dest.writeString(url);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftPropertyEffect> CREATOR = new Creator<GiftPropertyEffect>() {
        @Override
        public GiftPropertyEffect createFromParcel(Parcel source) {
            return new GiftPropertyEffect(source);
        }

        @Override
        public GiftPropertyEffect[] newArray(int size) {
            return new GiftPropertyEffect[size];
        }
    };
}
