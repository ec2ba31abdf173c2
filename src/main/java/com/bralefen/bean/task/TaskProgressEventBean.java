/*
 * Carries one int, type, naming which task flow an event belongs to: TYPE_SUN_TASK (0) or
 * TYPE_AUTHOR_TASK (1). This value is the only thing parcelled. The no-argument constructor leaves
 * it at 0, which equals TYPE_SUN_TASK.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskProgressEventBean  implements Parcelable {
    public static int TYPE_SUN_TASK = 0;//在太阳任务流程中，通知领取奖励，开始下一任务
    public static int TYPE_AUTHOR_TASK = 1;//主播任务中，已发表直播，前往上麦吧
    public int type;

    protected TaskProgressEventBean(Parcel in) {
        type = in.readInt();
    }

    public static final Creator<TaskProgressEventBean> CREATOR = new Creator<TaskProgressEventBean>() {
        @Override
        public TaskProgressEventBean createFromParcel(Parcel in) {
            return new TaskProgressEventBean(in);
        }

        @Override
        public TaskProgressEventBean[] newArray(int size) {
            return new TaskProgressEventBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    public TaskProgressEventBean() {
    }
}
