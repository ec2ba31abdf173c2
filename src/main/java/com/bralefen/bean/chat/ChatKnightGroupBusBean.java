/*
 * Carries the state of a knight group bus for a club: status, end time, display flag, club id and
 * name, and a member list. parseExtends fills it from JSON, and the KnightGroupBusBeanGetter
 * methods hand the fields, plus the base time, to callers. The parcel pair keeps one field order
 * and moves the members as a typed list.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatKnightGroupBusBean extends BaseChat implements KnightGroupBusBeanGetter {
    public int status;
    public String club_id;
    public long end_time;
    /**
     * Starts empty and is never null after construction; parseExtends appends to it rather than
     * replacing it.
     */
    public List<KnightGroupBusBean.Memeber> members = new ArrayList<KnightGroupBusBean.Memeber>();
    public boolean display;
    public String club_name;

    public ChatKnightGroupBusBean() {
    }

    @Override
    public String getClubId() {
        return club_id;
    }

    @Override
    public String getClubName(){
        return club_name;
    }

    @Override
    public long getEndTime() {
        return end_time;
    }

    @Override
    public List<KnightGroupBusBean.Memeber> getMembers() {
        return members;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean isDisplay() {
        return display;
    }

    /**
     * chatType is ignored. The method always returns true, even for null input or after an
     * exception, which is printed, and fields set before the exception keep their values. Missing
     * keys give empty strings and zeros, and display defaults to false.
     */
    @Override
    public boolean parseExtends(int chatType, JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                club_id = jsonObj.optString("club_id");
                club_name = jsonObj.optString("club_name");
                status = jsonObj.optInt("status");
                end_time = jsonObj.optLong("end_time");
                display = jsonObj.optBoolean("display", false);
                // Array entries that are not JSON objects are skipped, and each object is
                // converted by JSONUtils.fromJson and appended; e.g. a 3-element array with one
                // non-object entry adds 2 members.
                JSONArray jsonArray = jsonObj.optJSONArray("members");
                if(jsonArray != null){
                    for(int i = 0; i < jsonArray.length(); i ++){
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if(jsonObject != null){
                            KnightGroupBusBean.Memeber member = JSONUtils.fromJson(KnightGroupBusBean.Memeber.class, jsonObject.toString());
                            members.add(member);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The write order must mirror the Parcel constructor; the member list goes through
     * writeTypedList, so it is read back with Memeber.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.club_id);
        dest.writeLong(this.end_time);
        dest.writeTypedList(this.members);
        dest.writeByte(this.display ? (byte) 1 : (byte) 0);
        dest.writeString(this.club_name);
    }

    /**
     * createTypedArrayList builds a new list that replaces the one made by the field initializer.
     */
    protected ChatKnightGroupBusBean(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.club_id = in.readString();
        this.end_time = in.readLong();
        this.members = in.createTypedArrayList(KnightGroupBusBean.Memeber.CREATOR);
        this.display = in.readByte() != 0;
        this.club_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatKnightGroupBusBean> CREATOR = new Creator<ChatKnightGroupBusBean>() {
        @Override
        public ChatKnightGroupBusBean createFromParcel(Parcel source) {
            return new ChatKnightGroupBusBean(source);
        }

        @Override
        public ChatKnightGroupBusBean[] newArray(int size) {
            return new ChatKnightGroupBusBean[size];
        }
    };
}
