/*
 * Parcelable carrying one int type, defaulting to TYPE_MY_TASK_FINISH (3). writeToParcel and the
 * Parcel constructor write and read that single int, so both must stay in step.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.os.Parcel
import android.os.Parcelable

class TaskEventBean() : Parcelable {
    var type = TYPE_MY_TASK_FINISH

    constructor(type: Int) : this() {
        this.type = type
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
    }

    override fun describeContents(): Int {
        // 其他对象的 mask，表示如何解析返回值，在其他大部分对象返回 0 即可
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 写入 type
        parcel.writeInt(type)
    }

    /**
     * Named CREATOR so that the Android Parcelable mechanism finds it as the class's static
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<TaskEventBean> {
        // 我的任务完成
        @JvmStatic
        val TYPE_MY_TASK_FINISH = 3

        override fun createFromParcel(parcel: Parcel): TaskEventBean {
            return TaskEventBean(parcel)
        }

        override fun newArray(size: Int): Array<TaskEventBean?> {
            return arrayOfNulls(size)
        }
    }
}
