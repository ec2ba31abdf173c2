/*
 * Wraps a user's raw extension JSON and pulls a noble id, a role, an active-mark text and an
 * equipments bean out of it. setOriginJsonStr parses role, mark and equipments at once, while the
 * noble id is parsed lazily on the first getNobleId call. Only the raw string is written to a
 * Parcel and read back.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.equipments.EquipmentsBean;

import org.json.JSONObject;

public class BizUserExtInfo implements Parcelable {
    private String mOriginJsonStr = null;
    private String mNobleId = null;
    private int mRole = 0;
    private String mActiveMarkStr = "";

    private EquipmentsBean equipments;

    public String getActiveMarkText() {
        return mActiveMarkStr;
    }

    /**
     * Walks equipments.activity.chatbg_im and returns null if any link is missing, including
     * before any JSON has been set.
     */
    public String getIMChatBgUrl(){
        if (equipments != null && equipments.activity !=null && equipments.activity.chatbg_im !=null) {
            return equipments.activity.chatbg_im.url;
        }
        return null;
    }

    /**
     * If the JSON has no "noble" object, mNobleId stays null and every call parses again.
     */
    public String getNobleId() {
        if (mNobleId == null) {
            parseJson();
        }
        return mNobleId;
    }

    public int getRole() {
        return mRole;
    }

    public void parseJson() {
        if (TextUtils.isEmpty(mOriginJsonStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(mOriginJsonStr);
            JSONObject obj = json.optJSONObject("noble");
            if (obj != null) {
                // A noble object without an id yields "0", not null.
                mNobleId = String.valueOf(obj.optInt("id", 0));
            }
        } catch (Throwable t) {
            //ignore
        }
    }

    public void setNobleId(String nobleId) {
        mNobleId = nobleId;
    }

    public void setOriginJsonStr(String s) {
        mOriginJsonStr = s;
        parseActiveMark(s);
        parseEquipments();
    }

    public String toJson() {
        return mOriginJsonStr;
    }

    /**
     * Empty or unparsable input resets the mark to "" and the role to 0; a valid object without
     * "role" also gives role 0.
     */
    private void parseActiveMark(String s) {
        if (TextUtils.isEmpty(s)) {
            mActiveMarkStr = "";
            mRole = 0;
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (Exception t) {
        }

        if(json == null) {
            mActiveMarkStr = "";
            mRole = 0;
            return;
        }
        mRole = json.optInt("role", 0);
        String active_mark = json.optString("active_mark");
        if(TextUtils.isEmpty(active_mark)) {
            mActiveMarkStr = "";
            return;
        }
        mActiveMarkStr =  active_mark;
    }

    /**
     * Leaves the previous equipments in place when the string is empty or unparsable or has no
     * "equipments" object.
     */
    private void parseEquipments(){
        if (TextUtils.isEmpty(mOriginJsonStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(mOriginJsonStr);
            JSONObject obj = json.optJSONObject("equipments");
            if (obj != null) {
                equipments = JSONUtils.fromJson(EquipmentsBean.class, obj.toString());
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOriginJsonStr);
    }

    public BizUserExtInfo() {
    }

    /**
     * Only the raw string is restored; role, mark and equipments keep their defaults until
     * setOriginJsonStr runs, though getNobleId can still parse lazily.
     */
    protected BizUserExtInfo(Parcel in) {
        this.mOriginJsonStr = in.readString();
    }

    public static final Parcelable.Creator<BizUserExtInfo> CREATOR = new Parcelable.Creator<BizUserExtInfo>() {
        @Override
        public BizUserExtInfo createFromParcel(Parcel source) {
            return new BizUserExtInfo(source);
        }

        @Override
        public BizUserExtInfo[] newArray(int size) {
            return new BizUserExtInfo[size];
        }
    };
}
