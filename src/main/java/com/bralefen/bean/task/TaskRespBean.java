/*
 * Holds a server reply to a task request: user id, reward amount, user level and experience, start
 * time, ticket, author experience and level, and a TaskStateBean. It extends BaseBean, whose
 * fields are parcelled first on both sides, and the subclass fields follow in declaration order.
 * TaskCallBack delivers it together with the TaskReqBean that produced it.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class TaskRespBean extends BaseBean {
    public String uid;
    public int amount; //获得的返点数   - -1：返点不足1， -2：到达任务上限. -3：广告后台通知失败
    public int level; // 用户等级
    public long exp; // 经验
    public String starttime;
    public String ticket; // 票据
    public long authorexp;//认证作者经验值
    public int authorlevel;
    public TaskStateBean states; // 各个任务的完成状态


    protected TaskRespBean(Parcel in) {
        // Reading the base fields first is required because writeToParcel calls super before
        // writing uid; without it every subclass read would be shifted.
        super(in);
        uid = in.readString();
        amount = in.readInt();
        level = in.readInt();
        exp = in.readLong();
        starttime = in.readString();
        ticket = in.readString();
        authorexp = in.readLong();
        authorlevel = in.readInt();
        // states is a single nested parcelable, read with TaskStateBean's class loader, and it
        // comes back null when null was written.
        states = in.readParcelable(TaskStateBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskRespBean> CREATOR = new Parcelable.Creator<TaskRespBean>() {
        @Override
        public TaskRespBean createFromParcel(Parcel in) {
            return new TaskRespBean(in);
        }

        @Override
        public TaskRespBean[] newArray(int size) {
            return new TaskRespBean[size];
        }
    };

    /**
     * Includes the ticket, and prints the nested states through TaskStateBean's own toString.
     */
    @Override
    public String toString() {
        return "TaskRespBean{" +
                "uid='" + uid + '\'' +
                ", amount=" + amount +
                ", level=" + level +
                ", exp=" + exp +
                ", starttime='" + starttime + '\'' +
                ", ticket='" + ticket + '\'' +
                ", authorexp=" + authorexp +
                ", authorlevel=" + authorlevel +
                ", states=" + states +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeInt(amount);
        dest.writeInt(level);
        dest.writeLong(exp);
        dest.writeString(starttime);
        dest.writeString(ticket);
        dest.writeLong(authorexp);
        dest.writeInt(authorlevel);
        dest.writeParcelable(states, flags);
    }

    public TaskRespBean() {
    }
}
