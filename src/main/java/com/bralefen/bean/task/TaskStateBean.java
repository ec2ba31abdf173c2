/*
 * Gives the state of one task, identified by taskid and category, as an int code whose values are
 * listed beside the field. It is parcelled in the order taskid, category, state. TaskRespBean
 * embeds it as its states field.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskStateBean implements Parcelable {

    public String taskid;
    public String category;
    public int state; //0不可领取，不显示任务（针对有间隔时间的任务,在间隔时间内才置0）
    //1可领取
    //2已领取
    //3不可领取，显示任务（针对有间隔时间的任务，间隔时间或间隔天数未超过，状态为已完成）
    //4以领取满一天，新的一天即可领取
    //5今天未签到（针对签到任务）
    //6今天已签到（针对签到任务）
    //7不可领取，连麦时长或直播时长未满足，但显示任务（针对约连麦任务）

    protected TaskStateBean(Parcel in) {
        // Reads in the same order writeToParcel writes; a default-constructed bean has state 0,
        // the code for not claimable and hidden.
        taskid = in.readString();
        category = in.readString();
        state = in.readInt();
    }

    public static final Creator<TaskStateBean> CREATOR = new Creator<TaskStateBean>() {
        @Override
        public TaskStateBean createFromParcel(Parcel in) {
            return new TaskStateBean(in);
        }

        @Override
        public TaskStateBean[] newArray(int size) {
            return new TaskStateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TaskStateBean{" +
                "taskid='" + taskid + '\'' +
                ", category='" + category + '\'' +
                ", state=" + state +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskid);
        dest.writeString(category);
        dest.writeInt(state);
    }

    public TaskStateBean() {
    }
}
