/*
 * Holds a resource's URL, md5 string and video width and height as read-only values, with
 * equality, hashing and text form built from all four fields.
 */
package com.bralefen.gift.view

class ExplodeRes(url: String, md5: String, videoWidth: Int, videoHeight: Int) {
    val md5: String = md5

    val url: String = url

    val videoWidth: Int = videoWidth

    val videoHeight: Int = videoHeight

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExplodeRes) return false

        if (url != other.url) return false
        if (md5 != other.md5) return false
        if (videoWidth != other.videoWidth) return false
        if (videoHeight != other.videoHeight) return false

        return true
    }

    /**
     * Fields are folded in the same order equals checks them, using the usual multiply-by-31 step,
     * so equal instances always hash equally.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + videoWidth
        result = 31 * result + videoHeight
        return result
    }

    override fun toString(): String {
        return "ExplodeRes(url=$url, md5=$md5, videoWidth=$videoWidth, videoHeight=$videoHeight)"
    }
}
