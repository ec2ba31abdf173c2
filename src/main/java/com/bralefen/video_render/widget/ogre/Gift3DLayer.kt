/*
 * Wraps a 3D gift layer that is attached to an OgreWidget from a config string, and relays the
 * engine's notifications and message requests to an optional IGift3DBaseListener. The anonymous
 * callback reads the listener and looping fields at each notification, so values set after
 * showGift still take effect. stopGift destroys the layer and clears the listener, so a later
 * showGift runs without one unless setListener is called again.
 */
package com.bralefen.video_render.widget.ogre

import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.widget.OgreWidget
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.mediatools.utils.MTUtils

class Gift3DLayer : BaseOgreLayer(LayerType.Layer_3D_GIFT) {

    private val logTag2 = "Gift3DLayer"
    private var listener: IGift3DBaseListener? = null
    private var looping = false

    /**
     * Forwards only when ogreLayer is an MTOgreGiftSkeletalAnimeLayer; otherwise it does nothing,
     * and it returns true either way.
     */
    fun selectGiftTrack(pos: Int, time: Int): Boolean{
        (ogreLayer as? MTOgreGiftSkeletalAnimeLayer)?.let {
            it.selectTrack(pos, time)
        }
        return true
    }

    fun stopGift(completely:Boolean){
        destroy()
        // The -66666 notification is sent only when completely is true, after destroy and before
        // the listener is cleared.
        if(completely) listener?.onNotify(-66666, -1, "")
        listener = null
    }

    fun showGift(parentWidget: OgreWidget, config: String):Boolean{
        // On an invalid config the listener gets 0x1000, false is returned and nothing is
        // attached.
        if (!MTUtils.isValidString(config)){
            Log.e(logTag2, "showGift config ERROR " + config)
            listener?.onNotify(0x1000, -1, "")
            return false
        }

        addToWidget(parentWidget, config, object : MTOgreBaseListener {
            override fun onNotify(notifyId: Int, notifyValue: Int, desc: String?): Int {
                var result = 0
                listener?.let {
                    result = it.onNotify(notifyId, notifyValue, desc)
                }
                LivingLog.debug(logTag2, "onNotify " + notifyId + ", " + notifyValue + ", " + desc + " = " + result + "  loop="+looping)

                // Id 0x4094 destroys the layer only when looping is false; the listener's result
                // is still returned.
                if (notifyId == 0x4094 && looping == false) {
                    destroy()
                }
                return result
            }

            override fun onRequireMessage(message: String?, size: Int): String? {
                var result: String = ""
                listener?.let {
                    // The listener takes size before message, and with no listener the engine
                    // receives an empty string.
                    result = it.onRequireMessage(size, message)
                }
                LivingLog.debug(logTag2, "onNotify " + message + ", " + size + " = " + result)
                return result
            }
        })

        return true
    }

    fun getListener(): IGift3DBaseListener? {
        return listener
    }

    fun setListener(listener: IGift3DBaseListener?) {
        this.listener = listener
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    fun isLooping(): Boolean {
        return looping
    }
}
