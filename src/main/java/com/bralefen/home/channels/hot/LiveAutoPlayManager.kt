/*
 * Decides whether the current user joins the in-list live autoplay experiment and whether its
 * guide may show. setControl parses a JSON control string into limits and experiment groups and
 * clears the per-launch counts; isABTest and canShowGuide read those values, and recordGuideShow
 * bumps the in-memory per-user count and the stored preference count that canShowGuide compares. A
 * single lazily created instance holds this state, so setControl should run before the checks,
 * which otherwise see zero limits.
 */
package com.bralefen.home.channels.hot

import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import org.json.JSONObject

class LiveAutoPlayManager {

    companion object {
        /**
         * The SYNCHRONIZED lazy makes every thread get the same single instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveAutoPlayManager() }

        fun getInstance(): LiveAutoPlayManager {
            return instanceLazy.value
        }
    }

    private var abTestGroups: ArrayList<Int>? = null
    private var offsetTime = 0//注册后可进入实验组的时长（秒）
    private var guideEveryTime = 0//每次启动新手引导最多展示次数
    private var guideEveryDay = 0//每天新手引导最多展示次数
    /**
     * Per-launch guide counts keyed by user id, kept only in memory.
     */
    private val guideTimes = HashMap<String, Int>()

    var disabled = false

    fun recordGuideShow() {
        val arr = guideTimes[UserUtilsLite.getUserId()]
        val count = if (arr == null) 1 else arr + 1
        val dayCount = PreferenceManagerLite.getPlayInListGuideShow() + 1
        LivingLog.log("LiveAutoPlayManager", "--addGuideShowTimes--guideEveryTime:$guideEveryTime,guideEveryDay:$guideEveryDay,本次启动已用次数:$count,当天已用次数:$dayCount")
        guideTimes[UserUtilsLite.getUserId()] = count
        PreferenceManagerLite.setPlayInListGuideShow(dayCount)
    }

    fun canShowGuide(): Boolean {
        if (disabled) {
            LivingLog.log("LiveAutoPlayManager", "--canShow--新手引导展示！")
            return false
        }
        // Example: guideEveryTime 1, guideEveryDay 3, count 0 and stored count 2 give true; after
        // one recordGuideShow the count is 1 and this returns false.
        val guideTimes = guideTimes.get(UserUtilsLite.getUserId()) ?: 0
        val guideShow = PreferenceManagerLite.getPlayInListGuideShow()
        LivingLog.log("LiveAutoPlayManager", "--canShow--guideEveryTime:$guideEveryTime,guideEveryDay:$guideEveryDay,本次启动已用次数:$guideTimes,当天已用次数:$guideShow")
        return guideTimes < guideEveryTime && guideShow < guideEveryDay
    }

    fun isABTest(): Boolean {
        if (TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            LogManagerLite.getInstance().logMessage("playVideoInList", "isABTest::userid is " + UserUtilsLite.getUserId())
            return false
        }
        LivingLog.log("LiveAutoPlayManager", "--isABTest--当前时间:${System.currentTimeMillis() / 1000},注册时间:${PreferenceManagerLite.getLong("addtime", 0)},云控时间:${offsetTime}")
        // Example: with offsetTime 86400, a registration 90000 seconds ago exceeds the limit, so
        // the user is excluded.
        if (System.currentTimeMillis() / 1000 - PreferenceManagerLite.getLong("addtime", 0) > offsetTime) {//注册时长超过云控时间，则不进入实验组
            return false
        }
        // Example: user id 10237 gives lastTwo 37 and sum 7, so the user is in the experiment only
        // if abTestGroups contains 7.
        val lastTwo = UserUtilsLite.getUserId().substring(UserUtilsLite.getUserId().length - 2)
        val sum = NumberUtils.parseInt(lastTwo) % 10
        val isABTest = if (abTestGroups == null) false else abTestGroups!!.contains(sum)
        LivingLog.log("LiveAutoPlayManager", "--isABTest--uid末两位:$lastTwo,末两位和:$sum,是否进实验组:$isABTest")
        return isABTest
    }

    fun setControl(value: String?) {
        LivingLog.log("LiveAutoPlayManager", "--setControl--云控值:$value")
        if (TextUtils.isEmpty(value)) {
            return
        }
        try {
            val json = JSONObject(value)
            // Each key missing from the JSON falls back to its default; unparseable JSON throws
            // before any field changes and is only logged.
            offsetTime = json.optInt("offsetTime", 86400)
            guideEveryTime = json.optInt("guideEveryTime", 1)
            guideEveryDay = json.optInt("guideEveryDay", 3)
            val abTest = json.optJSONArray("abtest")
            if (abTest != null && abTest.length() > 0) {
                abTestGroups = ArrayList()
                for (i in 0 until abTest.length()) {
                    val item = abTest.getInt(i)
                    abTestGroups!!.add(item)
                }
            }
            guideTimes.clear()
            LivingLog.log("LiveAutoPlayManager", "--setControl--abTest:$abTestGroups,offsetTime:$offsetTime,guideEveryTime:$guideEveryTime,guideEveryDay:$guideEveryDay")
        } catch (e: Exception) {
            LogManagerLite.getInstance().logMessage("playVideoInList", "json:$value,err:" + e.message)
        }
    }
}
