/*
 * Keeps the setup of the personal party room: a selected type, plus a topic, name and background
 * id, url and video for that type, all stored in PreferenceManagerLite. loadSelectType reads back
 * the last saved type and passes it to loadSelection, which fills the fields from keys suffixed
 * with that type; saveSelection writes them back the same way. fetchPersonalConfig asks the server
 * for the show_personal and pay_room flags and stores them, and isPersonalLiveEnter and isPayRoom
 * read them. stopRoom posts LIVE_STOP for a room id, and onCreateRoomFailed calls it before
 * sending the user back to the create screen.
 */
package com.bralefen.personparty.manager

import android.app.Activity
import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.personparty.activity.PersonalPartyCreateActivity
import com.bralefen.personparty.info.PersonLiveStopInfo
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.ToastUtils
import org.json.JSONObject

class PersonPartyManager {

    companion object {
        @JvmStatic
        val personalInfoKey = "personal_info"
        private val personalLiveEnterKey = "personal_live_enter"
        /**
         * The selection keys here are prefixes, and the type is appended to each one, so every
         * type keeps its own topic, name and backgrounds. For example, type "a" stores its topic
         * under personal_party_select_topica.
         */
        private val selectTypeKey = "personal_party_select_type"
        private val selectTopicKey = "personal_party_select_topic"
        private val selectNameKey = "personal_party_select_name"
        private val selectBackgroundIdKey = "personal_party_select_background_id"
        private val selectBackgroundUrlKey = "personal_party_select_background_url"
        private val selectBackgroundVideoKey = "personal_party_select_background_video"

        @JvmStatic
        val isEnabled: Boolean = true

        @JvmStatic
        val instance = PersonPartyManager()

        @JvmStatic
        var isPartyActive = false
            private set

        /**
         * Written by fetchPersonalConfig. isPayRoom reads it as false until a successful response
         * has stored a value.
         */
        private val payRoomKey = "personal_party_pay_room"

        /** Whether the user's personal party room is a paid one (Personal.CONFIG's pay_room): it may keep the default background. */
        @JvmStatic
        fun isPayRoom(): Boolean = PreferenceManagerLite.getBoolean(payRoomKey, false)
    }

    /**
     * An empty type means nothing is chosen: saveSelection then writes nothing, and loadSelection
     * clears every field.
     */
    var selectType: String = ""
    var extra: String = ""
    var topic: String = ""
    private var name: String = ""
    var backgroundId: String = ""
    var backgroundUrl: String = ""
    var backgroundVideo: String = ""

    /**
     * The stop request is sent at once on the calling thread. The toast, the reopening of the
     * create screen with an empty argument, and the finishing of the activity run inside the
     * posted block. A null msg skips only the toast.
     */
    fun onCreateRoomFailed(activity: Activity, partyId: String?, msg: String?) {
        stopRoom(partyId)
        ThreadUtils.post {
            msg?.let {
                ToastUtils.show(AppEnvLite.getContext(), msg)
            }
            PersonalPartyCreateActivity.start(activity, "")
            activity.finish()
        }
    }

    /** Stops the personal party room on the server (leaving it, or a failed start). */
    fun stopRoom(partyId: String?) {
        // A null partyId sends no request at all.
        partyId?.let {
            val request = ModelRequest(
                1,
                HttpConstant.Personal.LIVE_STOP,
                object : ModelRequestListener<PersonLiveStopInfo> {
                    override fun onAsyncResponse(data: PersonLiveStopInfo?) {
                    }

                    override fun onResponse(data: PersonLiveStopInfo?) {
                        data?.base?.list
                    }

                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        errmsg: String?,
                        data: PersonLiveStopInfo?
                    ) {

                    }

                })
            // room_id is the only parameter posted. The callbacks above take no action on the
            // result, whether it succeeds or fails.
            request.addPostParameter("room_id", it)
            HttpClient.addRequest(request)
        }
    }

    fun getName() = name

    fun getBackgroundIdValue() = backgroundId

    fun getBackgroundUrlValue() = backgroundUrl

    fun getBackgroundVideoValue() = backgroundVideo

    /**
     * The type is read first because loadSelection uses it as the key suffix. When no type is
     * stored, every field is cleared.
     */
    fun loadSelectType() {
        selectType = PreferenceManagerLite.getStringOrDefault(selectTypeKey, "")
        loadSelection(selectType)
    }

    /**
     * Returns false until fetchPersonalConfig has stored show_personal at least once.
     */
    fun isPersonalLiveEnter(): Boolean {
        return PreferenceManagerLite.getBoolean(personalLiveEnterKey, false)
    }

    /**
     * The personal-party entrances (the float menu's item, the list's start button) follow the
     * server's show_personal flag.
     */
    fun isPartyEnabled(): Boolean = isPersonalLiveEnter()

    fun isShowBtnToLive(): Boolean = isPersonalLiveEnter()

    /**
     * After a login or an account switch: the flag is asked for again for the new user, and the
     * last saved selection is read back.
     */
    fun onUserChanged() {
        // The selection reloads at once. The flags change only when the asynchronous config
        // response arrives, so until then the stored values from before stay in effect.
        loadSelectType()
        fetchPersonalConfig()
    }

    fun fetchPersonalConfig() {
        val request =
            JsonRequest(0, HttpConstant.Personal.CONFIG, object : JsonRequestListener {
                override fun onResponse(jsonObject: JSONObject?) {
                    jsonObject?.apply {
                        // optString turns a numeric errno into text, so both 0 and "0" in the JSON
                        // count as success.
                        if (TextUtils.equals(this.optString("errno"), "0")) {
                            val dataJson = this.optJSONObject("data")
                            dataJson?.apply {
                                // A missing show_personal or pay_room is read as false, and this
                                // replaces any true value stored before.
                                val show: Boolean = dataJson.optBoolean("show_personal", false)
                                setPersonalLiveEnter(show)
                                PreferenceManagerLite.putBoolean(payRoomKey, dataJson.optBoolean("pay_room", false))
                            }
                        }
                    }
                }

                // On failure the stored flags are left as they were.
                override fun onFailure(
                    error: HttpError?,
                    errno: Int,
                    errmsg: String?,
                    jsonObject: JSONObject?
                ) {
                }

            })
        HttpClient.addRequest(request)
    }

    /**
     * Changes only topic; the other fields keep whatever the last loadSelection set.
     */
    fun loadTopic(type: String) {
        if (TextUtils.isEmpty(type)) {
            topic = ""
        } else {
            topic = PreferenceManagerLite.getStringOrDefault(selectTopicKey + type, "")
        }
    }

    /**
     * Missing keys read as empty strings, so a type that was never saved gives all-empty fields.
     */
    fun loadSelection(type: String) {
        if (TextUtils.isEmpty(type)) {
            topic = ""
            name = ""
            backgroundId = ""
            backgroundUrl = ""
            backgroundVideo = ""
        } else {
            topic = PreferenceManagerLite.getStringOrDefault(selectTopicKey + type, "")
            name = PreferenceManagerLite.getStringOrDefault(selectNameKey + type, "")
            backgroundId = PreferenceManagerLite.getStringOrDefault(selectBackgroundIdKey + type, "")
            backgroundUrl =
                PreferenceManagerLite.getStringOrDefault(selectBackgroundUrlKey + type, "")
            backgroundVideo =
                PreferenceManagerLite.getStringOrDefault(selectBackgroundVideoKey + type, "")
        }
    }

    /**
     * Records selectType as the last type, then writes each field under its key prefix plus that
     * type, so loadSelection with the same type reads them back.
     */
    fun saveSelection() {
        if (TextUtils.isEmpty(selectType)) {
            return
        }
        PreferenceManagerLite.putString(selectTypeKey, selectType)
        PreferenceManagerLite.putString(selectTopicKey + selectType, topic)
        PreferenceManagerLite.putString(selectNameKey + selectType, name)
        PreferenceManagerLite.putString(selectBackgroundIdKey + selectType, backgroundId)
        PreferenceManagerLite.putString(selectBackgroundUrlKey + selectType, backgroundUrl)
        PreferenceManagerLite.putString(selectBackgroundVideoKey + selectType, backgroundVideo)
    }

    /**
     * fetchPersonalConfig calls this with the server's show_personal, and both isPartyEnabled and
     * isShowBtnToLive read the value through isPersonalLiveEnter.
     */
    fun setPersonalLiveEnter(b: Boolean) {
        PreferenceManagerLite.putBoolean(personalLiveEnterKey, b)
    }

    fun setName(value: String) {
        name = value
    }
}
