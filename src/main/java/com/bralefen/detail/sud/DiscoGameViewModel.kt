/*
 * Connects a SUD mini-game to the app. It receives game callbacks, passes disco actions and
 * lifecycle changes to the listeners that GameManager returns, and then calls the superclass
 * version. It also sends state notifications into the game through gameApp and fetches a game code
 * over HTTP for the caller's listener. It can replace the game view rectangle with dp values
 * converted to pixels. viewGameRect only affects the game's layout if it is set before
 * onGameViewInfo runs.
 */
package com.bralefen.detail.sud

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.bralefen.base.BaseApplication
import com.bralefen.detail.manager.game.GameManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.qihoo.qchatkit.utils.Tools
import org.json.JSONObject
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils
import tech.sud.mgp.core.ISudFSMStateHandle
import tech.sud.mgp.core.ISudListenerNotifyStateChange

class DiscoGameViewModel:QuickStartGameViewModel() {
    /**
     * JSON for a GameViewInfoModel.GameViewRectModel with top, left, right and bottom in dp. It is
     * read only in onGameViewInfo, and null or empty leaves the game's own rectangle in place.
     */
    var viewGameRect: String? = ""

    /**
     * Sends state as the payload of the fixed "app_common_game_disco_action" state. Success and
     * failure are only logged, and a throwable from the call is caught here, so the caller gets no
     * result back.
     */
    fun notifyGameState(state: String){
        logger.log("run", state)
        try {
            gameApp.notifyStateChange(
                "app_common_game_disco_action",
                state,
                object : ISudListenerNotifyStateChange {
                    override fun onFailure(code: Int, error: String?) {
                        logger.log("stateNtfFailed",code, error)
                    }

                    override fun onSuccess(data: String?) {
                        logger.log("stateNtf", data)
                    }
                }
            )
        }catch (e: Throwable){
            logger.log("failed",state)
        }

    }

    /**
     * Works like notifyGameState, but the caller picks the state name and data is the payload sent
     * with it.
     */
    fun notifyGameStateWithData(state: String,data:String){
        logger.log("run", state,data)
        try {
            gameApp.notifyStateChange(
                state,
                data,
                object : ISudListenerNotifyStateChange {
                    override fun onFailure(code: Int, error: String?) {
                        logger.log("stateNtfFailed",code, error)
                    }

                    override fun onSuccess(data: String?) {
                        logger.log("stateNtf", data)
                    }
                }
            )
        }catch (e: Throwable){
            logger.log("failed",state)
        }

    }

    /**
     * Queues a GET to HttpConstant.SUD.GAME_LIST with no parameters. The activity, gameId and
     * gameName arguments are not used. The listener is called later through handler.post, and the
     * `!!` requires it to be non-null by then.
     */
    override fun requestGameCode(
        activity: Activity?,
        gameId: String?,
        gameName: String?,
        listener: BaseGameViewModel.GameGetCodeListener?
    ) {
        val response = object : ModelRequestListener<SudCode> {
            // Only logs, because the listener is called from onResponse or onFailure.
            override fun onAsyncResponse(response: SudCode?) {
                logger.log(response)
            }

            override fun onFailure(
                error: HttpError?,
                errorCode: Int,
                message: String?,
                response: SudCode?
            ) {
                logger.log(errorCode,message)
                handler.post {
                    listener!!.onFailed()
                }
            }

            override fun onResponse(response: SudCode?) {
                logger.log(response)
                // The try covers only the post call. The lambda runs later on the handler's
                // thread, outside this try.
                try {
                    handler.post {
                        // Passes null as the code when the response itself is null.
                        listener!!.onSuccess(response?.code)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    handler.post {
                        listener!!.onFailed()
                    }
                }
            }
        }
        val params = HashMap<String, String>()
        val url = HttpUtils.buildUrl(HttpConstant.SUD.GAME_LIST, params)
        // 0: GET
        val request = ModelRequest(0, url, response)

        HttpClient.addRequest(request)
    }

    /**
     * When viewGameRect is set, it is parsed and all four edges of model.view_game_rect are
     * overwritten with Tools.dipToPixel results. Any failure is logged, and super still receives
     * the model, unchanged or partly updated. The super call happens even for a null model.
     */
    override fun onGameViewInfo(model: GameViewInfoModel?) {
        logger.log(viewGameRect)
        try {
            if(model!=null){
                if(!TextUtils.isEmpty(viewGameRect)){

                    val model1=SudJsonUtils.fromJson<GameViewInfoModel.GameViewRectModel>(viewGameRect,GameViewInfoModel.GameViewRectModel::class.java)

                    model.view_game_rect.top = Tools.dipToPixel(BaseApplication.getContext(),model1.top)
                    model.view_game_rect.left = Tools.dipToPixel(BaseApplication.getContext(),model1.left)
                    model.view_game_rect.right = Tools.dipToPixel(BaseApplication.getContext(),model1.right)
                    model.view_game_rect.bottom = Tools.dipToPixel(BaseApplication.getContext(),model1.bottom)
                }
            }
        }catch (e: Throwable){
            logger.log(viewGameRect)
        }
        super.onGameViewInfo(model)
    }

    /**
     * The lifecycle listener hears about the destroy before the superclass handles it, and nothing
     * is sent when GameManager has no listener.
     */
    override fun onGameDestroyed() {
        logger.log()
        GameManager.instance.getLifecycleListener()?.onGameDestroyed()
        super.onGameDestroyed()
    }

    override fun onGameMGCommonGameDiscoAction(
        handle: ISudFSMStateHandle?,
        model: SudMGPMGState.MGCommonGameDiscoAction?,
        dataJson: String
    ) {
        logger.log(model?.actionId,model?.isSuccess,dataJson)
        // JSONObject(dataJson) throws JSONException on text that is not valid JSON. That exception
        // is not caught here, so the super call below would not run.
        GameManager.instance.getDiscoActionListener()?.onDiscoAction("onGameMGCommonGameDiscoAction",JSONObject(dataJson))
        super.onGameMGCommonGameDiscoAction(handle, model, dataJson)
    }

    override fun onGameMGCommonGameDiscoActionEnd(
        handle: ISudFSMStateHandle?,
        model: SudMGPMGState.MGCommonGameDiscoActionEnd?
    ) {
        logger.log(model?.actionId,model?.playerId)
        if(model!=null){
            // Reported under the same event name as the start callback, with a payload holding
            // only actionId and playerId. A null model sends nothing.
            GameManager.instance.getDiscoActionListener()?.onDiscoAction("onGameMGCommonGameDiscoAction",JSONObject().apply {
                put("actionId",model.actionId)
                put("playerId",model.playerId)
            })
        }
        super.onGameMGCommonGameDiscoActionEnd(handle, model)
    }

    override fun onGameMGCommonGameState(
        handle: ISudFSMStateHandle?,
        model: SudMGPMGState.MGCommonGameState?
    ) {
        logger.log(model?.gameState)
        var gameState =model?.gameState
        // Maps 0 to prepared, 1 to resumed and 2 to paused. A null or any other value notifies
        // nothing, and super is called either way.
        when(gameState){
            0 ->{
                GameManager.instance.getLifecycleListener()?.onGamePrepared()
            }
            1 -> {
                GameManager.instance.getLifecycleListener()?.onGameResumed()
            }
            2 -> {
                GameManager.instance.getLifecycleListener()?.onGamePaused()
            }
        }
        super.onGameMGCommonGameState(handle, model)
    }

    override fun onGameStarted() {
        logger.log()
        // The lifecycle listener is told first, then the superclass.
        GameManager.instance.getLifecycleListener()?.onGameStarted()
        super.onGameStarted()
    }

    override fun onGameStateChange(
        handle: ISudFSMStateHandle?,
        state: String?,
        dataJson: String?
    ): Boolean {

        return super.onGameStateChange(handle, state, dataJson)
    }

    override fun onGameViewReady(view: View?, handle: ISudFSMStateHandle?) {
        super.onGameViewReady(view, handle)
    }


}
