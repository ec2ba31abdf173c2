package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import org.json.JSONObject;

/**
 * Knight-group badge of a chat author: the club name and the level icon with its text colour.
 */
public class KnightBean implements Parcelable {
    public String clubName;
    public String levelIcon;
    public String levelIconColor;

    public KnightBean() {
    }

    /**
     * A knight badge can be drawn only when it names a club or carries a level icon.
     */
    public static boolean isNtightValid(KnightBean knight) {
        return knight != null && (!TextUtils.isEmpty(knight.clubName) || !TextUtils.isEmpty(knight.levelIcon));
    }

    /**
     * Parses the "knight" object of a chat message; null when the text is not a JSON object.
     */
    public static KnightBean parseFromChatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            KnightBean knight = new KnightBean();
            knight.clubName = object.optString("clubName", "");
            knight.levelIcon = object.optString("levelIcon", "");
            knight.levelIconColor = object.optString("levelIconColor", "");
            return knight;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clubName);
        dest.writeString(this.levelIcon);
        dest.writeString(this.levelIconColor);
    }

    protected KnightBean(Parcel in) {
        this.clubName = in.readString();
        this.levelIcon = in.readString();
        this.levelIconColor = in.readString();
    }

    public static final Creator<KnightBean> CREATOR = new Creator<KnightBean>() {
        @Override
        public KnightBean createFromParcel(Parcel source) {
            return new KnightBean(source);
        }

        @Override
        public KnightBean[] newArray(int size) {
            return new KnightBean[size];
        }
    };
}
