/*
 * Holds a privacy-agreement update push: whether the agreement is the latest, its content, the
 * update text and a version string. parse fills it from push JSON, Gson can fill it through the
 * SerializedName keys, and the Parcel constructor and writeToParcel copy it after the superclass
 * fields. getAgreementVersionNum turns the version string into a number.
 */
package com.bralefen.base.disturb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/*******************************************************************************
 * file DESC : 推送 privacy更新 的消息体
 ******************************************************************************/
public class PushPrivacyUpdateBean extends BasePushMessage {

    /**
     * Boxed Boolean, so it stays null until parse, Gson, the setter or a parcel sets it.
     */
    @SerializedName("is_latest")
    private Boolean isLatest;

    @SerializedName("content")
    private String content;

    @SerializedName("update_content")
    private String updateContent;

    @SerializedName("agreement_version")
    private String agreementVersion;

    public PushPrivacyUpdateBean(){}

    public String getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * Parses the whole string as a base-10 long: "12" gives 12, while null, "" or "1.2" throw and
     * are reported as 0 after the stack trace is printed.
     */
    public long getAgreementVersionNum() {
        try {
            return Long.parseLong(agreementVersion);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public String getContent() {
        return content;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public Boolean isIsLatest() {
        return isLatest;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Prefers the "is_latest" key; if it is absent, falls back to "isLatest", and to false
        // when neither exists, e.g. {"isLatest":true} gives true.
        isLatest = json.optBoolean("is_latest", json.optBoolean("isLatest"));
        content = json.optString("content");
        updateContent = json.optString("update_content");
        agreementVersion = json.optString("agreement_version");
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsLatest(Boolean isLatest) {
        this.isLatest = isLatest;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * Reads only this class's four fields, in the order writeToParcel writes them after the
     * superclass part; no superclass state is read here.
     */
    public void readFromParcel(Parcel in) {
        isLatest = (Boolean) in.readValue(Boolean.class.getClassLoader());
        content = in.readString();
        updateContent = in.readString();
        agreementVersion = in.readString();
    }

    @Override
    public String toString() {
        return "PushPrivacyUpdateBean{" +
                "isLatest=" + isLatest +
                ", content='" + content + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", agreementVersion='" + agreementVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags the value's type, so a null isLatest survives; readValue with the class
        // loader restores it as null or a Boolean.
        dest.writeValue(isLatest);
        dest.writeString(content);
        dest.writeString(updateContent);
        dest.writeString(agreementVersion);
    }

    /**
     * Reads the superclass part first, then these four fields in the order writeToParcel writes
     * them.
     */
    protected PushPrivacyUpdateBean(Parcel in) {
        super(in);
        isLatest = (Boolean) in.readValue(Boolean.class.getClassLoader());
        content = in.readString();
        updateContent = in.readString();
        agreementVersion = in.readString();
    }

    public static final Parcelable.Creator<PushPrivacyUpdateBean> CREATOR = new Parcelable.Creator<PushPrivacyUpdateBean>() {
        @Override
        public PushPrivacyUpdateBean createFromParcel(Parcel in) {
            return new PushPrivacyUpdateBean(in);
        }

        @Override
        public PushPrivacyUpdateBean[] newArray(int size) {
            return new PushPrivacyUpdateBean[size];
        }
    };

}
