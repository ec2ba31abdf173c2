/*
 * Builds its children as usual and remembers the DyAudioAnimView among them, so callers can reach
 * the animation through getAudioAnimView; it renders through DyAudioRenderView.
 */
package com.bralefen.dylayout.virtual.views

import com.bralefen.dylayout.render.DyAudioRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 普通 DyView
 */
class DyAudioView(dyContext: DyContext, jsonObject: JSONObject) :
    DyView(dyContext, jsonObject) {

    private var audioAnimView: DyAudioAnimView? = null

    @Throws(JSONException::class)
    override fun createChild(childJson: JSONObject): DyBaseView? {
        val child = super.createChild(childJson)
        if (child != null) {
            // If several children are DyAudioAnimView, the last one created is kept; if none is,
            // the field stays null.
            if (child is DyAudioAnimView) {
                audioAnimView = child
            }
        }
        return child
    }

    fun getAudioAnimView(): DyAudioAnimView? {
        return audioAnimView
    }

    override fun createRenderView(): IRenderView? {
        return DyAudioRenderView(dyContext, this, parentView)
    }



}
