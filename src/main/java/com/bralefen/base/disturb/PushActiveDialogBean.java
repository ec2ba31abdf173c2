/*
 * Carries an activity-dialog push message. parse fills the fields from the push JSON, and the
 * Parcel constructor and writeToParcel copy them between components, each handling this class's
 * fields after the superclass's. The read order must match the write order exactly. mPushJson,
 * activityId and postcard are not written to the parcel, so an instance rebuilt from a Parcel
 * holds their defaults (null, "" and null).
 */
package com.bralefen.base.disturb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.push.bean.BasePushMessage;

import java.util.HashMap;

import org.json.JSONObject;

public class PushActiveDialogBean extends BasePushMessage {

    public String scheme;
    public long creatime;
    public long endtime;
    public String liveid;
    public String client_version;
    public String mode;
    public boolean fromStartUp;
    public String mAuthorId;
    public String mRelateId;
    public JSONObject mPushJson;
    public String activityId = "";
    public String method;
    public String extendsData;
    public HashMap<String, Object> postcard;
    public boolean repeatShow = false;
    public PushActiveDialogBean() {

    }

    /**
     * Reads the superclass part first through super(in), then the same sequence writeToParcel
     * emits; booleans travel as one byte, nonzero meaning true.
     */
    protected PushActiveDialogBean(Parcel in) {
        super(in);
        scheme = in.readString();
        creatime = in.readLong();
        endtime = in.readLong();
        liveid = in.readString();
        client_version = in.readString();
        mode = in.readString();
        fromStartUp = in.readByte() != 0;
        mAuthorId = in.readString();
        mRelateId = in.readString();
        repeatShow = in.readByte() != 0;
        method = in.readString();
        extendsData = in.readString();
    }

    public static final Parcelable.Creator<PushActiveDialogBean> CREATOR = new Parcelable.Creator<PushActiveDialogBean>() {
        @Override
        public PushActiveDialogBean createFromParcel(Parcel in) {
            return new PushActiveDialogBean(in);
        }

        @Override
        public PushActiveDialogBean[] newArray(int size) {
            return new PushActiveDialogBean[size];
        }
    };

    /**
     * optString and optLong give "" and 0 for absent keys, so a message without creatime yields
     * creatime 0.
     */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        mPushJson = json;

        this.scheme = json.optString("scheme");
        this.creatime = json.optLong("creatime");
        this.endtime = json.optLong("endtime");
        this.liveid = json.optString("liveid");
        this.mode = json.optString("mode");
        this.client_version = json.optString("client_version");

        // A non-empty url replaces whatever scheme held, and only then is the whole JSON text kept
        // in extendsData; e.g. {"scheme":"a","url":"b"} ends with scheme "b".
        String url = json.optString("url");
        if (!TextUtils.isEmpty(url)) {
            scheme = url;
            extendsData = json.toString();
        }

        if (json != null) {
            LogManagerLite.getInstance().logChat("xiaoming: 收到活动弹窗Push消息" + json.toString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout read by the Parcel constructor, so a new
        // field goes at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(scheme);
        dest.writeLong(creatime);
        dest.writeLong(endtime);
        dest.writeString(liveid);
        dest.writeString(client_version);
        dest.writeString(mode);
        dest.writeByte((byte) (fromStartUp ? 1 : 0));
        dest.writeString(mAuthorId);
        dest.writeString(mRelateId);
        dest.writeByte((byte) (repeatShow ? 1 : 0));
        dest.writeString(method);
        dest.writeString(extendsData);
    }
}
