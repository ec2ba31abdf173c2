/*
 * Turns app interactions into analytics events: each public method builds a payload, either a
 * JSONObject or a map, and hands it under a fixed event name to Finder's trackEventJson,
 * trackEventMap, trackEventHashMap or onEvent. Some room, home and button events are also sent
 * through EventAgentWrapper, with the payload flattened to string values by jsonObjectToStringMap
 * or mapToStringMap. Live-room events start from LiveRoomCommonEventData.toJson and then add their
 * own fields. The object holds shared mutable state: showFrom and privateLetterSource are kept for
 * callers, and moduleSourceAct and moduleSourceContent are read by the register and login reports
 * and then cleared, so callers must set them before each such report.
 */
package com.bralefen.finder.event

import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.manager.RequestIdPool
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FinderEventsManager {
    /** Where the next live room is opened from (e.g. "banner_bottom"), set just before the jump. */
    @JvmStatic
    var showFrom: String? = null

    /** Where the private letter page is opened from in a room (voice or normal live room), set just before it opens. */
    @JvmStatic
    var privateLetterSource: String? = null

    /**
     * Builds the shared base payload for both special charge events from scene.toChargeData(),
     * copying each field only when it is non-empty. The anchor and live ids are parsed into
     * numbers by NumberUtils.parseNumber with -1 passed as the default, so an id is sent as a
     * number rather than as the original text.
     */
    private fun buildSpecialChargeJson(scene: SpecialChargeScene): JSONObject{
        val eventJson = JSONObject()
        val data = scene.toChargeData()
        if (!data.scene.isNullOrEmpty()) eventJson.put("module_source", data.scene)
        if (!data.anchorId.isNullOrEmpty()) eventJson.put("anchor_id", NumberUtils.parseNumber(data.anchorId, -1))
        if (!data.liveId.isNullOrEmpty()) eventJson.put("live_id", NumberUtils.parseNumber(data.liveId, -1))
        return eventJson
    }

    /**
     * @param firstButtonName 一级button Name
     * @param buttonName 二级button Name
     */
    @JvmStatic
    fun reportTwoLevelButtonClick(
        firstButtonName: String?,
        buttonName: String?
    ) {
        // The AB config for icon clicks is fetched before the event is built, but its return value
        // is discarded here.
        Finder.getAbConfig(FinderAB.getIconClickEvent())
        val eventJson = JSONObject()
        // A null name leaves the key out of the payload, while an empty string is still sent; two
        // nulls give an event with an empty payload.
        if (firstButtonName != null) eventJson.put("first_button_name", firstButtonName)
        if (buttonName != null) eventJson.put("button_name", buttonName)
        Finder.trackEventJson(FinderEvents.homeIconClick, eventJson)
    }

    /**
     * Sends one home room click payload to both Finder and EventAgentWrapper. A missing or empty
     * first_source is only logged as an exception through LogManagerLite, and the event is still
     * sent. Any exception while building or sending is caught and dropped, so a failure loses this
     * one event without reaching the caller.
     */
    @JvmStatic
    fun reportHomeRoomClick(liveRoomCommonEventData: LiveRoomCommonEventData) {
        try {
            val eventJson = liveRoomCommonEventData.toJson()
            val firstSource = liveRoomCommonEventData.first_source
            if (firstSource.isNullOrEmpty()) {
                LogManagerLite.getInstance().logException("finder",
                        Exception("home_room_click first_source is null"))
            }
            logDebugMessage("onHomeRoomClick, eventJson: $eventJson")
            Finder.trackEventJson(FinderEvents.homeRoomClickEvent, eventJson)
            // The agent copy carries the same keys, but jsonObjectToStringMap has turned every
            // value into its string form.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), FinderEvents.homeRoomClickEvent, jsonObjectToStringMap(eventJson))
        } catch (e: Exception) {
        }
    }

    /**
     * Reports a home room exposure. The caller's params map is changed in place: when it holds
     * live_id, a new request id is bound to that live in RequestIdPool and written back into the
     * map as request_id, so the caller sees it after the call. A null params is still passed on to
     * both trackers.
     */
    @JvmStatic
    fun reportLiveRequestEvent(params: MutableMap<String, Any>?) {
        // a fresh request id is bound to the live id before the event is sent
        params?.let {
            // Any value type is accepted, and its toString() is the pool key, so the number 42 and
            // the string "42" refer to the same pool entry.
            val liveId = it["live_id"]?.toString()
            liveId?.let { id ->
                RequestIdPool.getInstance().putRequestId(id, UUID.randomUUID().toString())
                it["request_id"] = RequestIdPool.getInstance().getOrCreateRequestId(id)
            }
        }
        Finder.trackEventMap(FinderEvents.homeRoomExposure, params)
        // mapToStringMap returns null for a null map, so in that case the agent event gets null
        // rather than an empty map.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), FinderEvents.homeRoomExposure, mapToStringMap(params))
    }

    /**
     * @param key 搜索关键字
     */
    @JvmStatic
    fun reportSearchKeyword(key: String) {
        // The keyword is sent exactly as given, including an empty string, under the literal event
        // name home_search_click.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["search_keywords"] = key
        Finder.trackEventMap("home_search_click", params)
    }

    @JvmStatic
    fun reportButtonEventU(buttonName: String?) {
        // A bottom navigation click; a null name sends the event with an empty payload.
        val eventJson = JSONObject()
        if (buttonName != null) eventJson.put("button_name", buttonName)
        Finder.trackEventJson(FinderEvents.homeBottomNavigationClick, eventJson)
    }
    /** A tab of the home page's top bar was chosen. */
    @JvmStatic
    fun onTabSelected(tabName: String?) = reportButtonEventD(tabName)

    /** The message icon of a page's top bar was tapped. */
    @JvmStatic
    fun onMessageClick(page: String) = reportTopBarClick("message", page)

    /** The operations icon of a page's top bar was tapped. */
    @JvmStatic
    fun onOperateClick(page: String) = reportTopBarClick("operate", page)

    /**
     * Both top bar icons report under the same event as reportButtonEventD. Here button_name is
     * fixed to "message" or "operate" by the callers above, and page says which screen the bar
     * belongs to.
     */
    private fun reportTopBarClick(buttonName: String, page: String) {
        val eventJson = JSONObject()
        eventJson.put("button_name", buttonName)
        eventJson.put("page", page)
        Finder.trackEventJson(FinderEvents.homeTopNavigationClick, eventJson)
    }

    /**
     * A top navigation click. It differs from reportButtonEventU in three ways: it fetches the
     * icon click AB config first, it uses the top navigation event, and it also sends to
     * EventAgentWrapper. A null name gives both copies an empty payload.
     */
    @JvmStatic
    fun reportButtonEventD(buttonName: String?) {
        Finder.getAbConfig(FinderAB.getIconClickEvent())
        val eventJson = JSONObject()
        if (buttonName != null) eventJson.put("button_name", buttonName)
        Finder.trackEventJson(FinderEvents.homeTopNavigationClick, eventJson)
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), FinderEvents.homeTopNavigationClick, jsonObjectToStringMap(eventJson))
    }

    @JvmStatic
    fun reportSecondaryNavClick(level1Name: String, level2Name: String) {
        // Unlike reportTwoLevelButtonClick, both names are required here, and the event name is a
        // string literal rather than a FinderEvents constant.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["first_button_name"] = level1Name
        params["button_name"] = level2Name
        Finder.trackEventMap("home_app_secondary_navigation_click", params)
    }

    @JvmStatic
    fun reportTimingEnterLiveRoom(popup: String?, from: String?, value: String?) {
        // All three values are put even when they are null, so the map can hold null entries.
        // Compare the methods that use ?: "" to send empty strings instead.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["popup"] = popup
        params["from"] = from
        params["value"] = value
        Finder.trackEventMap("timing_enter_liveroom", params)
    }

    /**
     * @param uid 用户id
     */
    @JvmStatic
    fun reportUserActionV(uid: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // A null uid is sent as an empty string, so the uid key is always present.
        params["uid"] = uid ?: ""
        Finder.trackEventMap(FinderEvents.talentListEntranceExposure, params)
    }

    /**
     * @param uid 用户id
     */
    @JvmStatic
    fun reportUserActionW(uid: String?) {
        // Same payload as reportUserActionV, but sent under the talent list prompt exposure event.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = uid ?: ""
        Finder.trackEventMap(FinderEvents.talentListPromptExposure, params)
    }

    @JvmStatic
    fun reportJsonEvent(eventJson: JSONObject?) {
        // With a null eventJson nothing is reported. The caller's object is passed on as it is,
        // under the banner click event.
        eventJson?.let {
            Finder.trackEventJson(FinderEvents.bannerClick,it )
        }
    }

    @JvmStatic
    fun reportHashMapEvent(hashMap: HashMap<String, Any>) {
        // The caller's map is passed on directly as the payload.
        Finder.trackEventMap(FinderEvents.beautyStatus,hashMap )
    }
    @JvmStatic
    fun reportRoomShareClick(anchorId: String?, liveId: String?, share_platform: String) {
        // anchor_id and live_id may be null entries; share_platform is always a non-null string.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchorId
        params["live_id"] = liveId
        params["share_platform"] = share_platform
        Finder.trackEventMap("room_share_click", params)
    }

    @JvmStatic
    fun reportFanGroupClick(anchor_id: String, liveId: String?) {
        // liveId may be a null entry, while the anchor id is required.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchor_id
        params["live_id"] = liveId
        Finder.trackEventMap("room_fangroup_click", params)

    }

    @JvmStatic
    fun reportRoomMenuClick(menuName: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["menu_name"] = menuName
        Finder.trackEventMap("room_menu_click", params)
    }

    /**
     * 直播间菜单icon点击
     * @param buttonName 点击的按钮名称
     * @param roomType 直播分类
     *
     */
    @JvmStatic
    fun reportRoomMenuIconClick(buttonName: String,roomType: String?) {
        // A null roomType is sent as an empty string, while buttonName must be non-null.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = buttonName
        params["room_type"] = roomType?:""
        Finder.trackEventMap("room_menu_icon_click", params)
    }

    @JvmStatic
    fun reportFollowAnchor(anchor_id: String, liveId: String?, module_source: String,businessLevel1:String?,businessLevel2:String?,businessLevel3:String?) {
        // Every argument is put into the map, so every call has the same six keys, with nulls for
        // any missing live id or business level.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchor_id
        params["live_id"] = liveId
        params["module_source"] = module_source
        params["business_level_1"] = businessLevel1
        params["business_level_2"] = businessLevel2
        params["business_level_3"] = businessLevel3
        Finder.trackEventMap("follow_anchor", params)
    }

    @JvmStatic
    fun reportFollowPopExposure(roomId: String?, roomType: String?,anchorId: String?,userType:String?,triggerType:String?
                                ,triggerTime:Int) {
        // trigger_time is the only value that cannot be null; the string fields may be null
        // entries.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchorId
        params["room_id"] = roomId
        params["room_type"] = roomType
        params["user_type"] = userType
        params["trigger_type"] = triggerType
        params["trigger_time"] = triggerTime
        Finder.trackEventMap("follow_anchor_pop_exposure", params)
    }

    @JvmStatic
    fun reportUnfollowClick(anchor_id: String, liveId: String?, module_source: String) {
        // Same fields as reportFollowAnchor without the business levels, sent under
        // unfollow_click.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchor_id
        params["live_id"] = liveId
        params["module_source"] = module_source
        Finder.trackEventMap("unfollow_click", params)
    }

    @JvmStatic
    fun reportEntranceEvent(entrance: String?, businessLevel1: String?) {
        // With a null entrance nothing is sent. business_level_1 is added only when it is
        // non-null, so the payload has one or two keys.
        entrance?.let {
            val params: MutableMap<String, Any> = mutableMapOf()
            params["entrance"] = it
            businessLevel1?.let { data ->
                params["business_level_1"] = data
            }
            Finder.trackEventMap(FinderEvents.giftWallExposure, params)
        }
    }

    @JvmStatic
    fun reportRoomPageView(roomId: String) {
        // The room id is sent under the key page.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["page"] = roomId
        Finder.trackEventMap(FinderEvents.roomSilentSettingsExposure, params)
    }

    @JvmStatic
    fun reportButtonNameEventL(button_name: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.roomSilentSettingsClick, params)
    }

    @JvmStatic
    fun reportLiveRoomEvent(liveRoomCommonEventData: LiveRoomCommonEventData, duration: Long?,
                               requestId: String?, liveMessageClickType: String?, liveMessageValue: String?) {
        // Builds on the common room payload and adds each optional field only when it is non-null.
        // Unlike the gift-show overload of reportLiveRoomEvent, this one has no try/catch, so any
        // exception reaches the caller.
        val eventJson = liveRoomCommonEventData.toJson()
        duration?.let { eventJson.put("duration", it) }
        requestId?.let { eventJson.put("request_id", it) }
        liveMessageClickType?.let { eventJson.put("live_message_click_type", it) }
        liveMessageValue?.let { eventJson.put("live_message_value", it) }
        Finder.trackEventJson(FinderEvents.roomChatClick, eventJson)
    }

    @JvmStatic
    fun reportButtonTapped(button_name: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.roomUnmuteClick, params)
    }

    /**
     * Builds the gift success payload from the common room data plus the gift fields, each added
     * only when non-null, then sends it to both Finder and EventAgentWrapper. When a list of
     * receiving anchors is given, anchor_id becomes a JSON array of their ids and gift_count is
     * scaled by how many there are. Any exception is caught and the event is dropped.
     */
    @JvmStatic
    fun reportRoomSendGiftSuccess(liveRoomCommonEventData: LiveRoomCommonEventData, giftId: String?,
                                  giftCount: Int?, giftAmount: Float?, giftTab: String?, giftPlatform: Int?, anchorIds: String?,
                                  balanceType: Int?, duration: Long?, request_id: String) {
        try {
            val eventJson = liveRoomCommonEventData.toJson()
            giftId?.let { eventJson.put("gift_id", it) }
            giftTab?.let { eventJson.put("gift_tab", it) }
            giftPlatform?.let {
                // Only non-negative platforms are sent. Unlike the gift-show reportLiveRoomEvent, a negative
                // value leaves gift_platform out.
                if (it >= 0) {
                    eventJson.put("gift_platform", it)
                }
            }
            // the gift count is multiplied by the number of receiving anchors
            var userCount = 1
            // anchorIds is parsed into ints by StringUtilsLite.parseIntList. putOpt then replaces
            // any anchor_id already in the payload with the array. For example, three ids with
            // giftCount 2 send a three-element array and gift_count 6; with no anchorIds,
            // userCount stays 1 and the count is sent unchanged.
            if (!anchorIds.isNullOrEmpty()) {
                val array = JSONArray()
                val anchors = StringUtilsLite.parseIntList(anchorIds)
                anchors?.forEach{
                    array.put(it)
                }
                userCount = anchors.size
                eventJson.putOpt("anchor_id", array)
            }
            // The count is multiplied as an Int, so a product beyond Int range wraps around
            // instead of failing.
            giftCount?.let { eventJson.put("gift_count", it * userCount) }
            giftAmount?.let { eventJson.put("gift_amount", it) }
            balanceType?.let { eventJson.put("balance_type", it) }
            duration?.let { eventJson.put("duration", it) }
            // request_id is a required argument and is always put, unlike the optional fields
            // above.
            eventJson.put("request_id", request_id)
            logDebugMessage("onRoomSendGiftSuccess, eventJson: $eventJson")
            if (giftAmount == null || giftAmount > 0) {
            }
            // The Finder event and the agent copy carry the same fields; the agent copy has string
            // values, so the anchor array appears there as its JSON text.
            Finder.trackEventJson(FinderEvents.roomSendPresentSuccess, eventJson)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), FinderEvents.roomSendPresentSuccess, jsonObjectToStringMap(eventJson))
        } catch (e: Exception) {
        }
    }

    /**
     * @param anchorId 主播id
     */
    @JvmStatic
    fun reportAnchorIdEvent(anchorId: String?) {
        // A null or empty anchor id sends nothing; the same guard appears in the red packet and
        // widget methods below.
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["anchor_id"] = anchorId
        Finder.trackEventMap(FinderEvents.hbAvailableExposure, params)
    }

    /** The room of a channel's first live was opened for the user on arrival: its anchor and the channel. */
    @JvmStatic
    fun reportChannelTypeEvent(anchorId: String?, channelType: String?) {
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["anchor_id"] = anchorId
        // A null channelType is sent as an empty string, but the anchor id must be non-empty for
        // anything to be sent.
        params["channel_type"] = channelType.orEmpty()
        Finder.trackEventMap(FinderEvents.anchorChannelEvent, params)
    }

    @JvmStatic
    fun reportEntryFrom(from: String?) {
        // An empty from drops the event; the banner exposure and hb source methods below follow
        // the same rule.
        if (from.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["from"] = from
        Finder.trackEventMap(FinderEvents.hbBannerCloseClick, params)
    }

    @JvmStatic
    fun reportTitleEvent(title: String?) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["title"] = title
        // title is put even when null, so it can be a null entry.
        Finder.trackEventMap(FinderEvents.clickMessageCard, params)
    }

    @JvmStatic
    fun reportWorldRedPacketShow(from: String?) {
        if (from.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["from"] = from
        Finder.trackEventMap(FinderEvents.hbBannerExposure, params)
    }

    @JvmStatic
    fun reportHbFromEvent(from: String?) {
        if (from.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["from"] = from
        Finder.trackEventMap(FinderEvents.hbFromEvent, params)
    }

    @JvmStatic
    fun reportFollowAnchorFrom(from: String?, followAnchor: String?) {
        // Both values must be non-empty; if either is missing, no event is sent.
        if (from.isNullOrEmpty() || followAnchor.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["from"] = from
        params["follow_anchor"] = followAnchor
        Finder.trackEventMap(FinderEvents.hbFollowClick, params)
    }

    @JvmStatic
    fun reportWidgetExposure(anchorId: String?, duration: Long?, widget_type: String) {
        // reportWidgetExposure and reportWidgetDuration build identical payloads and differ only
        // in the event name. A null duration is put as a null entry.
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchorId
        params["duration"] = duration
        params["widget_type"] = widget_type
        Finder.trackEventMap(FinderEvents.hbWidgetExposure, params)
    }

    @JvmStatic
    fun reportStringMapEventJ(map: HashMap<String, String>) {
        // The string map is passed straight to trackEventHashMap; the other string-map methods
        // below do the same, each with its own event.
        Finder.trackEventHashMap(FinderEvents.guidanceRoomPopupClose,map )
    }
    @JvmStatic
    fun reportMapEventS(couponMap: Map<String, Any>?) {
        // A null map is passed on as it is; the start-watch method below does the same.
        Finder.trackEventMap(FinderEvents.pkUserEndWatch, couponMap)
    }
    @JvmStatic
    fun reportMapEventT(couponMap: Map<String, Any>?) {
        Finder.trackEventMap(FinderEvents.pkUserStartWatch, couponMap)
    }
    @JvmStatic
    fun onRedPacketRainClick(anchorId: String?) {
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["anchor_id"] = anchorId
        Finder.trackEventMap(FinderEvents.hbRainClick, params)
    }

    @JvmStatic
    fun reportWidgetDuration(anchorId: String?, duration: Long?, widget_type: String) {
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["anchor_id"] = anchorId
        params["duration"] = duration
        params["widget_type"] = widget_type
        Finder.trackEventMap(FinderEvents.hbWidgetClick, params)
    }

    @JvmStatic
    fun reportAnchorExposure(anchorId: String?) {
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["anchor_id"] = anchorId
        Finder.trackEventMap(FinderEvents.hbRainExposure, params)
    }

    @JvmStatic
    fun reportHbAnchorEvent(anchorId: String?) {
        if (anchorId.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["anchor_id"] = anchorId
        Finder.trackEventMap(FinderEvents.hbAnchorEvent, params)
    }

    /**
     * @param uid 用户id
     * @param toUid 对方id
     */
    @JvmStatic
    fun reportMessageEvent(uid: String?, toUid: String?, messageType: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Null ids and message type become empty strings, so all three keys are always present;
        // note the key spelling messagetype.
        params["uid"] = uid ?: ""
        params["to_uid"] = toUid ?: ""
        params["messagetype"] = messageType ?: ""
        Finder.trackEventMap(FinderEvents.chatEvent, params)
    }

    @JvmStatic
    fun reportMiniCardEntrance(entrance: String?, businessLevel1: String?) {
        // MiniCardEvent.eventSource is reset to an empty string on every exposure, before the
        // payload is built.
        MiniCardEvent.eventSource = ""
        val params: MutableMap<String, Any?> = mutableMapOf()
        // Both values are put even when null.
        params["entrance"] = entrance
        params["business_level_1"] = businessLevel1
        Finder.trackEventMap(FinderEvents.miniCardExposure, params)
    }

    @JvmStatic
    fun reportMuteButtonShown() {
        // A name-only event with no payload; the other onEvent methods below work the same way.
        Finder.onEvent(FinderEvents.roomUnmuteExposure)
    }

    @JvmStatic
    fun reportMoreDialogShow() {
        Finder.onEvent(FinderEvents.roomTopMoreExposure)
    }

    /** The messages of a chat with uid were read (its chat opened or its greeting read). */
    @JvmStatic
    fun onMessageRead(uid: String?) {
        if (uid.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        // The uid whose messages were read is sent under to_uid, not uid.
        params["to_uid"] = uid
        Finder.trackEventMap(FinderEvents.receivedMessageUser, params)
    }

    /** A step of the notification permission guide (shown, closed, accepted) and, when known, the permission's state. */
    @JvmStatic
    fun trackNotificationGuide(action: String, state: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = action
        // state is added only when it is non-empty, while button_name always carries the action.
        if (!state.isNullOrEmpty()) params["state"] = state
        Finder.trackEventMap(FinderEvents.authorityPush, params)
    }

    /** A voice room of the message list's entrances was shown (voice_room_id, first_source). */
    @JvmStatic
    fun trackVoiceRoomExposure(map: Map<String, String>) {
        // Uses the same event name as reportLiveRequestEvent but sends the map unchanged, with no
        // request_id and no agent copy.
        Finder.trackEventMap(FinderEvents.homeRoomExposure, map)
    }

    /**
     * @param uid 用户id
     * @param groupId 群组id
     */
    @JvmStatic
    fun reportGroupMessageEvent(uid: String?, groupId: String?, messageType: String?, groupType: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Null values become empty strings; the keys are groupid and grouptype, without
        // underscores.
        params["uid"] = uid ?: ""
        params["groupid"] = groupId ?: ""
        params["grouptype"] = groupType ?: ""
        params["messagetype"] = messageType ?: ""
        Finder.trackEventMap(FinderEvents.groupChatEvent, params)
    }

    @JvmStatic
    fun reportSimpleEventL() {
        Finder.onEvent(FinderEvents.inRoomPopTag)
    }

    @JvmStatic
    fun reportStringMapEventK(map: HashMap<String, String>) {
        Finder.trackEventHashMap(FinderEvents.guidanceRoomPopupExposure,map )
    }



    @JvmStatic
    fun reportSimpleEventJ() {
        Finder.onEvent(FinderEvents.moreButtonClick)
    }

    @JvmStatic
    fun reportSimpleEventI() {
        Finder.onEvent(FinderEvents.minePageExposure)
    }


    @JvmStatic
    fun reportSimpleEventH() {
        Finder.onEvent(FinderEvents.dreamOceanPrivateLetter)
    }

    @JvmStatic
    fun reportSimpleEventQ() {
        Finder.onEvent(FinderEvents.PKHonorBattlePrivateLetterReceive)
    }

    @JvmStatic
    fun reportSimpleEventP() {
        Finder.onEvent(FinderEvents.PKHonorBattlePrivateLetterClick)
    }

    @JvmStatic
    fun forwardEventMap(eventMap: HashMap<String, Any>?) {
        // The map is not reported as an event; it is handed to Finder.setHeaderInfo.
        Finder.setHeaderInfo(eventMap)
    }


    @JvmStatic
    fun reportFromMapEvent(from: Map<String, Any>) {
        Finder.trackEventMap(FinderEvents.flirtExposure, from)
    }
    @JvmStatic
    fun reportPayloadMapEvent(couponMap: Map<String, Any>?) {
        Finder.trackEventMap(FinderEvents.roomImInitiate, couponMap)
    }



    @JvmStatic
    fun reportSourceMapEvent(from: Map<String, Any>) {
        Finder.trackEventMap(FinderEvents.fixedBarrageExposure, from)
    }

    @JvmStatic
    fun reportMapEvent(couponMap: Map<String, Any>?) {
        Finder.trackEventMap(FinderEvents.bannerExposure, couponMap)
    }

    @JvmStatic
    fun reportKeyedButtonClick(key: String, button_name: String) {
        // Sends one button_name under any event name passed as key, to both Finder and
        // EventAgentWrapper; the T, O, K and V variants below only fix the key. toMutableMap gives
        // Finder its own copy, so the map passed to EventAgentWrapper is a separate object.
        val eventMap = HashMap<String, String>()
        eventMap["button_name"] = button_name
        Finder.trackEventMap(key, eventMap.toMutableMap())
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), key, eventMap)
    }

    @JvmStatic
    fun reportKeyedButtonClickT(button_name: String) {
        reportKeyedButtonClick(FinderEvents.switchSound,button_name)
    }

    @JvmStatic
    fun reportKeyedButtonClickO(button_name: String) {
        reportKeyedButtonClick(FinderEvents.sequenceManagementClick,button_name)

    }

    @JvmStatic
    fun reportKeyedButtonClickK(button_name: String) {
        reportKeyedButtonClick(FinderEvents.endWheatConnection,button_name)
    }

    @JvmStatic
    fun reportKeyedButtonClickV(button_name: String) {
        reportKeyedButtonClick(FinderEvents.wheatSequenceManagementPage,button_name)
    }


    @JvmStatic
    fun reportButtonEventM(button_name: String) {
        val eventMap: MutableMap<String, Any> = mutableMapOf()
        eventMap["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.roomTopMoreClick, eventMap)
    }
    @JvmStatic
    fun reportButtonEventK(button_name: String) {
        val eventMap: MutableMap<String, Any> = mutableMapOf()
        eventMap["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.roomRetentionPopClick, eventMap)
    }

    /**
     * beansAmount is sent as a Long under beans_amounts, together with uid and type.
     */
    @JvmStatic
    fun reportBeansAmountEvent(uid: String, type: String, beansAmount:Long) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        couponMap["type"] = type
        couponMap["beans_amounts"] = beansAmount
        Finder.trackEventMap(FinderEvents.userNicknameEditSucc, couponMap)
    }


    @JvmStatic
    fun reportStringMapEventD(map: HashMap<String, String>) {
        Finder.trackEventHashMap(FinderEvents.broadcastPushClick, map)
    }

    @JvmStatic
    fun reportStringMapEventG(map: HashMap<String, String?>) {
        Finder.trackEventHashMap(FinderEvents.inRoomPop, map)
    }

    @JvmStatic
    fun reportStringMapEventR(map: HashMap<String, String>) {
        Finder.trackEventHashMap(FinderEvents.personalRoomSet, map)
    }

    /**
     * type is sent as an Int; null ids become empty strings.
     */
    @JvmStatic
    fun reportUserTypeEvent(uid: String?, toUid: String?, type: Int) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = uid ?: ""
        params["to_uid"] = toUid ?: ""
        params["type"] = type
        Finder.trackEventMap(FinderEvents.changeNicknameSuccess, params)
    }
    
    @JvmStatic
    fun reportUserTypeEventS(uid: String, type: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = uid
        params["type"] = type
        Finder.trackEventMap(FinderEvents.stopEndingLivingDialog, params)
    }

    @JvmStatic
    fun reportUidEventX(uid: String?) {
        if (uid.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = uid
        Finder.trackEventMap(FinderEvents.recommendFollowAllClick, params)
    }

    @JvmStatic
    fun reportUidEventW(uid: String?) {
        if (uid.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = uid
        Finder.trackEventMap(FinderEvents.recommendFollowReplaceClick, params)
    }

    /** The room-change dialog shown (the toggle-room page exposure). */
    @JvmStatic
    fun reportChangeDialogShow(uid: String) = reportUserEventA(uid)

    /** A random room name asked for in the room-change dialog. */
    @JvmStatic
    fun reportTitleShuffle(uid: String) = reportUserEventB(uid)

    /** The room background upload clicked in the room-change dialog. */
    @JvmStatic
    fun reportBackgroundClick(uid: String) = reportUserEventC(uid)

    /** reportRoomSendGiftSuccess under the name other callers use. */
    @JvmStatic
    fun reportSendGift(liveRoomCommonEventData: LiveRoomCommonEventData, giftId: String?, giftCount: Int?,
                       giftAmount: Float?, giftTab: String?, giftPlatform: Int?, anchorIds: String?,
                       balanceType: Int?, duration: Long?, request_id: String) =
        reportRoomSendGiftSuccess(liveRoomCommonEventData, giftId, giftCount, giftAmount, giftTab, giftPlatform,
            anchorIds, balanceType, duration, request_id)

    /**
     * This is the target of reportChangeDialogShow; reportUserEventB and reportUserEventC below
     * are the targets of reportTitleShuffle and reportBackgroundClick.
     */
    @JvmStatic
    fun reportUserEventA(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.broadcastTogglePageExposure, couponMap)
    }
    
    @JvmStatic
    fun reportUserEventB(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.broadcastRandomRoomNameClick, couponMap)
    }

    @JvmStatic
    fun reportUserEventC(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.broadcastUploadRoomBackgroundClick, couponMap)
    }

    @JvmStatic
    fun reportUserEventI(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.livingEndingClickChangeCoin, couponMap)
    }

    @JvmStatic
    fun reportUserEventJ(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.endingPageShow, couponMap)
    }

    @JvmStatic
    fun reportUserEventU(uid: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        Finder.trackEventMap(FinderEvents.changeNamePageShow, couponMap)
    }

    /**
     * Null ids become empty strings, but a null from is sent as "other".
     */
    @JvmStatic
    fun reportUserFromEvent(uid: String?, toUid: String?, from: String?) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid ?: ""
        couponMap["to_uid"] = toUid ?: ""
        couponMap["from"] = from ?: "other"
        Finder.trackEventMap(FinderEvents.visitorMyPage, couponMap)
    }

    @JvmStatic
    fun reportUserLinkEvent(uid: String, link: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["uid"] = uid
        couponMap["link"] = link
        Finder.trackEventMap(FinderEvents.clickLinkInChangeName, couponMap)
    }
    
    @JvmStatic
    fun reportFromEventZ(from: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["from"] = from
        Finder.trackEventMap(FinderEvents.broadcastLaunchPageExposure, couponMap)
    }

    @JvmStatic
    fun reportAnchorTransfer(anchor_id: String, from: String, to: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["anchor_id"] = anchor_id
        couponMap["from"] = from
        couponMap["to"] = to
        Finder.trackEventMap(FinderEvents.broadcastToggleRoomSuccess, couponMap)
    }

    @JvmStatic
    fun reportResultEvent(from: String?, isSuccess: String?) {
        // Both values must be non-empty; is_success is a string here, not a boolean.
        if (from.isNullOrEmpty() || isSuccess.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["from"] = from
        params["is_success"] = isSuccess
        Finder.trackEventMap(FinderEvents.hbAvailableClick, params)
    }
    
    @JvmStatic
    fun reportResultEventD(resullt: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["result"] = resullt
        Finder.trackEventMap(FinderEvents.broadcastUploadRoomBackgroundResult, couponMap)
    }
    
    @JvmStatic
    fun reportWakeTypeEvent(wakeType: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        // The key wakeType is camel case, unlike the snake case keys elsewhere.
        couponMap["wakeType"] = wakeType
        Finder.trackEventMap(FinderEvents.jpushContent, couponMap)
    }
    
    @JvmStatic
    fun reportPopularityActivityClick(popularity_activity: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["popularity_activity"] = popularity_activity
        Finder.trackEventMap(FinderEvents.publicRoomPopularityActivity, couponMap)
        // The same value also goes to EventAgentWrapper.click_popularity_activity, after the
        // Finder event.
        EventAgentWrapper.click_popularity_activity(popularity_activity)
    }

    @JvmStatic
    fun reportBottomButtonClick(bottonName: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        couponMap["button_name"] = bottonName
        Finder.trackEventMap(FinderEvents.relationshipClick, couponMap)
    }

    @JvmStatic
    fun reportHomeNoticeClick(content_id: String, content_name: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["content_id"] = content_id
        params["content_name"] = content_name
        Finder.trackEventMap("home_notice_click", params)
    }

    @JvmStatic
    @JvmOverloads
    fun reportPopupShow(scene: String?,value: String?,type: String?,uniqueId: String? = null,activeDialogUrl: String? = null) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["scene"] = scene
        params["value"] = value
        params["type"] = type
        if (!TextUtils.isEmpty(activeDialogUrl)) {
            // URLEncoder.encode without a charset uses the platform default encoding. The URL
            // travels as one escaped value; for example, a/b?x=1 becomes a%2Fb%3Fx%3D1.
            val encodeActiveDialogUrl = URLEncoder.encode(activeDialogUrl)
            params["active_dialog_url"] = encodeActiveDialogUrl
        }
        uniqueId?.let {
            params["uniqueId"] = it
        }
        Finder.trackEventMap("popup_show_log", params)
    }
    @JvmStatic
    fun reportHomeSawClick(from: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The argument named from is sent as button_name; reportPrivateLetterClick and
        // reportIdentifyClick below do the same.
        params["button_name"] = from
        Finder.trackEventMap("home_saw_click", params)
    }

    @JvmStatic
    fun reportPrivateLetterClick(from: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = from
        Finder.trackEventMap("home_private_letter", params)
    }
    @JvmStatic
    fun reportStarLiveClick(from: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Here the argument is sent as module_source rather than button_name.
        params["module_source"] = from
        Finder.trackEventMap("star_live_click", params)
    }

    @JvmStatic
    fun reportFirstClickEvent(isFirstClick: Boolean, from: String, source: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // is_first_click is sent as a boolean value, not a string.
        params["is_first_click"] = isFirstClick
        params["from"] = from
        params["source"] = source
        Finder.trackEventMap(FinderEvents.schemeClick, params)
    }

    @JvmStatic
    fun reportPublicRoomMoreClick(button_name: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.publicRoomMore, params)
        // Mirrors button_name to EventAgentWrapper.click_public_room_more after the Finder event;
        // the music method below does the same with its own agent call.
        EventAgentWrapper.click_public_room_more(button_name)
    }

    @JvmStatic
    fun reportPublicRoomMusicClick(button_name: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = button_name
        Finder.trackEventMap(FinderEvents.publicRoomMusic, params)
        EventAgentWrapper.click_public_room_music(button_name)
    }

    @JvmStatic
    fun reportIdentifyClick(from: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["button_name"] = from
        Finder.trackEventMap("identify_click", params)
    }


    @JvmStatic
    fun reportTabClick(tab_name: String) {
        val couponMap: MutableMap<String, Any> = mutableMapOf()
        // The tab name is sent under tab_name.
        couponMap["tab_name"] = tab_name
        Finder.trackEventMap(FinderEvents.giftTabShow, couponMap)
    }

    @JvmStatic
    fun reportAppGiftEvent(app: String?, liveId: String?, giftId: String?) {
        // All three values are put even when null; the two live link methods below share this
        // shape and differ only in the event name.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["app"] = app
        params["live_id"] = liveId
        params["gift_id"] = giftId
        Finder.trackEventMap(FinderEvents.liveGiftTabShow, params)
    }

    @JvmStatic
    fun reportAppLiveLink(app: String?, liveId: String?, jumpLink: String?) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["app"] = app
        params["live_id"] = liveId
        params["jump_link"] = jumpLink
        Finder.trackEventMap(FinderEvents.liveChattingZoneGame, params)
    }
    
    @JvmStatic
    fun reportAppLiveJump(app: String?, liveId: String?, jumpLink: String?) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["app"] = app
        params["live_id"] = liveId
        params["jump_link"] = jumpLink
        Finder.trackEventMap(FinderEvents.liveChattingZoneClick, params)
    }
    
    @JvmStatic
    fun onActivityIconClick(roomType: String?, jumpLink: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Null arguments become empty strings, so both keys are always present.
        params["room_type"] = roomType ?: ""
        params["jump_link"] = jumpLink ?: ""
        Finder.trackEventMap(FinderEvents.livingActivityEntranceClick, params)
    }
    
    @JvmStatic
    fun reportRoomJumpEventL(roomType: String?, jumpLink: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Null arguments become "", as in onActivityIconClick.
        params["room_type"] = roomType ?: ""
        params["jump_link"] = jumpLink ?: ""
        Finder.trackEventMap(FinderEvents.liveHdGameExternalClick, params)
    }

    @JvmStatic
    fun reportStreamInfo(sn: String?, encodeMethod: String, videoBitRate: Int,
                         netBitRate: Int, streamWidth: Int, streamHeight: Int, fps: Int) {
        // Nothing is sent without a stream sn. All numeric values are sent as given, with no range
        // checks.
        if (sn.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["sn"] = sn
        params["encode_method"] = encodeMethod
        params["video_bit_rate"] = videoBitRate
        params["net_bit_rate"] = netBitRate
        params["stream_width"] = streamWidth
        params["stream_height"] = streamHeight
        params["fps"] = fps
        Finder.trackEventMap(FinderEvents.authorStreamInfo, params)
    }

    @JvmStatic
    fun reportStreamStartInfo(sn: String?, roomSn: String?, encodeMethod: String, videoBitRate: Int,
                              netBitRate: Int, streamWidth: Int, streamHeight: Int, fps: Int) {
        // Both sn and roomSn must be non-empty; the rest of the payload matches reportStreamInfo.
        if (sn.isNullOrEmpty() || roomSn.isNullOrEmpty()) return
        val params: MutableMap<String, Any> = mutableMapOf()
        params["sn"] = sn
        params["room_sn"] = roomSn
        params["encode_method"] = encodeMethod
        params["video_bit_rate"] = videoBitRate
        params["net_bit_rate"] = netBitRate
        params["stream_width"] = streamWidth
        params["stream_height"] = streamHeight
        params["fps"] = fps
        Finder.trackEventMap(FinderEvents.authorLinkInfo, params)
    }

    /**
     * Shares its event name with reportChannelTypeEvent but sends even with null values and also
     * mirrors to EventAgentWrapper. JSONObject.put with a null value removes the key, so a null
     * anchorId is absent from the Finder payload but is a null entry in the agent map.
     */
    @JvmStatic
    fun reportAnchorChannelType(anchorId: String?, channelType: String?) {
        val eventJson = JSONObject()
        eventJson.put("anchor_id", anchorId)
        eventJson.put("channel_type", channelType)
        val eventName = FinderEvents.anchorChannelEvent
        Finder.trackEventJson(eventName, eventJson)
        val eventMap = HashMap<String, String?>()
        eventMap["anchor_id"] = anchorId
        eventMap["channel_type"] = channelType
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), eventName, eventMap)
    }

    @JvmStatic
    fun reportBusinessEvent(businessName: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["business_name"] = businessName ?: ""
        Finder.trackEventMap(FinderEvents.businessNameEvent, params)
    }

    @JvmStatic
    fun reportMessageSenderReceiver(sender: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        try {
            // Each id is parsed separately. A failed toInt only prints the stack trace and leaves
            // that key out, so a sender of "12a" sends receiver_id alone. The event is sent in
            // every case, possibly with an empty payload.
            params["sender_id"] = sender.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            params["receiver_id"] = UserUtilsLite.getUserId().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Finder.trackEventMap(FinderEvents.senderReceiverEvent, params)
    }

    @JvmStatic
    fun reportTypeValue(type: String?, value: String?) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // from is always the fixed value "Android"; a null type becomes an empty string, and value
        // is added only when it is non-null.
        params["from"] = "Android"
        params["type"] = type ?: ""
        if (value != null) {
            params["value"] = value
        }
        Finder.trackEventMap(FinderEvents.typeValueEvent, params)
    }

    @JvmStatic
    fun reportSwitchState(isOn: Boolean) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The state is sent as one of two fixed text labels, not as a boolean.
        params["switch"] = if (isOn) "开启" else "关闭"
        Finder.trackEventMap(FinderEvents.switchEvent, params)
    }

    @JvmStatic
    fun reportNoOpStatus(flag: Boolean, value: String?) {
    }


    @JvmStatic
    fun reportPushReceived(channel: String,type: String,traceid: String,castId: String,content:String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["channel"] = channel
        params["type"] = type
        // The trace id is sent under traceID, with capitals. The push click method below uses the
        // same five keys.
        params["traceID"] = traceid
        params["cast_id"] = castId
        params["content"] = content
        Finder.trackEventMap("client_push_received", params)
    }

    @JvmStatic
    fun reportPushClick(channel: String,type: String,traceid: String,castId: String,content:String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["channel"] = channel
        params["type"] = type
        params["traceID"] = traceid
        params["cast_id"] = castId
        params["content"] = content
        Finder.trackEventMap("client_push_click", params)
    }

    @JvmStatic
    fun reportAuditResult(isSuccess: Boolean, type:String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // audit_success is sent as a boolean, along with the type string.
        params["audit_success"] = isSuccess
        params["type"] = type
        Finder.trackEventMap(FinderEvents.loginStatusAudit, params)
    }

    @JvmStatic
    fun reportRegisterLoginSuccess(requestType: RegisterLoginRequestType, loginType: String?, isFirstLogin: Boolean?) {
        // Passes the current moduleSourceAct and moduleSourceContent. reportRegisterLogin clears
        // both after sending, so a second report without setting them again carries neither.
        reportRegisterLogin(requestType, loginType, true, isFirstLogin, "", moduleSourceAct, moduleSourceContent, null)
    }

    @JvmStatic
    fun reportRegisterLoginFailure(requestType: RegisterLoginRequestType, loginType: String?, failReason: String?,
                                   errno: Int?) {
        // Failure reports always send is_first_login as false, along with the reason and error
        // number.
        reportRegisterLogin(requestType, loginType, false, false, failReason, moduleSourceAct, moduleSourceContent,
                errno)
    }

    /**
     * Each field is added only when present: strings when non-empty, booleans when non-null. The
     * request type appears only in the debug message, never in the payload.
     */
    private fun reportRegisterLogin(type: RegisterLoginRequestType, loginType: String?, isSuccess: Boolean?,
                                    isFirstLogin: Boolean?, failReason: String?, moduleSourceActName: String?, moduleSourceContentName: String?,
                                    errno: Int?) {
        val eventJson = JSONObject()
        if (!TextUtils.isEmpty(loginType)) {
            eventJson.put("regist_login_type", loginType)
        }
        if (isSuccess != null) eventJson.put("is_success", isSuccess)
        if (isFirstLogin != null) eventJson.put("is_first_login", isFirstLogin)
        if (!TextUtils.isEmpty(failReason)) eventJson.put("fail_reason", failReason)
        if (!TextUtils.isEmpty(moduleSourceActName)) eventJson.put("module_source_act", moduleSourceActName)
        if (!TextUtils.isEmpty(moduleSourceContentName)) eventJson.put("module_source_content", moduleSourceContentName)
        if (errno == null || errno == 0) {
        }
        // fail_errno is put without a check. Because JSONObject.put with null removes the key,
        // success reports, which pass a null errno, carry no fail_errno.
        eventJson.put("fail_errno", errno)
        logDebugMessage("onRegisterLoginClick, request type: $type, eventJson: $eventJson")
        Finder.trackEventJson(FinderEvents.registerLoginClick, eventJson)
        // the forwarded module source is used for one report only
        moduleSourceAct = ""
        moduleSourceContent = ""
    }

    @JvmStatic
    fun reportRoomChatSuccess(liveRoomCommonEventData: LiveRoomCommonEventData, desc: String?, requestId:String?){
        try {
            // desc and request_id are added only when non-empty. Any exception is caught, so a
            // failure drops the event.
            val eventJson = liveRoomCommonEventData.toJson()
            if (!desc.isNullOrEmpty()){
                eventJson.put("desc", desc)
            }
            if (!requestId.isNullOrEmpty()){
                eventJson.put("request_id", requestId)
            }
            logDebugMessage("onRoomChatSuccess, eventJson: $eventJson")
            Finder.trackEventJson(FinderEvents.roomChatSuccess, eventJson)
        } catch (e: Exception){
        }
    }

    @JvmStatic
    fun reportRoomCloseClick(liveRoomCommonEventData: LiveRoomCommonEventData, duration: Long?){
        try {
            // The close click is sent to both Finder and EventAgentWrapper, with duration added
            // only when non-null.
            val eventJson = liveRoomCommonEventData.toJson()
            duration?.let {
                eventJson.put("duration", it)
            }
            logDebugMessage("onRoomCloseClick, eventJson: $eventJson")
            Finder.trackEventJson(FinderEvents.roomCloseClick, eventJson)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), FinderEvents.roomCloseClick, jsonObjectToStringMap(eventJson))
        } catch (e: Exception){
        }
    }

    @JvmStatic
    fun reportLiveRoomEvent(liveRoomCommonEventData: LiveRoomCommonEventData, giftPlatform: Int?,
                           duration: Long?, requestId: String?){
        try {
            // This gift-show overload sends any non-null giftPlatform, negatives included, and
            // swallows exceptions.
            val eventJson = liveRoomCommonEventData.toJson()
            giftPlatform?.let {
                eventJson.put("gift_platform", it)
            }
            duration?.let {
                eventJson.put("duration", it)
            }
            requestId?.let {
                eventJson.put("request_id", it)
            }
            logDebugMessage("onRoomGiftShow, eventJson: $eventJson")
            Finder.trackEventJson(FinderEvents.roomGiftShow, eventJson)
        } catch (e: Exception){
        }
    }

    @JvmStatic
    fun reportSpecialChargeClick(scene: SpecialChargeScene){
        // The click carries only the base scene fields built by buildSpecialChargeJson.
        val eventJson = buildSpecialChargeJson(scene)
        logDebugMessage("getSpecialChargeClick, eventJson: $eventJson")
        Finder.trackEventJson(FinderEvents.specialChrClick, eventJson)
    }


    @JvmStatic
    fun reportSpecialChargeState(scene: SpecialChargeScene, chrNumber: Int?, payType: Int?,
                                 isSuccess: Boolean?, failReason: String?){
        val eventJson = buildSpecialChargeJson(scene)
        // payType 1 and 2 map to two fixed labels. Any other value, including null, gives null, so
        // chr_type is left out.
        val chrType = when(payType) {
            1 -> {
                "支付宝充值"
            }
            2 -> {
                "微信充值"
            }
            else -> {
                null
            }
        }
        chrType?.let {
            eventJson.put("chr_type", it)
        }
        chrNumber?.let {
            // Only counts of 0 or more are sent, and they are sent as a Float, so 30 appears as
            // 30.0 in the JSON.
            if (it > -1) {
                eventJson.put("chr_number", it.toFloat())
            }
        }
        isSuccess?.let {
            eventJson.put("is_success", it)
        }
        if (!failReason.isNullOrEmpty()) {
            eventJson.put("fail_reason", failReason)
        }
        logDebugMessage("onSpecialChargeState, eventJson: $eventJson")
        Finder.trackEventJson(FinderEvents.specialChrSuccess, eventJson)
    }

    /**
     * Copies every entry, storing each value's toString() and keeping null values as null; a null
     * map returns null. For example, live_id=42 with x=null becomes live_id="42" with x=null.
     */
    fun mapToStringMap(map: Map<String, Any?>?): HashMap<String, String?>? {
        if (map == null) return null
        try {
            val out = HashMap<String, String?>()
            for ((key, value) in map) {
                out[key] = value?.toString()
            }
            return out
        } catch (e: JSONException) {
        }
        return HashMap()
    }

    /**
     * Each value is read with get and toString(). A nested array becomes its JSON text, so an
     * anchor_id array of 1 and 2 becomes "[1,2]", and JSONObject.NULL becomes the string "null". A
     * null object returns null.
     */
    fun jsonObjectToStringMap(eventJson: JSONObject?): HashMap<String, String?>? {
        if (eventJson == null) return null
        try {
            val keys = eventJson.keys()
            val out = HashMap<String, String?>()
            while (keys.hasNext()) {
                val key = keys.next()
                out[key] = eventJson[key].toString()
            }
            return out
        } catch (e: JSONException) {
        }
        return HashMap()
    }


    private fun logDebugMessage(message: String) {
    }
    /**
     * A module source that callers set before a register or login report. reportRegisterLogin
     * sends it and then resets it and moduleSourceContent to empty strings.
     */
    @JvmStatic
    var moduleSourceAct: String = ""
    @JvmStatic
    var moduleSourceContent: String = ""
}
