package com.bralefen.fansgroup

import com.bralefen.user.bean.UserBean

/**
 * Follows an anchor for the fans-group pages and the rooms. The follow itself is the host's
 * (the FansGroupInterface the application sets): these pages hold no user requests of their own.
 */
object FollowHelperV2 {

    interface OnFollowCompleted {
        /** The server's answer to the follow; null when it could not be asked. */
        fun onFollowCompleted(bean: UserBean?)
    }

    interface FollowHelperV2Interface {
        /** Follows uid for the page (page and from tell where), then tells listener. */
        fun follow(listener: OnFollowCompleted?, uid: String, page: String?, from: String?)
    }

    @JvmStatic
    @JvmOverloads
    fun follow(listener: OnFollowCompleted?, uid: String, page: String? = null, from: String? = null) {
        val host = InjectHelper.getFansGroupInterface()
        if (host == null) {
            listener?.onFollowCompleted(null)
            return
        }
        host.follow(listener, uid, page, from)
    }
}
