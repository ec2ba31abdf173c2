package com.bralefen.live.livetools

import android.text.TextUtils
import android.util.Log

import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.live.livetools.info.LiveTipsToolsInfo
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelJsonRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite

import java.util.HashMap

import org.json.JSONObject

/**
 * Fetches or updates the flying tips config from the server and turns the reply into one of three
 * states: UNSET, ON or OFF. The state is loaded from preferences when the instance is built and
 * written back after every non-null response. Callers read state through the shared instance and
 * learn the outcome through ILiveTipsToolsListener.
 */
class LiveTipsToolsManager {
    /**
     * With a non-empty status the request carries it in a JSON body; with a null or empty status a
     * plain config query is sent. reportEvent controls whether a switch to on or off is also
     * logged to analytics.
     */
    fun requestState(status: String?, listener: ILiveTipsToolsListener?, reportEvent: Boolean) {
        val requsetListener: ModelRequestListener<LiveTipsToolsInfo> =
            object : ModelRequestListener<LiveTipsToolsInfo> {
                override fun onAsyncResponse(info: LiveTipsToolsInfo?) {}
                override fun onResponse(info: LiveTipsToolsInfo?) {
                    // A null body counts as a failure: state stays unchanged, nothing is saved and
                    // onFailed is called.
                    if (null != info) {
                        // The release value decides whether the feature applies at all. Any value
                        // other than 1 resets the state to UNSET, whatever status says.
                        if (info.release == 1) {
                            // With release 1, a status of 1 means ON and any other status means
                            // OFF; for example, status 0 gives STATE_OFF, which is 2.
                            if (info.status == 1) {
                                state = STATE_ON
                                if (reportEvent) {
                                    // The open event is logged twice, as JSON to Finder and as a
                                    // map to EventAgentWrapper, both keyed by the user id. An
                                    // exception in either is printed and does not stop the state
                                    // from being saved.
                                    try {
                                        val map = HashMap<String, String>()
                                        val jsonObject = JSONObject()
                                        jsonObject.put("uid", UserUtilsLite.getUserId())
                                        map["uid"] = UserUtilsLite.getUserId()
                                        Finder.trackEventJson("living_room_anchor_open_flying_tips", jsonObject)
                                        EventAgentWrapper.onEvent(
                                            AppEnvLite.getContext(),
                                            "living_room_anchor_open_flying_tips",
                                            map
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                state = STATE_OFF
                                if (reportEvent) {
                                    try {
                                        val map = HashMap<String, String>()
                                        val jsonObject = JSONObject()
                                        jsonObject.put("uid", UserUtilsLite.getUserId())
                                        map["uid"] = UserUtilsLite.getUserId()
                                        Finder.trackEventJson("living_room_anchor_close_flying_tips", jsonObject)
                                        EventAgentWrapper.onEvent(
                                            AppEnvLite.getContext(),
                                            "living_room_anchor_close_flying_tips",
                                            map
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            state = STATE_UNSET
                        }
                        setRequestDone(true)
                        // The state is saved before onSuccess is called, so a listener that reads
                        // preferences sees the new value.
                        saveState()
                        listener?.onSuccess()
                    } else {
                        Log.e(TAG, "getConfig response == null")
                        listener?.onFailed()
                    }
                }

                // On a network or server error the stored state is left as it was.
                override fun onFailure(e: HttpError?, errno: Int, error: String?, info: LiveTipsToolsInfo?) {
                    Log.e(TAG, "getConfig failed $e errno = $errno msg = $error")
                    listener?.onFailed()
                }
            }
        val request: ModelJsonRequest<LiveTipsToolsInfo>
        if (!TextUtils.isEmpty(status)) {
            // The status is placed in the JSON text as it is given, so "1" builds the body
            // {"status":1}.
            val queryParams = "{\"status\":$status}"
            request = ModelJsonRequest(
                1,
                HttpConstant.LiveTipsTools.CONFIG, requsetListener, JSONObject(queryParams)
            )
        } else {
            request = ModelJsonRequest(0, HttpConstant.LiveTipsTools.CONFIG, requsetListener, null)
        }

        HttpClient.request(request)
    }


    /**
     * Declared before the init block, so this default is set first and the init block then
     * replaces it with the saved value.
     */
    var state = STATE_UNSET

    fun saveState() {
        PreferenceManagerLite.putInt(STATE_PREF_KEY, state)
    }

    init {
        // With no saved value the state falls back to UNSET.
        state = PreferenceManagerLite.getInt(STATE_PREF_KEY, STATE_UNSET)
    }

    val isFlyingTipsEnabled: Boolean
        get() = false

    fun setRequestDone(done: Boolean) {
    }

    /**
     * instance is declared last, so STATE_PREF_KEY and STATE_UNSET already hold their values when
     * the constructor reads preferences.
     */
    companion object {
        val TAG = "LiveTipsToolsManager"
        private val STATE_PREF_KEY = "key_live_tips_tools_state"
        val STATE_UNSET = 0
        val STATE_ON = 1
        val STATE_OFF = 2
        val instance = LiveTipsToolsManager()
    }
}
