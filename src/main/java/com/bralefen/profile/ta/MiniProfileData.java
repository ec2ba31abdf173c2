/*
 * Profile payload that holds a uid, a MiniGiftBean and a MiniRoomStatusBean on top of the fields
 * of BaseStoreData. JSON input is turned back into a string and handed to JSONUtils.fromJson, and
 * MiniProfileDataParser exposes that path as an IParser. Parcel writing and reading must keep the
 * same order: superclass fields first, then uid, disRewardTotal and roomStatus.
 */
package com.bralefen.profile.ta;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.feed.BaseStoreData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.dialog.user.MiniGiftBean;
import com.bralefen.dialog.user.MiniRoomStatusBean;

import org.json.JSONObject;

public class MiniProfileData extends BaseStoreData {

    public String uid;
    public MiniGiftBean disRewardTotal;
    public MiniRoomStatusBean roomStatus;

    public MiniProfileData() {

    }

    public static final class MiniProfileDataParser implements IParser<MiniProfileData>{

        @Override
        public MiniProfileData parse(JSONObject jsonObject) {
            return MiniProfileData.fromJSON(jsonObject);
        }
    }

    /**
     * Expects a non-null object, since o.toString() would throw on null.
     */
    public static MiniProfileData fromJSON(JSONObject o) {
        return JSONUtils.fromJson(MiniProfileData.class, o.toString());
    }

    public static final Parcelable.Creator<MiniProfileData> CREATOR = new Parcelable.Creator<MiniProfileData>() {
        @Override
        public MiniProfileData createFromParcel(Parcel in) {
            return new MiniProfileData(in);
        }

        @Override
        public MiniProfileData[] newArray(int size) {
            return new MiniProfileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeParcelable(disRewardTotal, flags);
        dest.writeParcelable(roomStatus, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; the class loaders let the
     * nested parcelables be rebuilt.
     */
    protected MiniProfileData(Parcel in) {
        super(in);
        uid = in.readString();
        disRewardTotal = in.readParcelable(MiniGiftBean.class.getClassLoader());
        roomStatus = in.readParcelable(MiniRoomStatusBean.class.getClassLoader());
    }
}
