/*
 * Declares callbacks for a tapped anchor (with optional seat and author JSON), a follow-state
 * change for a uid, and delivery of a ScrollController.
 */
package com.bralefen.proom

import android.content.Context
import com.bralefen.detail.view.ScrollController
import org.json.JSONObject

/**
 * 点击头像列表
 */
interface PRoomAnchorListListener {

    fun onAnchorClick(context: Context, seat: String?, author: JSONObject?)

    fun onFollowChanged(uid: String, isFollow: Boolean)

    fun onScrollControllerReady(scrollController: ScrollController)
}
