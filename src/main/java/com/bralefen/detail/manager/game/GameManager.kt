/*
 * Provides one shared front over a DiscoGameViewModel for starting a game, placing its view and
 * passing state and data to it. Each call is logged, and empty strings are dropped before they are
 * forwarded. Action and lifecycle listeners are only stored here so that other code can fetch
 * them. reset swaps in a fresh view model, so attachGameView must be called again afterwards to
 * follow the new gameView.
 */
package com.bralefen.detail.manager.game

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bralefen.detail.sud.DiscoGameViewModel
import com.bralefen.utils.Logger
import com.qihoo.qchatkit.utils.Tools
import org.json.JSONObject

/**
 * 游戏管理类
 */
class GameManager private constructor() {
    private var logger  = Logger(TAG)
    private var discoViewModel: DiscoGameViewModel = DiscoGameViewModel()
    private var discoActionListener: GameDiscoActionListener? = null
    private var lifecycleListener: GameLifecycleListener? = null

    companion object {
        @get:JvmName("getTag") val TAG = "GameManager"
        /**
         * Created on first access under a lock, so every caller shares the same view model and
         * listeners.
         */
        val instance: GameManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameManager()
        }
    }

    interface GameLifecycleListener {
        fun onGamePrepared()
        fun onGameStarted()
        fun onGameResumed()
        fun onGamePaused()
        fun onGameDestroyed()
    }


    interface GameDiscoActionListener {
        fun onDiscoAction(action: String, params: JSONObject)
    }

    /**
     * 启动Sud游戏
     */
    fun startGame(activity: Activity, appRoomId: String, mgId: Long) {
        logger.log(appRoomId,mgId)
        discoViewModel.startGame(activity, appRoomId, mgId)
    }


    fun setDiscoActionListener(discoActionListener: GameDiscoActionListener?) {
        this.discoActionListener = discoActionListener
    }

    fun setLifecycleListener(lifecycleListener: GameLifecycleListener?) {
        this.lifecycleListener = lifecycleListener
    }

    fun getDiscoActionListener(): GameDiscoActionListener? = discoActionListener

    fun getLifecycleListener(): GameLifecycleListener? = lifecycleListener
    /**
     * 绑定游戏View
     */
    fun attachGameView(viewGroup: ViewGroup, owner: LifecycleOwner) {
        // Observes the view model that is current at call time. If a view is still inside another
        // parent, all of that parent's children are removed before the view is added here at full
        // size; a null view empties the container.
        discoViewModel.gameView.observe(owner, Observer { gameView ->
            logger.log(gameView,gameView?.parent)
            gameView?.apply {
                if (parent != null && parent is ViewGroup) {
                    (parent as ViewGroup).removeAllViews()
                }
                viewGroup.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } ?: viewGroup.removeAllViews()
        })

    }

    /**
     * 重置游戏
     */
    fun reset(){
        logger.log()
        // Releases the old view model before replacing it; observers registered through
        // attachGameView stay bound to the released one.
        discoViewModel.release()
        discoViewModel = DiscoGameViewModel()
    }

    /**
     * 游戏状态回调
     */
    fun reportState(state: String) {
        logger.log(state)
        if (!TextUtils.isEmpty(state))discoViewModel.notifyGameState(state)
    }

    /**
     * 游戏状态带数据回调
     */
    fun reportStateData(state: String, data: String) {
        logger.log(state)
        if (!TextUtils.isEmpty(state)&&!TextUtils.isEmpty(data))discoViewModel.notifyGameStateWithData(state,data)
    }

    /**
     * 向游戏传递数据
     */
    fun sendGameData(data:String){
        logger.log(data)
        if (!TextUtils.isEmpty(data))discoViewModel.sendGameData(data)
    }

    /**
     * 向游戏传递游戏视图区域
     */
    fun sendGameRect(view_game_rect:String){
        logger.log(view_game_rect)
        if (!TextUtils.isEmpty(view_game_rect))discoViewModel.viewGameRect = view_game_rect
    }

    /**
     * 游戏互动信息(文本等)回调
     */
    fun notifyTextHitState(msg: String) {
        val hitMsg = msg.trim()
        // Forwards the trimmed text only when Tools.isNumber accepts it; any other text is
        // ignored.
        if (Tools.isNumber(hitMsg)) discoViewModel.gameApp.notifyAPPCommonSelfTextHitState(false,null, hitMsg, null, null, null)
    }

}
