/*
 * Wraps a cartoon layer that is attached to an OgreWidget from a config string, and relays engine
 * callbacks to an optional IGift3DBaseListener. Commands are posted through
 * VideoRenderEngine.runOnGlThread. The cast to MTOgreCartoonLayer is made only when the posted
 * block runs, so a command is dropped if ogreLayer is not that type at that moment.
 */
package com.bralefen.video_render.widget.ogre

import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.mediatools.ogre.MTOgreCartoonLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.mediatools.utils.MTUtils

class Virtual3DLayer : BaseOgreLayer(LayerType.Layer_CARTOON) {

    private val logTag3 = "Virtual3DLayer"
    private var listener: IGift3DBaseListener? = null

    fun getListener(): IGift3DBaseListener? {
        return listener
    }

    fun setListener(listener: IGift3DBaseListener?) {
        this.listener = listener
    }

    fun sendCommand(cmd: String?, param: Int, data: String?) {
        VideoRenderEngine.runOnGlThread {
            (ogreLayer as? MTOgreCartoonLayer)?.apply {
                command(cmd, param, data)
            }
        }
    }

    fun sendCommandSet(command: String?, len: Int, data: MutableList<String?>?) {
        VideoRenderEngine.runOnGlThread {
            (ogreLayer as? MTOgreCartoonLayer)?.apply {
                // len is passed through as given; nothing here checks it against the size of data.
                commandSet(command, len, data)
            }
        }
    }

    fun showAnimate(parentWidget: OgreWidget, config: String) : Boolean{
        if (!MTUtils.isValidString(config)){
            Log.e(logTag3, "showAnimate config ERROR " + config)
            // On an invalid config the listener gets 0x1000 before false is returned, and nothing
            // is attached.
            listener?.onNotify(0x1000, -1, "")
            return false
        }

        addToWidget(parentWidget, config, object : MTOgreBaseListener {
            override fun onNotify(notifyId: Int, notifyValue: Int, desc: String?): Int {
                var result = 0
                listener?.let {
                    result = it.onNotify(notifyId, notifyValue, desc)
                }
                LivingLog.debug(logTag3, "onNotify " + notifyId + ", " + notifyValue + ", " + desc + " = " + result)

                // There is no looping check here: id 0x40C4 always destroys the layer after the
                // listener has handled the notification.
                if (notifyId == 0x40C4) {
                    destroy()
                }
                return result
            }

            override fun onRequireMessage(message: String?, size: Int): String? {
                var result: String = ""
                listener?.let {
                    // The listener takes size before message, and with no listener an empty string
                    // is returned.
                    result = it.onRequireMessage(size, message)
                }
                LivingLog.debug(logTag3, "onNotify " + message + ", " + size + " = " + result)
                return result
            }
        })

        return true
    }
}
