/*
 * Holds the child-mode configuration that ChildModeDialogHelper parses from the config response
 * and binds into ChildModeDialog, and lets it travel through a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order. The nullable Ints go
 * through writeValue/readValue so that a null survives the trip, while count_down, rate and
 * lock_minute use primitive writes and always carry a number.
 */
package com.bralefen.childmode

import android.os.Parcel
import android.os.Parcelable

class ChildModeBean() : Parcelable {
    var title:String?=null //标题
    var checked:Int?=null//1为选中
    var checked_title:String?=null //checked对应的选择文字，无值则为不显示选择
    var button_title:String?=null //右侧按钮文字
    var count_down = 0 //右侧按钮倒计时
    var content:String?=null //弹窗正文
    var rate=-1L //弹窗频率:-1代表仅首次，-999代表永久不弹，1=1天0点的频率，2=2天0点的频率，96=96天0点的频率
    var young_model: Int? = null//1 开启青少年模式，0关闭
    var young_pass:String?=null //密码
    var lock_minute: Int = 40 // 40分钟烟火值挂起
    var disable_start_time:String?=null //20:00
    var disable_end_time:String?=null // 07:00
    var prompt_first:String?=null  // 类似39:59  50:59等烟火值锁定弹窗提示时长
    var prompt_second:String?=null // 类似当日20:00至次日04:00 您将无法充值等 烟火值锁定提示

    /**
     * True only when young_model is exactly 1; both null and 0 give false.
     */
    fun isYoungModel()= young_model!=null && young_model==1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // writeValue is used instead of writeInt so that a null checked value can be written; it
        // is read back at the matching position in the Parcel constructor.
        parcel.writeValue(checked)
        parcel.writeString(checked_title)
        parcel.writeString(button_title)
        parcel.writeInt(count_down)
        parcel.writeString(content)
        parcel.writeLong(rate)
        parcel.writeValue(young_model)
        parcel.writeString(young_pass)
        parcel.writeInt(lock_minute)
        parcel.writeString(disable_start_time)
        parcel.writeString(disable_end_time)
        parcel.writeString(prompt_first)
        parcel.writeString(prompt_second)
    }

    override fun describeContents()=0

    companion object CREATOR : Parcelable.Creator<ChildModeBean> {
        override fun createFromParcel(parcel: Parcel): ChildModeBean {
            return ChildModeBean(parcel)
        }

        override fun newArray(size: Int): Array<ChildModeBean?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. A new field must be added
     * at the same position in both places, or every later field is read from the wrong slot.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // If null was written, readValue returns null, and the safe cast keeps checked null
        // instead of failing.
        checked = parcel.readValue(Int::class.java.classLoader) as? Int
        checked_title = parcel.readString()
        button_title = parcel.readString()
        count_down = parcel.readInt()
        content = parcel.readString()
        rate = parcel.readLong()
        young_model = parcel.readValue(Int::class.java.classLoader) as? Int
        young_pass = parcel.readString()
        lock_minute = parcel.readInt()
        disable_start_time = parcel.readString()
        disable_end_time = parcel.readString()
        prompt_first = parcel.readString()
        prompt_second = parcel.readString()
    }
}
