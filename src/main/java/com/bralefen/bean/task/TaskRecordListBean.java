/*
 * Wraps a list of TaskRecordBean entries for passing in a Parcel. The list is written with
 * writeTypedList and rebuilt with TaskRecordBean.CREATOR, so each element must be a
 * TaskRecordBean, and a null list stays null after the round trip.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskRecordListBean implements Parcelable {
    public List<TaskRecordBean> rooms;

    protected TaskRecordListBean(Parcel in) {
        rooms = in.createTypedArrayList(TaskRecordBean.CREATOR);
    }

    public static final Creator<TaskRecordListBean> CREATOR = new Creator<TaskRecordListBean>() {
        @Override
        public TaskRecordListBean createFromParcel(Parcel in) {
            return new TaskRecordListBean(in);
        }

        @Override
        public TaskRecordListBean[] newArray(int size) {
            return new TaskRecordListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rooms);
    }

    public TaskRecordListBean() {
    }
}
