/*
 * Holds the parameters of one task request: user id, task id, ticket, free-form extension data,
 * category string and room ids. TaskCallBack passes it back together with the TaskRespBean for
 * that request. The Parcel constructor and writeToParcel keep the same six-field order, with
 * taskid as the only int.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskReqBean  implements Parcelable{
    public String uid;
    public int taskid; // -1向服务器发起获取任务列表请求
    public String ticket;
    public String ext;//可以填写任意扩展数据，比如appid
    public String catestr; // 必须起每个房间的参数，用于上报服务器对应领取人数
    public String roomids;  // 该房间的房间号

    @Override
    public String toString() {
        return "TaskReqBean{" +
                "uid='" + uid + '\'' +
                ", taskid=" + taskid +
                ", ticket='" + ticket + '\'' +
                ", ext='" + ext + '\'' +
                ", catestr='" + catestr + '\'' +
                ", roomids='" + roomids + '\'' +
                '}';
    }

    /**
     * taskid is read as an int between uid and ticket; reordering it on one side only would
     * misread every later string.
     */
    protected TaskReqBean(Parcel in) {
        uid = in.readString();
        taskid = in.readInt();
        ticket = in.readString();
        ext = in.readString();
        catestr = in.readString();
        roomids = in.readString();
    }

    public static final Creator<TaskReqBean> CREATOR = new Creator<TaskReqBean>() {
        @Override
        public TaskReqBean createFromParcel(Parcel in) {
            return new TaskReqBean(in);
        }

        @Override
        public TaskReqBean[] newArray(int size) {
            return new TaskReqBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(taskid);
        dest.writeString(ticket);
        dest.writeString(ext);
        dest.writeString(catestr);
        dest.writeString(roomids);
    }

    public TaskReqBean() {
    }
}
