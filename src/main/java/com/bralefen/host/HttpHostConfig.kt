/*
 * Holds one host-switching setup: a mode string, two failure thresholds, a retry interval, a
 * domain and a from/to Rule. Every field is nullable and defaults to null.
 */
package com.bralefen.host

import android.os.Parcel
import android.os.Parcelable

data class HttpHostConfig(
    // 全局热切的三个开关, on 打开，off 关闭，auto 自动模式
    var type: String? = null,
    // 初次全局热切的阀值，次数越低自动切备份域名的频率越高
    var fail_threshold: Int? = null,
    // 再次全局热切的阀值，用于定义备份域名切向主域名的频率
    var still_fail_threshold: Int? = null,
    // 定时器，即每N秒尝试恢复一次热切
    var expire: Long? = null,
    val domain: String? = null,
    var rule: Rule? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }

    /**
     * These are the allowed values for the type field.
     */
    companion object {
        const val CLOSE = "off"
        const val OPEN = "on"
        const val AUTO = "auto"
    }
}
