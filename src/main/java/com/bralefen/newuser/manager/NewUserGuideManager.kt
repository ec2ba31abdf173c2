/*
 * Supplies fixed guide media addresses from one shared instance. Every getter returns a constant
 * string, so callers need no setup and no particular call order.
 */
package com.bralefen.newuser.manager

class NewUserGuideManager {

    companion object {
        /**
         * Created once when the companion loads; getInstance always hands back this same object.
         */
        private val instance = NewUserGuideManager()
        fun getInstance() = instance
    }

    fun getMoreAnchorGuideUrl() = "http://static.media.example/Object.access/video/Z3VpZGVfbW9yZV9hbmNob3Iud2VicA=="

    fun getLiveGuideUrl() = "http://static.media.example/Object.access/video/Z3VpZGVfbGl2ZS53ZWJw"

    fun getClearScreenGuideUrl() = "http://static.media.example/Object.access/video/Z3VpZGVfY2xlYXJfc2NyZWVuLndlYnA="

    fun getRestoreClearScreenGuideUrl() = "http://static.media.example/Object.access/video/Z3VpZGVfcmVzdG9yZV9jbGVhcl9zY3JlZW4ud2VicA=="

    /** The cancel guide's image, an asset on the same static host. */
    fun getCancelGuideUrl() = "http://static.media.example/guide/cancel_guide.webp"
}
