/*
 * Reports a click on a broadcast push. It parses the extends string as JSON, reads that object's
 * text field as a second, nested JSON object, and takes unique_key from it as the event type. When
 * the type is non-empty, it sends the uid and event_type to both EventAgentWrapper and
 * FinderEventsManager.
 */
package com.bralefen.push

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEvents
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object SpecializedPushStatistics {
    fun reportPushClick(extends: String) {
        try {
            if (!TextUtils.isEmpty(extends)) {
                val jsonObject = JSONObject(extends)
                val text = jsonObject.optString("text", "")
                if (text.isNotEmpty()) {
                    // For example, {"text":"{\"unique_key\":\"k\"}"} reports event_type k; an
                    // empty text or an empty key sends nothing.
                    val json2 = JSONObject(text)
                    val eventType: String = json2.optString("unique_key", "")
                    if (eventType.isNotEmpty()) {
                        LivingLog.debug("robin", "push埋点 : event :broadcast_push_click , eventType: $eventType")
                        val event: String = FinderEvents.broadcastPushClick
                        val reportMap: HashMap<String, String> = HashMap()
                        reportMap["uid"] = UserUtilsLite.getUid()
                        reportMap["event_type"] = eventType
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), event, reportMap)
                        FinderEventsManager.reportStringMapEventD(reportMap)
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed JSON at either level ends up here and is only printed, so the caller never
            // sees the failure.
            e.printStackTrace()
        }
    }
}
