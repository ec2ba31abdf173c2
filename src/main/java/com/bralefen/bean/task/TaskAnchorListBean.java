/*
 * Bundles an anchor's task list with the user profile and the open-author-task state, on top of
 * the fields that BaseBean parcels. Base fields go first on both sides, followed by tasks, user
 * and open_author_task. The read order in the constructor must stay matched to writeToParcel.
 */
package com.bralefen.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.UserTaskStateBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class TaskAnchorListBean extends BaseBean {
    public AuchorMeBean user;
    public UserTaskStateBean open_author_task;

    public List<TaskAnchorBean> tasks;

    protected TaskAnchorListBean(Parcel in) {
        // super(in) must run first so that the subclass starts reading where BaseBean's own data
        // ends.
        super(in);
        // tasks is rebuilt with TaskAnchorBean.CREATOR; a null list written by writeTypedList
        // reads back as null, not as an empty list.
        tasks = in.createTypedArrayList(TaskAnchorBean.CREATOR);
        user = in.readParcelable(AuchorMeBean.class.getClassLoader());
        open_author_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskAnchorListBean> CREATOR = new Parcelable.Creator<TaskAnchorListBean>() {
        @Override
        public TaskAnchorListBean createFromParcel(Parcel in) {
            return new TaskAnchorListBean(in);
        }

        @Override
        public TaskAnchorListBean[] newArray(int size) {
            return new TaskAnchorListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(tasks);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(open_author_task, flags);
    }

    public TaskAnchorListBean() {
    }
}
