/*
 * Receives member changes and video layout updates carrying index, link id, rectangle, id and mute
 * flag.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect

import com.bralefen.pk.bean.MemberBean

interface LinkVideoController {
    fun onMemberChanged(member: MemberBean?, context: Context?)
    fun onVideoLayout(index: Int, linkId: String?, views: Rect, id: Int, muted: Boolean)
}
