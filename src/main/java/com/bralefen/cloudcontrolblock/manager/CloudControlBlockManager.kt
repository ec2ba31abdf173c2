/*
 * Keeps block notices parsed from a JSON rule stored in preferences and applies them to
 * CloudControlBlockView instances. requestRules fetches the rule and saveRule stores it.
 * parseRules then rebuilds infoMap, keyed by the tab and risk constants, and channelInfo from the
 * stored text, and also passes isolation_rule to AppEnvLite. The apply methods and isBlocked only
 * read that parsed state, so they reflect the last parseRules call, which also runs once when the
 * shared instance is built. queryRoomIsB and the room and stream flags stand apart from the rule
 * and are not reset by parsing.
 */
package com.bralefen.cloudcontrolblock.manager

import android.text.TextUtils
import android.view.View
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.cloudcontrolblock.info.CloudContralBlockEventInfo
import com.bralefen.cloudcontrolblock.info.CloudControlBlockChannelInfo
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpListener
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.StringRequest
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import org.json.JSONArray
import org.json.JSONObject

open class CloudControlBlockManager {
    /**
     * Maps a tab or risk constant to its notice. A key is present only when the rule had an object
     * under the matching name, and parseRules clears the map before every rebuild.
     */
    var infoMap = HashMap<Int, CloudControlBlockInfo>()
        private set
    /**
     * Single notice shared by every category title whose name is in names; parseRules resets its
     * isOpen and names before reading the tag section.
     */
    val channelInfo = CloudControlBlockChannelInfo()

    init {
        parseRules()
    }

    companion object {
        private val PREF_KEY = "h5_cloud_control_block_key"
        private val TITLE_INTENT_KEY = "intent_type_title"
        private val MSG_INTENT_KEY = "intent_type_msg"
        private val OPEN_INTENT_KEY = "intent_type_open"
        private val TAB_INDEX = 1
        private val TAB_NEARBY = 2
        private val TAB_LIVE = 3
        private val TAB_FOLLOW = 4
        private val TAB_ME = 5
        private val TAB_NEARBY_FEED = 6
        private val TAB_NEARBY_PLAZA = 7
        private val TAB_NEARBY_DISCOVER = 8
        private val TAB_NEARBY_PERSON = 9
        private val TAB_FOLLOW_GUESS = 10
        private val TAB_FOLLOW_FOLLOW = 11
        private val TAB_FOLLOW_ROOM = 12
        private val HIGH_RISK_A = 13
        private val HIGH_RISK_B = 14
        private val HIGH_RISK_C = 15
        private val HIGH_RISK_D = 16
        private val HIGH_RISK_E = 17
        private val HIGH_RISK_F = 18
        private val HIGH_RISK_G = 19
        private val HIGH_RISK_H = 20
        private val STREAMLINE = 21
        private val SUPER_STREAMLINE = 22

        /**
         * Error number that showIsolationToast acts on; any other value leaves the toast unshown.
         */
        private val ISOLATION_ERROR_CODE = 1099

        // Created after the keys above, since the constructor parses the stored rules with them
        @get:JvmName("instanceValue")
        val instance = CloudControlBlockManager()

        /** The shared manager, for callers that ask for it by getInstance(). */
        @JvmStatic
        fun getInstance(): CloudControlBlockManager = instance

        /**
         * Read-only access to the private intent keys and index constants; the index values are
         * the same keys parseRules uses in infoMap.
         */
        fun getTitleIntentKey(): String {
            return TITLE_INTENT_KEY
        }

        fun getMsgIntentKey(): String {
            return MSG_INTENT_KEY
        }

        fun getOpenIntentKey(): String {
            return OPEN_INTENT_KEY
        }

        fun getTabIndex(): Int {
            return TAB_INDEX
        }

        fun getTabNearby(): Int {
            return TAB_NEARBY
        }

        fun getTabLive(): Int {
            return TAB_LIVE
        }

        fun getTabFollow(): Int {
            return TAB_FOLLOW
        }

        fun getTabMe(): Int {
            return TAB_ME
        }

        fun getTabNearbyFeed(): Int {
            return TAB_NEARBY_FEED
        }

        fun getTabNearbyPlaza(): Int {
            return TAB_NEARBY_PLAZA
        }

        fun getTabNearbyDiscover(): Int {
            return TAB_NEARBY_DISCOVER
        }

        fun getTabFollowGuess(): Int {
            return TAB_FOLLOW_GUESS
        }

        fun getTabFollowFollow(): Int {
            return TAB_FOLLOW_FOLLOW
        }

        fun getTabFollowRoom(): Int {
            return TAB_FOLLOW_ROOM
        }

        fun getHighRiskA(): Int {
            return HIGH_RISK_A
        }

        fun getHighRiskB(): Int {
            return HIGH_RISK_B
        }

        fun getHighRiskE(): Int {
            return HIGH_RISK_E
        }

        fun getHighRiskF(): Int {
            return HIGH_RISK_F
        }

        fun getHighRiskH(): Int {
            return HIGH_RISK_H
        }

        fun getSuperStreamline(): Int {
            return SUPER_STREAMLINE
        }
    }

    /**
     * Hides the view and returns false when the index has no entry or its entry is closed.
     * Otherwise it shows the view, picks the live style only for TAB_LIVE and the common style for
     * every other index, then binds the notice. A null view gives the same return value, so
     * callers can rely on the result alone.
     */
    fun applyToTabView(view: CloudControlBlockView?, index: Int): Boolean {
        val info = infoMap[index]
        if (info == null || !info.isOpen) {
            view?.setVisibility(View.GONE)
            return false
        } else {
            view?.visibility = View.VISIBLE
            if (index == TAB_LIVE) {
                view?.applyLiveTabStyle()
            } else {
                view?.applyCommonStyle()
            }
            view?.bindInfo(info)
            return true
        }
    }

    /**
     * Returns false without touching the view when the bean or its name is null. Otherwise the
     * view is shown only when the name is in channelInfo.names and the shared notice is open, then
     * gets the channel style followed by the common style. For example, names {"a"} with open true
     * shows for "a" and hides for "b".
     */
    fun applyToCategoryView(view: CloudControlBlockView?, bean: TitleCategoryBean?): Boolean {
        bean?.let {
            if (it.name != null) {
                if (channelInfo.names.contains(it.name) && channelInfo.info.isOpen) {
                    view?.setVisibility(View.VISIBLE)
                    view?.bindInfo(channelInfo.info)
                    view?.applyChannelStyle()
                    view?.applyCommonStyle()
                    return true
                } else {
                    view?.setVisibility(View.GONE)
                }
            }
        }
        return false
    }

    /** applyToCategoryView under the name the category title callers use. */
    fun applyTitleView(view: CloudControlBlockView?, bean: TitleCategoryBean?): Boolean = applyToCategoryView(view, bean)

    /**
     * Same open check as applyToTabView, but binds the notice without applying any style, so the
     * view keeps its current style; the dialog uses this one.
     */
    fun applyToView(view: CloudControlBlockView?, index: Int): Boolean {
        val info = infoMap[index]
        if (info == null || !info.isOpen) {
            view?.setVisibility(View.GONE)
            return false
        } else {
            view?.visibility = View.VISIBLE
            view?.bindInfo(info)
            return true
        }
    }

    /**
     * Returns true only when it showed message as a toast, which needs errno equal to
     * ISOLATION_ERROR_CODE and a non-empty message; a null or empty message returns false even for
     * that code.
     */
    fun showIsolationToast(errno: Int, message: String?): Boolean {
        if (errno == ISOLATION_ERROR_CODE && !TextUtils.isEmpty(message)) {
            ToastUtils.showToast(AppEnvLite.getContext(), message)
            return true
        }
        return false
    }

    /**
     * Asks the room-level endpoint about liveId and calls callback only when the response data
     * parses to a JSON object whose match is true. A false or missing match, null data, a parse
     * error or a failed request all end silently with no callback.
     */
    fun queryRoomIsB(liveId: String, callback: ILiveLevelB) {
        val requestListener = object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean?) {
            }

            override fun onResponse(bean: BaseBean?) {
                try {
                    val json = bean?.data
                    json?.let {
                        val isB = JSONObject(it).optBoolean("match")
                        if (isB) {
                            callback.onRoomMatched(liveId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(error: HttpError?, statusCode: Int, responseString: String?, baseBean: BaseBean?) {
            }
        }
        val r: HttpRequest<*> = ModelRequest<BaseBean>(0, HttpConstant.CloudControlBlock.ROOM_LEVEL_URL, requestListener)
        r.addGetParameter("live_id", liveId)
        HttpClient.addRequest(r)
    }

    /**
     * Rebuilds all parsed state from the stored rule text. Everything is cleared and the
     * AppEnvLite isolation rule set to null first, so an empty, malformed or rule-less text leaves
     * every notice closed instead of keeping older entries.
     */
    fun parseRules() {
        val jsonRule = isolationRule
        infoMap.clear()
        channelInfo.info.isOpen = false
        channelInfo.names.clear()
        AppEnvLite.setIsolationRule(null)

        try {
            if (!TextUtils.isEmpty(jsonRule)) {
                val json = JSONObject(jsonRule!!)
                // A missing or non-object rule leaves the cleared state in place and the isolation
                // rule null.
                val rule = json?.optJSONObject("rule")
                rule?.let {
                    // Each known key is read on its own. An absent or malformed key just leaves
                    // that index out of infoMap, and the later keys are still read.
                    parseInfo("tab_index", rule)?.let {
                        infoMap[TAB_INDEX] = it
                    }
                    parseInfo("tab_nearby", rule)?.let {
                        infoMap[TAB_NEARBY] = it
                    }
                    parseInfo("tab_live", rule)?.let {
                        infoMap[TAB_LIVE] = it
                    }
                    parseInfo("tab_follow", rule)?.let {
                        infoMap[TAB_FOLLOW] = it
                    }
                    parseInfo("tab_me", rule)?.let {
                        infoMap[TAB_ME] = it
                    }
                    parseInfo("tab_nearby_feed", rule)?.let {
                        infoMap[TAB_NEARBY_FEED] = it
                    }
                    parseInfo("tab_nearby_plaza", rule)?.let {
                        infoMap[TAB_NEARBY_PLAZA] = it
                    }
                    parseInfo("tab_nearby_discover", rule)?.let {
                        infoMap[TAB_NEARBY_DISCOVER] = it
                    }
                    parseInfo("tab_nearby_person", rule)?.let {
                        infoMap[TAB_NEARBY_PERSON] = it
                    }
                    parseInfo("tab_follow_guess", rule)?.let {
                        infoMap[TAB_FOLLOW_GUESS] = it
                    }
                    parseInfo("tab_follow_follow", rule)?.let {
                        infoMap[TAB_FOLLOW_FOLLOW] = it
                    }
                    parseInfo("tab_follow_room", rule)?.let {
                        infoMap[TAB_FOLLOW_ROOM] = it
                    }
                    parseInfo("highRisk_A", rule)?.let {
                        infoMap[HIGH_RISK_A] = it
                    }
                    parseInfo("highRisk_B", rule)?.let {
                        infoMap[HIGH_RISK_B] = it
                    }
                    parseInfo("highRisk_C", rule)?.let {
                        infoMap[HIGH_RISK_C] = it
                    }
                    parseInfo("highRisk_D", rule)?.let {
                        infoMap[HIGH_RISK_D] = it
                    }
                    parseInfo("highRisk_E", rule)?.let {
                        infoMap[HIGH_RISK_E] = it
                    }
                    parseInfo("highRisk_F", rule)?.let {
                        infoMap[HIGH_RISK_F] = it
                    }
                    parseInfo("highRisk_G", rule)?.let {
                        infoMap[HIGH_RISK_G] = it
                    }
                    parseInfo("highRisk_H", rule)?.let {
                        infoMap[HIGH_RISK_H] = it
                    }
                    parseInfo("streamline", rule)?.let {
                        infoMap[STREAMLINE] = it
                    }
                    parseInfo("superStreamline", rule)?.let {
                        infoMap[SUPER_STREAMLINE] = it
                    }
                    // The tag section has its own try, so a bad tag cannot stop isolation_rule
                    // from being set below; names added before a failure stay in the set.
                    try {
                        // A tag that is not a JSON object throws here, which leaves the channel
                        // notice closed as reset above.
                        val tag = rule.opt("tag") as JSONObject?
                        if (tag != null) {
                            channelInfo.info.isOpen = tag.optBoolean("open")
                            channelInfo.info.msg = tag.optString("title")
                            channelInfo.info.title = tag.optString("msg")
                            val channels = tag.opt("list") as JSONArray?
                            channels?.let {
                                // An empty list gives the range 0..-1, so no names are added; a
                                // list ["x","y"] adds both.
                                for (i in 0..(it.length() - 1)) {
                                    channelInfo.names.add(it.getString(i))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // optString gives an empty string when isolation_rule is absent, so a parsed
                    // rule always replaces the null set above.
                    AppEnvLite.setIsolationRule(rule.optString("isolation_rule"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a notice from the object stored under key. It returns null when the key is missing,
     * or when its value is not a JSON object, because the cast throws and is caught. Missing
     * fields fall back to the org.json defaults: open false and empty strings.
     */
    fun parseInfo(key: String, json: JSONObject): CloudControlBlockInfo? {
        try {
            val info = json.opt(key) as JSONObject?
            info?.let {
                val ret = CloudControlBlockInfo()
                ret.isOpen = info.optBoolean("open")
                ret.msg = info.optString("title")
                ret.title = info.optString("msg")
                ret.url = info.optString("url")
                return ret
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Fetches the rule. Only when errno is 0 does it store data, reparse and, if the text changed,
     * post CloudContralBlockEventInfo so listeners can refresh. A failure or any other errno keeps
     * the stored rule and parsed state as they were.
     */
    fun requestRules() {
        val r = StringRequest(0, HttpConstant.CloudControlBlock.RULE_URL,
            object : HttpListener<String> {
                override fun onResponse(response: String?) {
                    response?.let {
                        try {
                            val json = JSONObject(it)
                            // optInt gives 0 for a missing errno, so a response without that field
                            // is handled as success.
                            val errno = json?.optInt("errno")
                            if (errno == 0) {
                                // Read before saveRule overwrites the preference; reading it
                                // afterwards would always compare equal and never post the event.
                                val oldRule = isolationRule
                                // A missing data field becomes an empty string, which is saved and
                                // parses to a fully cleared state.
                                val newRule = json?.optString("data")
                                saveRule(newRule)
                                // Runs even when the text is unchanged, so the parsed state is
                                // rebuilt on every successful fetch.
                                parseRules()
                                if (!TextUtils.equals(oldRule, newRule)) {
                                    EventBusManager.getInstance().getEventBus().post(CloudContralBlockEventInfo())
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(error: HttpError?) {
                }
            })
        HttpClient.addRequest(r)
    }

    /**
     * Stores null as an empty string, which parseRules treats the same as no rule.
     */
    fun saveRule(rule: String?) {
        if (rule == null) {
            PreferenceManagerLite.putString(buildPrefKey(PREF_KEY), "")
        } else {
            PreferenceManagerLite.putString(buildPrefKey(PREF_KEY), rule)
        }
    }

    /**
     * Read from preferences on every access under the key from buildPrefKey, so it reflects the
     * last saveRule; this class holds no copy of it.
     */
    val isolationRule: String?
        get() = PreferenceManagerLite.getStringValue(buildPrefKey(PREF_KEY))

    /**
     * Returns the parsed notice for index, or null when the rule had none; closed notices are
     * returned too.
     */
    fun getInfo(index: Int): CloudControlBlockInfo? {
        return infoMap[index]
    }

    /**
     * True only when index has an entry that is open. For example, an open STREAMLINE entry gives
     * true, while an open HIGH_RISK_G entry still gives false.
     */
    fun isBlocked(index: Int): Boolean {
        // HIGH_RISK_E, HIGH_RISK_F and HIGH_RISK_G never count as blocked here
        if (index == HIGH_RISK_G || index == HIGH_RISK_E || index == HIGH_RISK_F) {
            return false
        }
        val info = infoMap[index]
        info?.let {
            return it.isOpen
        }
        return false
    }

    /**
     * Flag set by callers through setBlocked; parseRules never reads or resets it.
     */
    var isRoomBlocked = false
    /** The room flag under the name the watch screen uses. */
    fun isBlocked(): Boolean = isRoomBlocked
    fun setBlocked(blocked: Boolean) { isRoomBlocked = blocked }
    /**
     * Separate flag with no reader in this class; it also survives parseRules.
     */
    var isStreamBlocked = false

    /**
     * Follows the STREAMLINE rule through isBlocked, so it is false when that key is absent or
     * closed.
     */
    val isStreamlineEnabled: Boolean
        get() {
            return isBlocked(STREAMLINE)
        }
    /**
     * Same as isStreamlineEnabled, but for the SUPER_STREAMLINE rule.
     */
    val isSuperStreamlineEnabled: Boolean
        get() {
            return isBlocked(SUPER_STREAMLINE)
        }

    /**
     * Prefixes the key with JSBridge_, so the rule is stored under
     * JSBridge_h5_cloud_control_block_key.
     */
    @Synchronized
    fun buildPrefKey(key: String): String? {
        return "JSBridge_" + key
    }

    /**
     * Callback for queryRoomIsB; it is called only on a match, never to report a miss or an error.
     */
    interface ILiveLevelB {
        fun onRoomMatched(liveId: String)
    }
}
