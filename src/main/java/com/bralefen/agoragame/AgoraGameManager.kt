/*
 * Bridges a web page and the Agora game engine: the page calls addCallback with the method
 * "registerGameInfo", a JS callback id and a request whose "action" field picks an engine
 * operation. handleAction runs that operation, and the init action also installs an event handler
 * whose asynchronous results feed the same reply path. Every reply goes through postCallback,
 * which defers dispatchCallback to ThreadUtils; dispatchCallback then looks up the stored callback
 * id and calls the web view's callbackJS. Only one callback id is kept per method, and the newest
 * registration wins. destroy drops the web view and callbacks and destroys the engine, so replies
 * posted after it reach no page.
 */
package com.bralefen.agoragame

import com.engine.logfile.LogManager
import com.bralefen.env.AppEnvLite
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.webview.CommonWebView
import io.agora.gamesdk.GameContext
import io.agora.gamesdk.GameEngine
import io.agora.gamesdk.GameOptions
import io.agora.gamesdk.IGameEngineEventHandler
import io.agora.gamesdk.LogConfig
import java.util.logging.Level
import org.json.JSONObject

class AgoraGameManager(webView: CommonWebView?) {

    /**
     * Only destroy clears this; after that, dispatchCallback's safe call silently drops any
     * pending reply.
     */
    var webView: CommonWebView? = webView
        private set

    /**
     * Supplies the container view for loadGame; while it is null, loadGame returns without calling
     * the engine or replying.
     */
    var listener: AgoraGameListener? = null

    // 回调函数
    private val callbacks = mutableMapOf<String, String>()

    /**
     * Sends nothing if no callback id was stored for the method. The bridge result always carries
     * code 0 with an empty message, so engine failures reach the page only as the "code" field
     * written into params.
     */
    private fun dispatchCallback(manager: AgoraGameManager, method: String, params: JSONObject?) {
        // callback id
        val callback = manager.callbacks[method]
        callback?.let {
            val result = JSBridgeUtil.buildResult(0, "", params)
            LogManager.getInstance2().logMessage("AgoraGameManager", "callback method:${method}  callback:$it  result: $result")
            manager.webView?.callbackJS(it, result)
        }

    }

    /**
     * A null request or an unknown action is ignored. Each branch catches its own exceptions and
     * only logs them, so a branch that throws sends no reply to the page.
     */
    private fun handleAction(params: JSONObject?) {
        params ?: return
        val action = params.optString("action")
        when (action) {
            "init" -> {
                try {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "init start")
                    // Engine logs go to the app's log path at INFO level.
                    val config = LogConfig(FileUtilsLite.getLogPath(), Level.INFO)
                    val paramsData = params.optJSONObject("data")
                    // optString returns an empty string for a missing key, so a request without
                    // data still reaches GameEngine.init, with empty appId, uid and token.
                    val appId = paramsData?.optString("appId") ?: ""
                    val uid = paramsData?.optString("uid") ?: ""
                    val rtmToken = paramsData?.optString("rtmToken") ?: ""
                    // Every callback of this handler replies through postCallback, so engine
                    // events reach whichever JS callback id is registered when the deferred
                    // dispatch runs.
                    val result = GameEngine.init(GameContext(AppEnvLite.getContext(), appId, uid, rtmToken, config, object : IGameEngineEventHandler() {
                        override fun onGetOptionResult(operationId: Int, option: String?, result: Boolean, outOptions: String?) {
                            LogManager.getInstance2().logMessage("AgoraGameManager", "onGetOptionResult operationId:$operationId  option:$option  result:$result  outOptions:$outOptions")

                            // Only GET_GAME_LIST results are forwarded; results for any other
                            // option are only logged.
                            when (option) {
                                "GET_GAME_LIST" -> {
                                    // outOptions replaces this empty object when it parses as
                                    // JSON; otherwise the reply carries only the result flag. For
                                    // example, outOptions {"games":[]} with result true becomes
                                    // {"action":"getOption","data":{"games":[],"result":true}}.
                                    var dataObject = JSONObject()
                                    val actionObject = JSONObject()
                                    actionObject.put("action", "getOption")
                                    outOptions?.run {
                                        try {
                                            dataObject = JSONObject(this)
                                        } catch (e: Exception) {
                                            LivingLog.error("AgoraGameManager", "onGetOptionResult:${e.message}")
                                        }
                                    }
                                    dataObject.put("result", result)
                                    actionObject.put("data", dataObject)
                                    postCallback("registerGameInfo", actionObject)
                                }
                            }
                        }

                        override fun onMessage(messageId: String?, message: String?) {
                            LogManager.getInstance2().logMessage("AgoraGameManager", "onMessage messageId:$messageId  message:$message ")
                            // The parsed message becomes the whole reply, and messageId then
                            // overwrites any "action" key it held; a message that is not JSON
                            // yields a reply holding only the action.
                            var actionObject = JSONObject()
                            message?.run {
                                try {
                                    actionObject = JSONObject(this)
                                } catch (e: Exception) {
                                    LivingLog.error("AgoraGameManager", "onMessage:${e.message}")
                                }
                            }
                            actionObject.put("action", messageId)
                            postCallback("registerGameInfo", actionObject)
                        }

                        override fun onSetOptionResult(operationId: Int, option: String?, result: Boolean, reason: String?) {
                            LogManager.getInstance2().logMessage("AgoraGameManager", "onSetOptionResult operationId:$operationId  option:$option  result:$result  reason:$reason")

                            // SEND_GIFT results are labelled sendGift and every other option
                            // setOption. A reason that parses as JSON becomes the data object,
                            // which then also gets the result flag.
                            var dataObject = JSONObject()
                            val actionObject = JSONObject()
                            when (option) {
                                "SEND_GIFT" -> {
                                    actionObject.put("action", "sendGift")
                                }
                                else -> {
                                    actionObject.put("action", "setOption")
                                }
                            }
                            reason?.run {
                                try {
                                    dataObject = JSONObject(this)
                                } catch (e: Exception) {
                                    LivingLog.error("AgoraGameManager", "onSetOptionResult:${e.message}")
                                }
                            }
                            dataObject.put("result", result)
                            actionObject.put("data", dataObject)
                            postCallback("registerGameInfo", actionObject)
                        }

                    }))
                    // The init result is written into the request's data object (added if absent),
                    // and the whole request is echoed back.
                    (paramsData ?: JSONObject().also { params.put("data", it) }).put("code", result)
                    // Unlike loadGame, getOption, setOption and sendGift, init replies whatever
                    // the returned code is.
                    postCallback("registerGameInfo", params)
                    LogManager.getInstance2().logMessage("AgoraGameManager", "init end")
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "init Exception:${e.message}")
                }
            }
            "loadGame" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "LoadGame start AgoraGameContainer=${listener?.containerView} ")

                val container = listener?.containerView
                // A missing container ends the action without any reply to the page.
                container ?: return
                try {
                    val paramsData = params.optJSONObject("data")
                    val gameId = paramsData.optString("gameId")
                    val roomId = paramsData.optString("roomId")
                    val userId = paramsData.optString("userId")
                    val role = paramsData.optString("role")
                    val language = paramsData.optString("language")
                    val options = paramsData.optString("options")
                    // The options field is passed to the engine as a raw string, not parsed.
                    val gameOptions = GameOptions(gameId, roomId, userId, role, language, options)
                    val result = GameEngine.getInstance().loadGame(gameOptions, container)
                    LogManager.getInstance2().logMessage("AgoraGameManager", "LoadGame  end")
                    // A zero result sends nothing here, and only a nonzero code is echoed back
                    // inside the request. For example, a loadGame returning -1 sends the original
                    // request back with data.code set to -1.
                    if (result != 0) {
                        paramsData.put("code", result)
                        postCallback("registerGameInfo", params)
                    }

                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "LoadGame  Exception:${e.message}")
                }
            }
            "getOption" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "GetOption start")
                try {
                    val paramsData = params.optJSONObject("data")
                    // operationId is read from inside data. The option name is fixed to
                    // GET_GAME_LIST, and the whole data object, including operationId, is sent as
                    // a JSON string. The answer comes back later through onGetOptionResult.
                    val optionId = paramsData.optInt("operationId")
                    val result = GameEngine.getInstance().getOption(optionId, "GET_GAME_LIST", paramsData.toString())
                    LogManager.getInstance2().logMessage("AgoraGameManager", "GetOption end")
                    if (result != 0) {
                        paramsData.put("code", result)
                        postCallback("registerGameInfo", params)
                    }
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "GetOption Exception:${e.message}")
                }
            }
            "setOption" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "SetOption start")
                try {
                    val paramsData = params.optJSONObject("data")
                    // operationId is read from the top level of the request here, and the option
                    // name is fixed to GAME_STATE. The asynchronous outcome comes back through
                    // onSetOptionResult labelled setOption.
                    val optionId = params.optInt("operationId")
                    val result = GameEngine.getInstance().setOption(optionId, "GAME_STATE", paramsData.toString())
                    LogManager.getInstance2().logMessage("AgoraGameManager", "SetOption end")
                    if (result != 0) {
                        paramsData.put("code", result)
                        postCallback("registerGameInfo", params)
                    }
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "SetOption  Exception:${e.message}")
                }
            }
            "renewToken" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "RenewToken start")
                try {
                    val paramsData = params.optJSONObject("data")
                    val token = paramsData.optString("token")
                    val result = GameEngine.getInstance().renewToken(token)
                    // renewToken always replies with its code, whether it succeeded or not.
                    paramsData.put("code", result)
                    postCallback("registerGameInfo", params)
                    LogManager.getInstance2().logMessage("AgoraGameManager", "RenewToken end")
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "RenewToken  Exception:${e.message}")
                }
            }
            "sendGift" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "SendGift start")
                try {
                    val paramsData = params.optJSONObject("data")
                    val optionId = params.optInt("operationId")
                    // This is the same call as setOption but with the option name SEND_GIFT, so
                    // onSetOptionResult reports its outcome as sendGift.
                    val result = GameEngine.getInstance().setOption(optionId, "SEND_GIFT", paramsData.toString())
                    LogManager.getInstance2().logMessage("AgoraGameManager", "SendGift end")
                    if (result != 0) {
                        paramsData.put("code", result)
                        postCallback("registerGameInfo", params)
                    }
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "SendGift  Exception:${e.message}")
                }

            }
            "leaveGame" -> {
                LogManager.getInstance2().logMessage("AgoraGameManager", "LeaveGame start")

                try {
                    val result = GameEngine.getInstance().leaveGame()
                    // A data object is created if the request had none, so the leave code can
                    // always be echoed back.
                    val paramsData = params.optJSONObject("data") ?: JSONObject().also { params.put("data", it) }
                    paramsData.put("code", result)
                    postCallback("registerGameInfo", params)
                    LogManager.getInstance2().logMessage("AgoraGameManager", "LeaveGame end")
                } catch (e: Exception) {
                    LogManager.getInstance2().logMessage("AgoraGameManager", "LeaveGame  Exception:${e.message}")
                }
            }
            else -> {}
        }
    }

    /**
     * Calls for any method other than registerGameInfo are ignored entirely, so their action never
     * runs. A null callback keeps the previously stored id but still runs the action.
     */
    fun addCallback(method: String, callback: String?, params: JSONObject?) {
        LogManager.getInstance2().logMessage("AgoraGameManager", "addCallback method:${method}  callback:$callback  params:$params")
        if (method != "registerGameInfo") return
        callback?.let {
            // The id is stored before the action runs, so replies from this action are addressed
            // to this id.
            callbacks[method] = it
        }

        handleAction(params)
    }

    /**
     * Callback lookup and delivery happen later on the thread ThreadUtils posts to. If destroy
     * runs before then, the reply is dropped.
     */
    fun postCallback(method: String, params: JSONObject?) {
        ThreadUtils.post { dispatchCallback(this, method, params) }
    }

    fun destroy() {
        webView = null
        callbacks.clear()
        // GameEngine.destroy is static, so it ends the engine even when init never succeeded.
        GameEngine.destroy()
    }

}
