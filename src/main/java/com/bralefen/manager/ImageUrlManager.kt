package com.bralefen.manager

/**
 * The picture addresses the lists load: scheme-less addresses get https, and a picture may be
 * asked for at the width its cell shows (picWith 2 big, 3 small; 1 or other: as it is). Live
 * covers (isStream) are snapshots served at one size and stay as they are.
 */
object ImageUrlManager {
    private const val WIDTH_BIG = 540
    private const val WIDTH_SMALL = 360

    @JvmStatic
    fun convertUrl(url: String?): String {
        val u = url?.trim() ?: return ""
        return if (u.startsWith("//")) "https:$u" else u
    }

    @JvmStatic
    fun getPictureUrl(url: String?): String = convertUrl(url)

    @JvmStatic
    fun getLiveCoverUrl(url: String?, picWith: Int, isStream: Boolean): String {
        val u = convertUrl(url)
        val width = when (picWith) {
            2 -> WIDTH_BIG
            3 -> WIDTH_SMALL
            else -> 0
        }
        if (isStream || width == 0 || !u.startsWith("http") || u.contains('?')) {
            return u
        }
        return "$u?w=$width"
    }

    @JvmStatic
    fun formatImageUrl(url: String?, type: Int, keepSize: Boolean): String = getLiveCoverUrl(url, type, keepSize)

    @JvmStatic
    fun getSizedUrl(url: String?, type: Int, keepSize: Boolean): String = getLiveCoverUrl(url, type, keepSize)

    @JvmStatic
    fun buildImageUrl(url: String?, type: Int, keepSize: Boolean): String = getLiveCoverUrl(url, type, keepSize)
}
