/*
 * A FrameLayout that inflates the game container layout. When it is detached while its render
 * listener reports the container ready, it sends the engine a GAME_STATE option marking the user
 * as not in, then destroys the engine.
 */
package com.bralefen.agoragame.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.engine.logfile.LogManager
import com.bralefen.dylayout.render.OnContainerRenderListener
import com.qihoo.qchatkit.R
import io.agora.gamesdk.GameEngine
import org.json.JSONObject

class AgoraGameContainerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.agora_game_container_view, this)
    }

    /**
     * While this is null, detaching leaves the engine untouched.
     */
    private var renderListener: OnContainerRenderListener? = null

    fun setOnContainerRenderListener(listener: OnContainerRenderListener?) {
        renderListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val containerRenderListener = renderListener
        // If the listener is missing or not ready, the method returns before both the state
        // message and GameEngine.destroy.
        if (containerRenderListener == null || !containerRenderListener.isContainerReady()) return
        LogManager.getInstance2().logMessage("AgoraGameManager", "AgoraGameContainerView----onDetachedFromWindow:${this}")
        try {


            val params = JSONObject()
            params.put("state", "app_common_self_in")
            val data = JSONObject()
            data.put("isIn", false)
            params.put("data", data)
            // The operation id is fixed at 1 and the payload is
            // {"state":"app_common_self_in","data":{"isIn":false}}.
            val value = GameEngine.getInstance().setOption(1, "GAME_STATE", params.toString())
            LogManager.getInstance2().logMessage("AgoraGameManager", "onDetachedFromWindow resultCode:$value")
        }catch (e:Exception){
            e.printStackTrace()
        }
        // This runs even if setOption threw, because the catch only prints the stack trace.
        GameEngine.destroy()
    }

}
