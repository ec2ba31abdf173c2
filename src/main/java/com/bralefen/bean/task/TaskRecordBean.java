/*
 * Records a room id and a duration for a task, and parcels both in the order roomid, then
 * duration. duration is a plain long copied through unchanged, and a null roomid reads back null.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskRecordBean implements Parcelable{
    public String roomid;
    public long duration;

    protected TaskRecordBean(Parcel in) {
        roomid = in.readString();
        duration = in.readLong();
    }

    public static final Creator<TaskRecordBean> CREATOR = new Creator<TaskRecordBean>() {
        @Override
        public TaskRecordBean createFromParcel(Parcel in) {
            return new TaskRecordBean(in);
        }

        @Override
        public TaskRecordBean[] newArray(int size) {
            return new TaskRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomid);
        dest.writeLong(duration);
    }

    public TaskRecordBean() {
    }
}
