/*
 * Declares the fan-group target task-list service: GetServiceE takes Param as input and returns
 * TargetEntity as its result. Param puts the anchor and user ids into its params map when it is
 * built. The entity classes are Parcelable, so results can be passed through Android bundles and
 * intents.
 */
package com.bralefen.fansgroup.target.service

import android.annotation.SuppressLint
import android.os.Parcelable
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.PaymentParam
import kotlinx.android.parcel.Parcelize

/**
 * 获取粉丝团目标任务列表
 */
interface GetTargetService : GetServiceE<GetTargetService.Param, GetTargetService.TargetEntity> {
    class Param(anchor_uid: String, uid: String) :
        PaymentParam() {
        private val anchorUid = anchor_uid
        private val uid = uid

        /**
         * Both ids are written under fixed keys during construction, so they are already present
         * when any caller reads params().
         */
        init {
            this.params().put("anchor_uid", anchor_uid)
            this.params().put("uid", uid)
        }

        /**
         * Equality and hash look only at the two ids, not at any other contents of params().
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Param) return false
            if (anchorUid != other.anchorUid) return false
            if (uid != other.uid) return false
            return true
        }

        override fun hashCode(): Int {
            var result = anchorUid.hashCode()
            result = 31 * result + uid.hashCode()
            return result
        }

        override fun toString(): String {
            return "Param(anchor_uid=$anchorUid, uid=$uid)"
        }

    }

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class TargetTaskEntity(
        val cnum: Long,
        val picurl: String,
        val button: String?,
        val status: Int,
        val title: String?,
        val total: Long,
        val type: String?,
        val disable: Boolean
    ) : Parcelable {
        /**
         * These are the known values of type; a null or unlisted type matches none of them.
         */
        companion object {
            const val TYPE_FAN = "fan"
            const val TYPE_USER = "user"
            const val TYPE_FOLLOW = "follow"
            const val TYPE_GIFT = "gift"

        }
    }
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class TopEntity(
        val name: String,
        val pic: String,
        val uid: String
    ) : Parcelable
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class TargetEntity(
        val taskDetail: String?,
        val taskwarn: String?,
        val top: List<TopEntity>?,
        val tasks: List<TargetTaskEntity>?
    ): Parcelable
}
