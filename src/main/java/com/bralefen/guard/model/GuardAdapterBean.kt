/*
 * Holds one guard entry, either a user's virtual image or a monster, as selected by isMonstor.
 * toGuardAdapterBean builds it from a VirtualPKInfo.Plugin behind two preference switches. It uses
 * the isMonstor branch to choose the role bean, person info, cache directory and image id. equals
 * compares a different set of fields for each branch. Parcelable support carries only ten fields,
 * so a bean rebuilt from a Parcel lacks the rest.
 */
package com.bralefen.guard.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bralefen.bean.MemberInfo
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.bean.equipments.EquipmentsBean
import com.bralefen.manager.PreferenceManager
import com.bralefen.virtualimage.info.VirtualCommonBean
import com.bralefen.virtualimage.info.VirtualPersonInfo
import com.bralefen.virtualimage.manager.VirtualCommonManager
import com.bralefen.virtualimage.manager.VirtualGiftManager
import kotlin.jvm.JvmStatic

class GuardAdapterBean() : Parcelable {
    var liveId: String?= null
    var guardEndTime: Long = 0L
    var nickname: String? = null
    var avatar: String? = null
    var roleKey: String? = null
    /**
     * Decides which fields equals compares and which branch of toGuardAdapterBean fills
     * personInfo, screenshot and imageId.
     */
    var isMonstor = false
    var personInfo: VirtualPersonInfo? = null
    var conNow = 0
    var conTotal = 0
    var conProgress = 0
    /**
     * For monster entries the factory overwrites this with roleKey.
     */
    var imageId: String? = null
    var giftLevel = 0
    /**
     * The factory sets this to "cache" for user images and to "yeguai" for monsters; it is one of
     * the parceled fields.
     */
    var configCacheDir : String? = null
    var uid: String? = null
    var levelStr: String? = null
    var roleBean: VirtualCommonBean.GenderBean? = null
    var animalBubble: VirtualPKInfo.Bubble? = null
    var userBubble: VirtualPKInfo.Bubble? = null
    var authorBubble: VirtualPKInfo.Bubble? = null  // 直播间主播气泡
    var uniqId: String? = null
    var screenshot: String? = null
    var tagImg: String? = null
    var fightStatus = 0
    var invadeData: VirtualPKInfo.InvadeUser? = null // 入侵相关信息
    var userMystery // 当前是否是神秘人
            = false
    /*
     * 是否是直播间的守护菜单
     */
    var isLive = false

    /*
     * 标签主要是守护的详情
     */
    var member: MemberInfo? = null

    /**
     * 装备
     */
    var equipments: EquipmentsBean? = null
    var isMystery // 当前是否是神秘人
            = false
    var expedition: VirtualPKInfo.Expedition ?= null
    //是否随机进攻，默认false
    var randomInvading:Boolean=false

    /**
     * The branch depends only on this bean's isMonstor, so the result can differ with the side
     * equals is called on. The non-monster branch also requires this bean's personInfo to be
     * non-null and equal to the other's. Objects of any other type fall back to the default
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is GuardAdapterBean) {
            if (isMonstor) {
                (TextUtils.equals(roleKey, other.roleKey)
                    && TextUtils.equals(levelStr, other.levelStr)
                    && TextUtils.equals(uniqId, other.uniqId)
                    && TextUtils.equals(tagImg, other.tagImg))
            } else {
                (TextUtils.equals(uid, other.uid)
                    && personInfo?.equals(other.personInfo) == true
                    && TextUtils.equals(uniqId, other.uniqId)
                    && giftLevel == other.giftLevel
                    && fightStatus == other.fightStatus)
            }
        } else {
            super.equals(other)
        }
    }

    /**
     * Lists only part of the fields; conProgress, tagImg, authorBubble, member, equipments and
     * others are left out.
     */
    override fun toString(): String {
        return "GuardAdapterBean(liveId=$liveId, guardEndTime=$guardEndTime, nickname=$nickname, avatar=$avatar, roleKey=$roleKey, isMonstor=$isMonstor, personInfo=$personInfo, conNow=$conNow, conTotal=$conTotal, imageId=$imageId, giftLevel=$giftLevel, configCacheDir=$configCacheDir, uid=$uid, levelStr=$levelStr, roleBean=$roleBean, animalBubble=$animalBubble, userBubble=$userBubble, uniqId=$uniqId, screenshot=$screenshot, fightStatus=$fightStatus, invadeData=$invadeData, expedition=$expedition)"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Every other field, such as uid,
     * uniqId and personInfo, keeps its default value.
     */
    constructor(parcel: Parcel) : this() {
        guardEndTime = parcel.readLong()
        nickname = parcel.readString()
        avatar = parcel.readString()
        roleKey = parcel.readString()
        // A boolean travels as a byte, and any non-zero byte reads as true.
        isMonstor = parcel.readByte() != 0.toByte()
        conNow = parcel.readInt()
        conTotal = parcel.readInt()
        imageId = parcel.readString()
        giftLevel = parcel.readInt()
        configCacheDir = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(guardEndTime)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(roleKey)
        parcel.writeByte(if (isMonstor) 1 else 0)
        parcel.writeInt(conNow)
        parcel.writeInt(conTotal)
        parcel.writeString(imageId)
        parcel.writeInt(giftLevel)
        parcel.writeString(configCacheDir)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuardAdapterBean> = object : Parcelable.Creator<GuardAdapterBean> {
            override fun createFromParcel(parcel: Parcel): GuardAdapterBean {
                return GuardAdapterBean(parcel)
            }

            override fun newArray(size: Int): Array<GuardAdapterBean?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun toGuardAdapterBean(plugin: VirtualPKInfo.Plugin?,isLive: Boolean): GuardAdapterBean?{
            if (!PreferenceManager.isGuardEnabled() || !PreferenceManager.isVirtualImageEnabled()) {
                return null
            } else {
                return GuardAdapterBean().apply {
                    this.isLive = isLive
                    // Because apply is inline, this return exits toGuardAdapterBean itself and the
                    // half-filled bean is dropped.
                    if(plugin == null) return null
                    this.liveId = plugin.liveId
                    // 1 marks a user image and 0 a monster; any other value keeps the default
                    // false, so the entry is treated as a user image.
                    when(plugin.is_user_image){
                        1 -> this.isMonstor = false
                        0 -> this.isMonstor = true
                    }
                    this.isMystery = plugin.isMystery
                    this.guardEndTime = plugin.guardEndTime
                    this.roleKey = plugin.roleKey
                    this.imageId = plugin.imageId
                    this.conNow = plugin.conNow
                    this.conTotal = plugin.conTotal
                    this.conProgress = plugin.conProgress
                    this.uid = plugin.uid
                    this.userMystery = plugin.userMystery
                    this.member = plugin.member
                    this.equipments = plugin.equipments
                    this.levelStr = plugin.levelStr
                    this.giftLevel = plugin.giftLevel
                    this.nickname = plugin.nickname
                    this.avatar = plugin.avatar
                    this.animalBubble = plugin.animalBubble
                    this.userBubble = plugin.userBubble
                    this.authorBubble = plugin.authorBubble
                    this.uniqId = plugin.uniqId
                    this.screenshot = plugin.screenshot
                    this.tagImg = plugin.tagImg
                    this.fightStatus = plugin.fightStatus
                    this.invadeData = plugin.invadeData
                    this.expedition = plugin.expedition
                    this.randomInvading = plugin.randomInvading
                    // Both branches look up roleBean by roleKey, but only user images get
                    // personInfo, built from plugin.property.
                    if (!this.isMonstor){
                        this.roleBean = VirtualCommonManager.getInstance().getBeanByKey(plugin.roleKey)
                        this.personInfo = VirtualGiftManager.getInstance().getPersonInfo(plugin.property,false)
                        this.configCacheDir = "cache"
                    } else {
                        this.roleBean = VirtualCommonManager.getInstance().getBeanByKey(plugin.roleKey)
                        // For example, a monster with roleKey "r1", imageId "i9" and an empty
                        // screenshot ends up with the role bean's screenshot, which may be null,
                        // and imageId "r1".
                        if (TextUtils.isEmpty(this.screenshot)) {
                            this.screenshot = roleBean?.screenshot
                        }
                        this.configCacheDir = "yeguai"
                        this.roleKey = plugin.roleKey
                        // Replaces the imageId copied from the plugin above with the role key.
                        this.imageId = plugin.roleKey
                    }
                }
            }
        }
    }

}
