/*
 * Callback for reporting an effect error code with its effect parameters.
 */
package com.bralefen.video_render.widget

interface LiveCameraEffectWidgetListener {

    fun onByteEffectError(err:Int,effectParams: Any?)

}
