package com.bralefen.hailiao.manager

import com.bralefen.cloudcontrol.CallbackOnlyProcessor
import com.bralefen.cloudcontrol.ControlManager
import com.bralefen.cloudcontrol.info.ControlDBInfo
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/**
 * Hailiao ("嗨聊"), the live mode in which a broadcaster links up with viewers to chat. The server's cloud
 * control "hailiao" switches it on ({"enabled", "connection", "charm_level"}); until it answers, the stored
 * answer counts, and without one the mode is off. The chat list shows its tip once.
 */
class HailiaoManager private constructor() {
    private var enabled = false
    private var connectionEnabled = false
    private var minCharmLevel = 0

    /** Reads the stored switch and asks the server for the current one. */
    fun init() {
        apply(ControlManager.getInstance().getControl(KEY))
        ControlManager.getInstance().requestConfig(KEY, object : CallbackOnlyProcessor() {
            override fun onCallback(info: ControlDBInfo?) {
                if (info != null) {
                    apply(info)
                }
            }
        })
    }

    private fun apply(info: ControlDBInfo?) {
        val json = try {
            JSONObject(info?.value ?: return)
        } catch (e: Exception) {
            LivingLog.e(TAG, "bad hailiao control: ${info?.value}")
            return
        }
        enabled = json.optBoolean("enabled")
        connectionEnabled = enabled && json.optBoolean("connection")
        minCharmLevel = json.optInt("charm_level")
    }

    fun isEnabled(): Boolean = enabled

    /** the broadcaster may start a live in the link mode */
    fun isConnectionEnabled(): Boolean = connectionEnabled

    /** the charm level a broadcaster needs for the link modes */
    fun getMinCharmLevel(): Int = minCharmLevel

    /** true while the mode is on and its tip has not been shown */
    fun shouldShowTips(): Boolean = enabled && !PreferenceManagerLite.getBoolean(KEY_TIPS_SHOWN, false)

    fun onTipsShown() {
        PreferenceManagerLite.putBoolean(KEY_TIPS_SHOWN, true)
    }

    /** The room's web layer allowed linking in this live: the switch is asked for again. */
    fun syncLinkState(liveId: String?) {
        LivingLog.i(TAG, "sync link state of $liveId")
        ControlManager.getInstance().requestConfig(KEY, object : CallbackOnlyProcessor() {
            override fun onCallback(info: ControlDBInfo?) {
                if (info != null) {
                    apply(info)
                }
            }
        })
    }

    companion object {
        private const val TAG = "HailiaoManager"
        private const val KEY = "hailiao"
        private const val KEY_TIPS_SHOWN = "hailiao_tips_shown"
        private val single by lazy { HailiaoManager() }

        @JvmStatic
        fun getInstance(): HailiaoManager = single
    }
}
