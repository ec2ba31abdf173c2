/*
 * Models one participant: role, seat, link and relay data, the wrapped AuchorBean, and an av_flags
 * bit set for audio and video. Permission and open state are read and changed only through support
 * and update, so each of the four bits changes independently. Identity for equals, isMe and
 * sameUser comes from the wrapped user's uid, and equals also falls back to the fake uid.
 * writeToParcel and the Parcel constructor share one field order, and clone copies the same fields
 * plus sort.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.Relay
import com.bralefen.live.layout.bean.AvatarFrame
import com.bralefen.user.UserUtilsLite
import kotlin.jvm.JvmField

open class ProomUser : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProomUser> = object : Parcelable.Creator<ProomUser> {
            override fun createFromParcel(source: Parcel): ProomUser {
                return ProomUser(source)
            }

            override fun newArray(size: Int): Array<ProomUser?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Bit layout of av_flags: AUDIO_OPEN 1, AUDIO_AUTH 2, VIDEO_OPEN 4, VIDEO_AUTH 8, so audio
         * that is authorised and open, with nothing else set, is 3.
         */
        private const val AUDIO_AUTH = 1 shl 1
        private const val VIDEO_AUTH = 1 shl 3
        private const val AUDIO_OPEN = 1 shl 0
        private const val VIDEO_OPEN = 1 shl 2
        private const val HOST_ROLE = "host"
        private const val GUEST_ROLE = "guest"
    }

    var feature_level: Int = 0
        get() = field
        set(value) {
            field = value
        }

    /**
     * Bit set described by the companion constants; change it through the allow and open methods
     * so that the other bits are kept.
     */
    var av_flags: Int = 0
        set(value) {
            field = value
        }
        get() = field

    var link_id: String? = ""
        set(value) {
            field = value
        }
        get() = field

    var seat: String? = ""
        @JvmName("getSeat")
        get() = field
        @JvmName("setSeat")
        set(value) {
            field = value
        }

    var sn: String? = ""
        @JvmName("getSn")
        get() = field
        set(value) {
            field = value
        }

    var role: String? = ""
        @JvmName("getRole")
        get() = field
        @JvmName("setRole")
        set(value) {
            field = value
        }

    var relay: Relay? = null
        @JvmName("getRelay")
        get() = field
        @JvmName("setRelay")
        set(value) {
            field = value
        }

    var user: AuchorBean? = null
        @JvmName("getUser")
        get() = field
        @JvmName("setUser")
        set(value) {
            field = value
        }

    var avatar_frame: AvatarFrame? = null
        get() = field
        set(value) {
            field = value
        }

    var mode: String? = ""
        @JvmName("getMode")
        get() = field
        @JvmName("setMode")
        set(value) {
            field = value
        }

    var title: String? = ""

    /**
     * Not written to or read from the parcel, so it is null after unparceling; clone does copy it.
     */
    var sort: Int? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    constructor(source: Parcel) {
        feature_level = source.readInt()
        av_flags = source.readInt()
        link_id = source.readString()
        seat = source.readString()
        sn = source.readString()
        role = source.readString()
        relay = source.readParcelable(Relay::class.java.classLoader)
        user = source.readParcelable(AuchorBean::class.java.classLoader)
        avatar_frame = source.readParcelable(AvatarFrame::class.java.classLoader)
        mode = source.readString()
        title = source.readString()
    }

    constructor() {}

    @JvmName("allowAudio")
    fun allowAudio(allow: Boolean) {
        update(allow, AUDIO_AUTH)
    }

    fun allowVideo(allow: Boolean) {
        update(allow, VIDEO_AUTH)
    }

    /**
     * Shallow copy: relay, user and avatar_frame are shared references, so changing them through
     * the copy changes the original too; av_flags is an Int and is copied independently.
     */
    @JvmName("clone")
    fun clone(): ProomUser {
        val result: ProomUser = ProomUser()
        result.feature_level = feature_level
        result.av_flags = av_flags
        result.link_id = link_id
        result.seat = seat
        result.sn = sn
        result.role = role
        result.relay = relay
        result.user = user
        result.avatar_frame = avatar_frame
        result.mode = mode
        result.title = title
        result.sort = sort

        return result
    }

    /**
     * Two ProomUsers are equal when their wrapped users share a non-empty uid or, failing that, a
     * non-empty fake uid; a null user on either side makes that id comparison fail, and empty ids
     * on both sides never count as a match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ProomUser) {
            // 优先比较大接口的uid
            if (!TextUtils.isEmpty(this.user?.uid) && this.user?.uid == other.user?.uid) {
                true
            } else if (!TextUtils.isEmpty(this.user?.getFakeUid()) && this.user?.getFakeUid() == other.user?.getFakeUid()) {
                true
            } else {
                false
            }
        } else {
            // Anything that is not a ProomUser falls back to Any.equals, that is, reference
            // identity.
            super.equals(other)
        }
    }

    @JvmName("getUserId")
    fun getUserId(): String? {
        return user?.getUid()
    }

    @JvmName("isAllowAudio")
    fun isAllowAudio(): Boolean {
        return support(AUDIO_AUTH)
    }

    @JvmName("isAllowVideo")
    fun isAllowVideo(): Boolean {
        return support(VIDEO_AUTH)
    }

    /**
     * 是否是host角色
     */
    fun isHostRole(): Boolean {
        // A null or empty role is not the host role; the match is exact and case-sensitive.
        return TextUtils.equals(HOST_ROLE, role)
    }

    /**
     * 是否是自己
     */
    fun isMe(): Boolean {
        // If the wrapped user is null, this is true only when UserUtilsLite.getUserId() is also
        // null, since TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(user?.uid, UserUtilsLite.getUserId())
    }

    @JvmName("isOpenAudio")
    fun isOpenAudio(): Boolean {
        return support(AUDIO_OPEN)
    }

    @JvmName("isOpenVideo")
    fun isOpenVideo(): Boolean {
        return support(VIDEO_OPEN)
    }

    @JvmName("openAudio")
    fun openAudio(allow: Boolean) {
        update(allow, AUDIO_OPEN)
    }

    @JvmName("openVideo")
    fun openVideo(allow: Boolean) {
        update(allow, VIDEO_OPEN)
    }

    /**
     * uid是否是该用户
     */
    fun sameUser(uid: String): Boolean {
        // Exact string match on the wrapped uid; a null user never matches a non-null uid.
        return TextUtils.equals(user?.uid, uid)
    }

    private fun support(need: Int): Boolean {
        // True only if every bit of need is set; with single-bit constants this is a plain bit
        // test, e.g. flags 3 and need 2 give 2 == 2.
        return av_flags.and(need) == need
    }

    /**
     * Sets or clears only the given bit: with av_flags 3, update(false, AUDIO_OPEN) computes 3 and
     * ~1 = 2, which leaves audio authorised but closed.
     */
    private fun update(allow: Boolean, type: Int) {
        if (allow) {
            av_flags = av_flags.or(type)
        } else {
            av_flags = av_flags.and(type.inv())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the Parcel constructor; sort is not part of the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(feature_level)
        writeInt(av_flags)
        writeString(link_id)
        writeString(seat)
        writeString(sn)
        writeString(role)
        writeParcelable(relay, flags)
        writeParcelable(user, flags)
        writeParcelable(avatar_frame, flags)
        writeString(mode)
        writeString(title)
    }

    override fun toString(): String {
        // Uses string concatenation, so a null user or null id prints as null, e.g. null---null.
        return user?.uid + "---" + user?.getFakeUid()
    }
}
