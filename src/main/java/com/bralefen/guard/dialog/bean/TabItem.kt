/*
 * Models one item with display strings, author and animal bubbles, the current occupier's message,
 * gift data, a plugin and a nested menu of further items. toPlugin builds a VirtualPKInfo.Plugin
 * from the occupier message and this item's bubbles. The Parcelable part carries position,
 * tabName, tabType and url.
 */
package com.bralefen.guard.dialog.bean

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock

import com.bralefen.bean.comment.VirtualPKInfo

class TabItem() : Parcelable {

    var icon: String? = null
    var tabName: String? = null
    var androidVersion: String? = null
    var tabType: String? = null
    var position: String? = null
    var url: String? = null
    var background:String?=null
    var canSend: Boolean = true
    var authorBubble: VirtualPKInfo.Bubble?=null
    var animalBubble:VirtualPKInfo.Bubble?=null
    //当前占领者的信息
    var occupyMessage: PKMessage? = null
    //占领按钮上的礼物金币
    var giftList:List<PKGift>?=null
    //礼物价值文案 如占领一次需要65萝卜
    var giftGuide:String?=null
    //双倍经验文案
    var doubleExpNotice:String?=null

    var plugin: VirtualPKInfo.Plugin? = null

    var actionType:String?=null

    /**
     * Items of the same type, so an item can hold its own submenu.
     */
    var menu: List<TabItem>? = null

    var clickRedDot: Boolean = false

    constructor(parcel: Parcel) : this() {
        position = parcel.readString()
        tabName = parcel.readString()
        tabType = parcel.readString()
        url = parcel.readString()
    }

    /**
     * Returns null when no occupier message is set. Otherwise it copies the occupier's fields into
     * a new Plugin. Sender, time and liveId are applied only when they are non-null, so a null
     * argument leaves the Plugin's own value for that field.
     */
    fun toPlugin(sender: String?, time: Long?, liveId: String?): VirtualPKInfo.Plugin? {
        if(occupyMessage == null) {
            return null
        }
        val mPlugin = VirtualPKInfo.Plugin()
        // conNow and conTotal pass through toInt() before being stored on the Plugin.
        mPlugin.conNow = occupyMessage!!.conNow.toInt()
        mPlugin.conTotal = occupyMessage!!.conTotal.toInt()
        mPlugin.conProgress = occupyMessage!!.conProgress
        mPlugin.imageId = occupyMessage!!.imageId
        mPlugin.giftLevel = occupyMessage!!.giftLevel
        mPlugin.levelStr = occupyMessage!!.levelStr
        mPlugin.nickname = occupyMessage!!.nickname
        mPlugin.roleKey = occupyMessage!!.roleKey
        if (sender != null)
            mPlugin.senderUid = sender
        mPlugin.avatar = occupyMessage!!.avatar
        mPlugin.endTime = occupyMessage!!.endTime
        mPlugin.property = occupyMessage!!.property
        if (time != null)
            // Turns the occupier's endTime into a local elapsedRealtime deadline. The gap between
            // endTime and the given time is treated as seconds and scaled to milliseconds. For
            // example, endTime 1000 and time 940 give 60 s, so guardEndTime becomes the current
            // elapsedRealtime plus 60000 ms.
            mPlugin.guardEndTime = SystemClock.elapsedRealtime() + (occupyMessage!!.endTime - time) * 1000
        if (liveId != null)
            mPlugin.liveId = liveId
        mPlugin.gender = occupyMessage!!.gender
        mPlugin.screenshot = occupyMessage!!.screenshot
        mPlugin.tagImg = occupyMessage!!.tagImg
        mPlugin.doubleExpNotice = occupyMessage!!.doubleExpNotice
        mPlugin.uniqId = occupyMessage!!.uniqId
        // is_user_image and fightStatus are set to 0 here rather than copied from the occupier
        // message.
        mPlugin.is_user_image = 0
        mPlugin.isMystery = occupyMessage!!.isMystery
        mPlugin.fightStatus = 0
        mPlugin.animalBubble = this.animalBubble
        mPlugin.authorBubble = this.authorBubble
        mPlugin.randomInvading = occupyMessage!!.randomInvading
        return mPlugin
    }

    /**
     * Writes the four strings in the order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(position)
        parcel.writeString(tabName)
        parcel.writeString(tabType)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabItem> {
        override fun createFromParcel(parcel: Parcel): TabItem {
            return TabItem(parcel)
        }

        override fun newArray(size: Int): Array<TabItem?> {
            return arrayOfNulls(size)
        }
    }


}
