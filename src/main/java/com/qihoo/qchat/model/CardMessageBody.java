/*
 * Carries a card-style chat message whose content is layered JSON: the stored string has a
 * "content" field, which is itself JSON holding another "content" string that describes the card.
 * parseInnerContent unwraps those layers into title, text, guide, picture, schema, mode,
 * minVersion and the "enter" extension, and isVersionValid compares minVersion with the running
 * app's version code. toJson wraps content back under a "content" key, matching what the String
 * constructor reads.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageBody extends MessageBody implements Parcelable {

    String content;

    // 以下是从content中解析出来的
    String title;
    String subContent;
    String enter;
    String guide;
    String pic;
    String schema;
    int  mode;//1-大卡 0-小样式 默认0
    String minVersion;

    public CardMessageBody() {
    }

    /**
     * A parse error is swallowed; content keeps whatever was read before the failure and the card
     * fields stay unset.
     */
    public CardMessageBody(String s) {
        try {
            JSONObject json = new JSONObject(s);
            content = json.optString("content");
            parseInnerContent(content);
        } catch (Throwable t) {

        }
    }

    /**
     * -1 means no version limit, both when minVersion is empty and when the conversion gives -1.
     * Dots are dropped before the conversion: if "5.2.1" reads as 521, the limit is 5210000, which
     * is compared with AppEnvLite.getVersionCode().
     */
    private long getMinVersionValue(){
        if(TextUtils.isEmpty(minVersion)){
            return -1;
        }
        long lv = NumberUtils.parseLong(minVersion.replace(".",""),-1);
        if(lv == -1){
            return -1;
        }
        return lv * 10000;
    }

    /**
     * Reassigning the parameter only moves down one layer; the field content keeps the middle
     * layer. Example: content {"content":"{\"title\":\"Hi\",\"mode\":1}"} gives title "Hi" and a
     * big card, while a missing mode reads as 0.
     */
    private void parseInnerContent(String content) throws JSONException {
        if (!TextUtils.isEmpty(content)) {
            JSONObject contentJson = new JSONObject(content);
            content = contentJson.optString("content");
            if (!TextUtils.isEmpty(content)) {
                JSONObject objectJson = new JSONObject(content);
                title = objectJson.optString("title");
                subContent = objectJson.optString("content");
                guide = objectJson.optString("guide");
                pic = objectJson.optString("pic");
                schema = objectJson.optString("schema");//外跳
                mode = objectJson.optInt("mode");
                minVersion = objectJson.optString("minVersion");
                JSONObject extend = objectJson.optJSONObject("extends");
                if(extend != null){
                    enter = extend.optString("enter");
                }
            }
        }
    }

    public String getContent() {
        return content;
    }

    public String getEnter() {
        return enter;
    }

    /**
     * Returns "" rather than null when the body was never parsed.
     */
    public String getGuide() {
        return guide == null ? "" : guide;
    }

    public String getPic() {
        return pic;
    }

    public String getSchema() {
        return schema;
    }

    public String getSubContent() {
        return subContent == null ? "" : subContent;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public boolean isBigCardMode(){
        return mode == 1;
    }
    /**
     * True only when a limit is set and AppEnvLite.getVersionCode() is below it.
     */
    public boolean isVersionInvalid(){
        return !isVersionValid();
    }
    /**
     * With a limit of 5210000, a version code of 5209999 is invalid and 5210000 is valid; a body
     * with no limit always passes.
     */
    public boolean isVersionValid(){
        long lv = getMinVersionValue();
        if(lv == -1){
            return  true;
        }
        long currentv = AppEnvLite.getVersionCode();
        return currentv >= lv;
    }
    /**
     * Stores content even if parsing then fails; fields from an earlier parse are not cleared when
     * the new layers are empty.
     */
    public void setContent(String content) {
        this.content = content;
        try {
            parseInnerContent(content);
        } catch (Throwable t) {
        }
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("content", content);
            return json.toString();
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    /**
     * Restores only content; the card fields stay unset because parseInnerContent is not run here.
     */
    protected CardMessageBody(Parcel in) {
        this.content = in.readString();
    }

    public static final Creator<CardMessageBody> CREATOR = new Creator() {
        @Override
        public CardMessageBody createFromParcel(Parcel source) {
            return new CardMessageBody(source);
        }

        @Override
        public CardMessageBody[] newArray(int size) {
            return new CardMessageBody[size];
        }
    };
}
