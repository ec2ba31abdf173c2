/*
 * Holds an audio chat message: a remote URL, a local file path, a duration and play and
 * availability flags, built from a stored JSON string or a Parcel. toJson and changAvailable write
 * the full stored form with booleans as 1/0, which the String constructor reads back, while
 * toSendJson keeps only remoteUrl and length. getAudioPath fills in the local path lazily from the
 * remote URL, and isSame matches two bodies by URL first, then by local path.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;

import org.json.JSONObject;

public class AudioMeaasgeBody extends MessageBody {

    // 音频
    public boolean isPlay = false;
    /**
     * Duration as read from the "length" JSON key; setLength takes an int and widens it to this
     * long.
     */
    public long length;
    public String remoteUrl;// 音频远程cdnurl
    public String audioLocalPath;//音频本地路径
    private String originalContent;
    public boolean isAvailable = false;
    public boolean isPlayed = false;

    /**
     * Sets isAvailable to true only for 1 (any other value, e.g. 2, gives false), then returns the
     * same full JSON as toJson, or null if building it throws.
     */
    public String changAvailable(int isAva) {
        this.isAvailable = isAva == 1 ? true : false;
        try {
            JSONObject result = new JSONObject();
            result.put("remoteUrl", remoteUrl);
            result.put("length", length);
            result.put("audioLocalPath", audioLocalPath);
            result.put("isAvailable", isAvailable ? 1 : 0);
            result.put("isPlayed",isPlayed ? 1 : 0);
            return result.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When no local path is known, derives one from the audio directory plus the MD5 of remoteUrl
     * plus ".m4a" and stores it, so later calls and getLocalPath return that same path.
     */
    public String getAudioPath() {
        if (TextUtils.isEmpty(audioLocalPath) ) {
            audioLocalPath = FileUtilsLite.getAudioDir() + MD5Util.md5(remoteUrl) + ".m4a";
        }
        return audioLocalPath;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public boolean hasPath() {
        return !TextUtils.isEmpty(remoteUrl) || !TextUtils.isEmpty(audioLocalPath);
    }

    public boolean hasUpload() {
        return !TextUtils.isEmpty(remoteUrl);
    }

    /**
     * A non-empty remoteUrl equal to the other's wins; otherwise a non-empty, equal local path
     * matches; two bodies with both fields empty never match.
     */
    public boolean isSame(AudioMeaasgeBody audioBody) {
        if(audioBody == null){
            return false;
        }
        if (!TextUtils.isEmpty(remoteUrl) && TextUtils.equals(remoteUrl, audioBody.remoteUrl)) {
            return true;
        } else if (!TextUtils.isEmpty(audioLocalPath) && TextUtils.equals(audioLocalPath, audioBody.audioLocalPath)) {
            return true;
        }
        return false;
    }

    public void setAudioLocalPath(String path) {
        audioLocalPath = path;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public void setRemoteUrl(String url) {
        remoteUrl = url;
    }

    public String getLocalPath() {
        return audioLocalPath;
    }
    public String toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("remoteUrl", remoteUrl);
            result.put("length",length);
            result.put("audioLocalPath",audioLocalPath);
            result.put("isAvailable",isAvailable ? 1 : 0);
            result.put("isPlayed",isPlayed ? 1 : 0);
            return result.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only remoteUrl and length are written; the local path and the flags are left out of this
     * form.
     */
    public String toSendJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("remoteUrl", remoteUrl);
            result.put("length",length);
            return result.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "AudioMeaasgeBody{" +
                "img_url='" + remoteUrl + '\'' +
                ", audioLocalPath='" + audioLocalPath + '\'' +
                ", length=" + length +
                ", isAvailable=" + isAvailable +
                ", isPlayed=" + isPlayed +
                '}';
    }


    public static final Creator<AudioMeaasgeBody> CREATOR = new Creator<AudioMeaasgeBody>() {
        @Override
        public AudioMeaasgeBody createFromParcel(Parcel in) {
            return new AudioMeaasgeBody(in);
        }

        @Override
        public AudioMeaasgeBody[] newArray(int size) {
            return new AudioMeaasgeBody[size];
        }
    };

    /**
     * Keeps the raw string even when parsing fails, in which case every field keeps its default.
     * Missing string keys become empty strings through optString, and the flags are true only when
     * stored as 1.
     */
    public AudioMeaasgeBody(String originalContent){
        this.originalContent = originalContent;
        try {
            JSONObject json = new JSONObject(originalContent);
            remoteUrl = json.optString("remoteUrl");
            audioLocalPath = json.optString("audioLocalPath");
            isAvailable = json.optInt("isAvailable") == 1;
            length = json.optLong("length");
            isPlayed = json.optInt("isPlayed") == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public AudioMeaasgeBody() {

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; isPlay travels only through the
     * Parcel, not through either JSON form.
     */
    protected AudioMeaasgeBody(Parcel in) {
        originalContent= in.readString();
        remoteUrl = in.readString();
        audioLocalPath = in.readString();
        length = in.readLong();
        isPlay = in.readByte() != 0;
        isAvailable = in.readByte() != 0;
        isPlayed = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalContent);
        dest.writeString(remoteUrl);
        dest.writeString(audioLocalPath);
        dest.writeLong(length);
        dest.writeByte((byte) (isPlay ? 1 : 0));
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isPlayed ? 1 : 0));
    }
}
