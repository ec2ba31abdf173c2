/*
 * Parcelable bean for a custom repeat gift option: a type and title, an all-in flag with its
 * count, a total amount and a quantity, plus the list of effect models to play. It can copy
 * another instance's fields into itself and serialize itself to JSON through JSONUtils. It can
 * also be written to and rebuilt from a Parcel.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCustomRepeatBean implements Parcelable {

    public String type;
    public String title;
    public boolean isAllIn;
    @Expose
    public long amount;//总金额

    public int allInNum;
    public long number;//数量
    public List<GiftEffectModel> effect_v3;

    public GiftCustomRepeatBean() {

    }

    /**
     * Shallow copy: effect_v3 ends up referring to the same list as src, so a change to one list
     * shows in both. A null src leaves this object untouched.
     */
    public void cloneOwner(GiftCustomRepeatBean src) {
        if (null != src) {
            type = src.type;
            title = src.title;
            isAllIn = src.isAllIn;
            allInNum = src.allInNum;
            number = src.number;
            amount = src.amount;
            effect_v3 = src.effect_v3;
        }
    }


    public JSONObject toJsonObject() throws JSONException {
        // Serializes to a JSON string with JSONUtils, then parses that string back into an
        // org.json object.
        return new JSONObject(JSONUtils.toJsonString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below; number is written before
        // amount, unlike the declaration order.
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeLong(this.number);
        dest.writeLong(this.amount);
        // The boolean travels as one byte, 1 for true and 0 for false, and reads back as true for
        // any non-zero byte.
        dest.writeByte(this.isAllIn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.allInNum);
        dest.writeTypedList(this.effect_v3);
    }

    protected GiftCustomRepeatBean(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.number = in.readLong();
        this.amount = in.readLong();
        this.isAllIn = in.readByte() != 0;
        this.allInNum = in.readInt();
        this.effect_v3 = in.createTypedArrayList(GiftEffectModel.CREATOR);
    }

    public static final Parcelable.Creator<GiftCustomRepeatBean> CREATOR = new Parcelable.Creator<GiftCustomRepeatBean>() {
        @Override
        public GiftCustomRepeatBean createFromParcel(Parcel source) {
            return new GiftCustomRepeatBean(source);
        }

        @Override
        public GiftCustomRepeatBean[] newArray(int size) {
            return new GiftCustomRepeatBean[size];
        }
    };
}
