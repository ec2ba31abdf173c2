/*
 * Holds one anchor task as eight strings: name, id, category, title, description, limit, finish
 * and state. It carries them across a Parcel, with the Parcel constructor reading them in the
 * order writeToParcel writes them. TaskAnchorListBean rebuilds lists of it through CREATOR.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskAnchorBean  implements Parcelable {
    public String name;
    public String taskid;
    public String category;
    public String title;
    public String desc;
    public String limit;
    public String finish;
    public String state;

    /**
     * Every field is a string, including limit, finish and state, so any numeric meaning is left
     * to the caller; a field written as null reads back null.
     */
    protected TaskAnchorBean(Parcel in) {
        name = in.readString();
        taskid = in.readString();
        category = in.readString();
        title = in.readString();
        desc = in.readString();
        limit = in.readString();
        finish = in.readString();
        state = in.readString();
    }

    public static final Creator<TaskAnchorBean> CREATOR = new Creator<TaskAnchorBean>() {
        @Override
        public TaskAnchorBean createFromParcel(Parcel in) {
            return new TaskAnchorBean(in);
        }

        @Override
        public TaskAnchorBean[] newArray(int size) {
            return new TaskAnchorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(taskid);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(limit);
        dest.writeString(finish);
        dest.writeString(state);
    }

    public TaskAnchorBean() {
    }
}
