/*
 * Turns page visibility and app status changes into behavior events, each sent through
 * BehaviorGrpc.send as a request holding exactly one behavior. Every request carries the app
 * variant chosen from XpackConfig, the current uid and a timestamp captured at the start of the
 * call. The page methods also track the page last made visible in currentPage.
 */
package com.bralefen.grpc

import com.google.protobuf.Timestamp
import com.bralefen.XpackConfig
import com.bralefen.pandora.messages.enums.App.AppEnum
import com.bralefen.pandora.messages.models.AppBehaviorOuterClass.AppBehavior
import com.bralefen.pandora.messages.models.AppBehaviorOuterClass.AppBehavior.AppBehaviorEnumStatus
import com.bralefen.pandora.messages.models.BehaviorOuterClass.Behavior
import com.bralefen.pandora.messages.models.PageBehaviorOuterClass.PageBehavior
import com.bralefen.pandora.messages.models.PageBehaviorOuterClass.PageBehavior.PageBehaviorEnumStatus
import com.bralefen.pandora.messages.parameters.BehaviorPushRequestOuterClass.BehaviorPushRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.HLogger

object BehaviorHelper {
    private var logger: HLogger = HLogger("BehaviorHelper")
    /**
     * Empty when no page is known to be visible.
     */
    var currentPage: String = ""
        private set

    /**
     * Splits epoch milliseconds into whole seconds and leftover nanoseconds: 1234567 ms gives 1234
     * s and 567000000 ns. The nanos stay below one second, so they fit in an Int.
     */
    private fun createTimestamp(): Timestamp {
        val time = System.currentTimeMillis()
        val timestamp = Timestamp.newBuilder()
                .setSeconds(time / 1000)
                .setNanos((time % 1000 * 1000000).toInt()).build()
        return timestamp
    }

    private fun sendPageBehavior(name: String, status: PageBehaviorEnumStatus) {
        val eventTime = createTimestamp()
        logger.log(name, status, getAppEnum(), UserUtilsLite.getUid())
        val page = PageBehavior.newBuilder()
                .setStatus(status)
                .setName(name)
                .build()
        val behavior = Behavior.newBuilder().setPage(page).build()
        val request = BehaviorPushRequest.newBuilder()
                .setApp(getAppEnum())
                .setUid(UserUtilsLite.getUid())
                .setEventTime(eventTime)
                .addBehaviors(behavior)
                .build()
        BehaviorGrpc.send(request)
    }

    fun sendAppBehavior(value: AppBehaviorEnumStatus) {
        val eventTime = createTimestamp()
        logger.log(value, getAppEnum(), UserUtilsLite.getUid())
        val app = AppBehavior.newBuilder()
                .setStatus(value)
                .build()
        val behavior = Behavior.newBuilder().setApp(app).build()
        val request = BehaviorPushRequest.newBuilder()
                .setApp(getAppEnum())
                .setUid(UserUtilsLite.getUid())
                .setEventTime(eventTime)
                .addBehaviors(behavior)
                .build()
        BehaviorGrpc.send(request)
    }

    /**
     * Checked on every call, so a change in XpackConfig takes effect on the next event.
     */
    fun getAppEnum(): AppEnum {
        return if (XpackConfig.isEnabled()) {
            AppEnum.XiaoTuAiLiao
        } else {
            AppEnum.Bralefen
        }
    }

    /**
     * Always overwrites currentPage, so the page shown last wins.
     */
    fun onPageVisible(pageName: String) {
        currentPage = pageName
        sendPageBehavior(pageName, PageBehaviorEnumStatus.Visible)
    }

    fun onPageInvisible(pageName: String) {
        // A late Invisible from an older page leaves the newer currentPage in place, and the event
        // is sent either way.
        if (pageName == currentPage) {
            currentPage = ""
        }
        sendPageBehavior(pageName, PageBehaviorEnumStatus.Invisible)
    }
}
