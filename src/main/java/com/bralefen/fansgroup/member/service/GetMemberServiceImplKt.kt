/*
 * Turns a raw response into a FansMemberListBean by deserializing only its data object. It returns
 * null when the input is null, when data is absent, or when deserialization throws, and the
 * exception is logged first.
 */
@file:JvmName("GetMemberServiceImplKt")

package com.bralefen.fansgroup.member.service

import com.engine.utils.JSONUtils
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.utils.LivingLog
import com.bralefen.utils.LogUtils
import org.json.JSONObject

fun parseMemberList(jsonObject: JSONObject?): FansMemberListBean? {
    if (jsonObject == null) {
        return null
    }
    return try {
        jsonObject.optJSONObject("data")?.let {
            JSONUtils.fromJson(FansMemberListBean::class.java, it.toString())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LivingLog.log("GetMemberServiceImpl", "parseFansMemberListBean failed e:" + LogUtils.getStackTraceString(e))
        null
    }
}
