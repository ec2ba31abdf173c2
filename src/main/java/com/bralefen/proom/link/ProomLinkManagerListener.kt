/*
 * Callbacks ProomLinkManager uses to ask whether linking is allowed and to forward render and SEI
 * events.
 */
package com.bralefen.proom.link

import com.bralefen.video_render.RenderItemInfo

interface ProomLinkManagerListener {

    fun isLinkAllowed() : Boolean

    fun onRenderItemChanged(uid : String?, streamId: String?, renderType: RenderItemInfo.RenderType)

    fun onSeiMeta(uid: String?, seiType: Int, msgId: Long, data: ByteArray?)
}
