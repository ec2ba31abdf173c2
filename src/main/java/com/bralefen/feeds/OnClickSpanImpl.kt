package com.bralefen.feeds

import android.view.View
import com.bralefen.jump.JumpActivityUtils
import com.bralefen.utils.ActivityJumpUtils

/** Opens the profile of a mentioned user, or the topic page of a label. */
object OnClickSpanImpl : AtPersonClickable.OnClickSpan {
    override fun onClickAtPerson(view: View, uid: String) {
        ActivityJumpUtils.jumpPersonal(view.context, uid)
    }

    override fun onClickLabel(view: View, label: String) {
        JumpActivityUtils.jumpToLabel(view.context, label)
    }
}
