package com.bralefen.live.commnet

import com.lidroid.xutils.BaseBean

/**
 * Whether the comment settings are offered in this room (play).
 */
class CommentSetBean : BaseBean() {
    var play: Boolean = false
}
