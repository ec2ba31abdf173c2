package com.bralefen.bean

import org.json.JSONObject

/**
 * A value that holds until its end time (in seconds): stored as JSON {"endTime": ..., "data": ...}.
 */
class TimeSensitiveData private constructor(private var endTime: Long, private val data: Any?) {

    /** 1 once the value has ended and its list drops it. */
    var state: Int = 0

    fun getEndTime(): Long = endTime

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun getData(): Any? = data

    fun toJson2(): String = JSONObject().put("endTime", endTime).put("data", data ?: JSONObject.NULL).toString()

    companion object {
        fun create(endTime: Long, data: Any?): TimeSensitiveData = TimeSensitiveData(endTime, data)

        /**
         * Reads what toJson2 wrote; text that is not such an object gives one that already ended.
         */
        fun parse(text: String?): TimeSensitiveData {
            return try {
                val json = JSONObject(text ?: "")
                TimeSensitiveData(json.optLong("endTime"), json.opt("data")?.takeIf { it != JSONObject.NULL })
            } catch (e: Exception) {
                TimeSensitiveData(0, null)
            }
        }
    }
}
