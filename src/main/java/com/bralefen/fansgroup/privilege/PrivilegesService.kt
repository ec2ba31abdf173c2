/*
 * Models fan group privileges: a parcelable record for one privilege, and a request parameter that
 * extends PaymentParam.
 */
package com.bralefen.fansgroup.privilege

import android.os.Parcelable
import com.bralefen.network.PaymentParam
import kotlinx.android.parcel.Parcelize

/**
 * 粉丝团特权
 *
 */
interface PrivilegesService {
    @Parcelize
    data class PrivilegeEntity(
        val detail: String, // 特权介绍
        val id: Int, // ID
        val level: Int, // 特权等级
        val name: String, // 特权暗称
        val pic: String, // 特权图标地址
        val status: Int,// 是否可见
        val url: String,
    ) : Parcelable

    data class Param(private val anchor: String) : PaymentParam() {
        init {
            // Runs at construction, so every Param already carries the anchor in the inherited
            // params map.
            params["anchor"] = anchor
        }
    }
}
