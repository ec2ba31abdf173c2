/*
 * Describes one downloadable gift effect resource by version, file extension, URL and checksum,
 * with optional interactive info. Identity is the URL, version and extension together, so models
 * compare equal and hash alike regardless of checksum. It converts to an org.json object and to a
 * GiftPropertyEffect, and can be written to and rebuilt from a Parcel.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.bean.comment.GiftPropertyEffect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物效果 模型
 */
public class GiftEffectModel implements Parcelable {

    public String ver;
    public String ext;
    public String url;
    public String md5;

    public GiftInteractiveInfo interactiveInfo;

    public GiftEffectModel() {
    }

    @Override
    public boolean equals(Object obj) {
        // Only url, ver and ext are compared; md5 and interactiveInfo are ignored, and
        // TextUtils.equals counts two null strings as equal.
        if (!(obj instanceof GiftEffectModel)) {
            return false;
        }

        GiftEffectModel other = (GiftEffectModel) obj;
        return (TextUtils.equals(this.url, other.url)
                && TextUtils.equals(this.ver, other.ver)
                && TextUtils.equals(this.ext, other.ext));
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal models share a hash; with all three
        // null the result is 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (ver != null ? ver.hashCode() : 0);
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        return result;
    }

    public boolean isValidZip() {
        // A usable zip needs ext equal to "zip" in any case, such as "ZIP", plus a non-empty
        // version and URL; md5 is not checked.
        if("zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url)) {
            return true;
        }
        return false;
    }

    public JSONObject toJson() {
        // Writes the four string fields only, leaving out interactiveInfo; in org.json a null
        // value removes the key, so null fields are absent from the result.
        JSONObject result = new JSONObject();
        try {
            result.put("ver", ver);
            result.put("ext", ext);
            result.put("url", url);
            result.put("md5", md5);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public GiftPropertyEffect toPropertyEffect() {
        // Copies the four string fields; interactiveInfo is not carried over.
        GiftPropertyEffect effect = new GiftPropertyEffect();
        effect.ver = this.ver;
        effect.ext = this.ext;
        effect.url = this.url;
        effect.md5 = this.md5;
        return effect;
    }

    @Override
    public String toString() {
        return "GiftEffectModel{" +
                "ver='" + ver + '\'' +
                ", ext='" + ext + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", interactiveInfo=" + interactiveInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields back in exactly this order.
        dest.writeString(this.ver);
        dest.writeString(this.ext);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeParcelable(this.interactiveInfo, flags);
    }

    protected GiftEffectModel(Parcel in) {
        this.ver = in.readString();
        this.ext = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        // The class loader of GiftInteractiveInfo is needed to rebuild the nested Parcelable; a
        // null interactiveInfo written above reads back as null.
        this.interactiveInfo = in.readParcelable(GiftInteractiveInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<GiftEffectModel> CREATOR = new Parcelable.Creator<GiftEffectModel>() {
        @Override
        public GiftEffectModel createFromParcel(Parcel source) {
            return new GiftEffectModel(source);
        }

        @Override
        public GiftEffectModel[] newArray(int size) {
            return new GiftEffectModel[size];
        }
    };

}
