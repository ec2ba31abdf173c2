package com.bralefen.newuser.info

import org.json.JSONObject

/**
 * The new-user activity entry of a live room ("outlayActivityData" extends): its icon and texts,
 * the countdown it runs (countdown_id, seconds, ticket for submitting the task) and the points it
 * reports when shown.
 */
class NewUserCountDownBean {
    var uniqueId: String? = null
    var isLiaoYiLiao = false
    var isUseMarkNum = false
    var mark = 0
    /** 2: a countdown; anything else: the default text only. */
    var countdownType = 0
    var txt_default: String? = null
    var txt_color: String? = null
    var bgc_start: String? = null
    var bgc_end: String? = null
    var default_icon: String? = null
    var scheme: String? = null
    var needUnfinishedTaskNumber = true
    var seconds = -1
    var countdown_id: String? = null
    var ticket: String? = null
    var dotMap: MutableMap<String, Any?>? = null
    /** The bubble shown over the entry: its text and how many seconds it stays. */
    @JvmField var bubbleText: String? = null
    @JvmField var bubbleSecond = 0

    /** Fills the bean from json; false (nothing to show) without json or without an icon. */
    fun parse(json: JSONObject?): Boolean {
        if (json == null) {
            return false
        }
        uniqueId = json.optString("unique_id")
        isLiaoYiLiao = json.optBoolean("is_liaoyiliao")
        isUseMarkNum = json.optBoolean("use_mark_num")
        mark = json.optInt("mark")
        countdownType = json.optInt("countdown_type")
        txt_default = json.optString("txt_default")
        txt_color = json.optString("txt_color").ifEmpty { null }
        bgc_start = json.optString("bgc_start").ifEmpty { null }
        bgc_end = json.optString("bgc_end").ifEmpty { null }
        default_icon = json.optString("default_icon")
        scheme = json.optString("scheme")
        needUnfinishedTaskNumber = json.optBoolean("need_unfinished_task_number", true)
        seconds = json.optInt("seconds", -1)
        countdown_id = json.optString("countdown_id").ifEmpty { null }
        ticket = json.optString("ticket").ifEmpty { null }
        bubbleText = json.optString("bubble_text")
        bubbleSecond = json.optInt("bubble_second")
        dotMap = json.optJSONObject("dot")?.let { dot ->
            val map = HashMap<String, Any?>()
            dot.keys().forEach { map[it] = dot.opt(it) }
            map
        }
        return !default_icon.isNullOrEmpty()
    }

    override fun toString(): String =
        "NewUserCountDownBean(uniqueId=$uniqueId, countdown_id=$countdown_id, seconds=$seconds, type=$countdownType)"
}
