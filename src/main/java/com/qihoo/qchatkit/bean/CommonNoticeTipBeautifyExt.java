/*
 * Holds one styled text segment of a notice tip (text, colour, a schema string and an integer
 * offset), built either from a JSON array string or from an Android Parcel. Writing to a Parcel
 * and both ways of reading from one use the same field order, so a written instance reads back
 * field for field.
 */
package com.qihoo.qchatkit.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import java.util.List;

public class CommonNoticeTipBeautifyExt implements Parcelable {

    public String text;

    public String color;

    public String schema;

    public int offset;

    public CommonNoticeTipBeautifyExt() {
    }

    /**
     * Returns null for a null or empty string and also when parsing throws, because the exception
     * is only printed and list stays null, so callers must null-check the result.
     */
    public static List<CommonNoticeTipBeautifyExt> fromJSON(String json) {
        List<CommonNoticeTipBeautifyExt> list = null;
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                list = JSONUtils.fromJsonArray(CommonNoticeTipBeautifyExt[].class, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: three strings, then the int; changing
     * one side alone shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        text = in.readString();
        color = in.readString();
        schema = in.readString();
        offset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
        dest.writeString(schema);
        dest.writeInt(offset);
    }

    protected CommonNoticeTipBeautifyExt(Parcel in) {
        text = in.readString();
        color = in.readString();
        schema = in.readString();
        offset = in.readInt();
    }

    /**
     * Android rebuilds instances through this field, which delegates to the Parcel constructor.
     */
    public static final Creator<CommonNoticeTipBeautifyExt> CREATOR = new Creator<CommonNoticeTipBeautifyExt>() {
        @Override
        public CommonNoticeTipBeautifyExt createFromParcel(Parcel in) {
            return new CommonNoticeTipBeautifyExt(in);
        }

        @Override
        public CommonNoticeTipBeautifyExt[] newArray(int size) {
            return new CommonNoticeTipBeautifyExt[size];
        }
    };
}
