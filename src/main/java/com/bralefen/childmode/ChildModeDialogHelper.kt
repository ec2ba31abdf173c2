/*
 * Loads the child-mode configuration from the server and decides two things: whether child mode is
 * active, and whether the prompt dialog may appear. It also sends mode and password changes to the
 * server. One shared instance comes from getHelper and follows the latest Activity through a weak
 * reference, while the active flag sits in the companion object. requestConfig saves the config
 * fields into PreferenceManagerLite, then brings active into line through applyChange, which posts
 * a ChildModeChange on the event bus when the state flips. Otherwise it applies the frequency
 * rules to either show ChildModeDialog or post ChildModeState(). ChildModeShow.setup runs only
 * when no change was posted.
 */
package com.bralefen.childmode

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import com.engine.utils.JSONUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.live.WatchTiming
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar

class ChildModeDialogHelper(mContextWeakRef: WeakReference<Activity>) {

    private var dialog: ChildModeDialog? = null
    /**
     * Replaced on every getHelper call, so dialogs attach to the most recent Activity. Because the
     * reference is weak, it does not keep an Activity alive.
     */
    private var mContextWeakRef = mContextWeakRef

    /**
     * Preference key for the time in milliseconds when the dialog was last shown or child mode
     * last turned inactive; 0 means never.
     */
    private val showTimeKey = "child_mode_dialog_showtime"

    companion object{
         var tag: String = "ChildModeDialogHelper"

        private var instance: ChildModeDialogHelper? = null

        @Synchronized
        fun getHelper(context: Activity): ChildModeDialogHelper {
            val weakRef = WeakReference(context)
            if (instance == null) {
                instance = ChildModeDialogHelper(weakRef)
            }
            instance?.mContextWeakRef = weakRef
            ChildModeDialogHelper.tag = context::class.java.simpleName

            return instance!!
        }
        @JvmStatic
        fun blockIfChildMode(): Boolean {
            return if (PreferenceManagerLite.isChildModeEnabled()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "青少年模式暂不支持此功能", true,true,true,Gravity.CENTER, 0, 0)
                true
            } else {
                false
            }
        }

        /** blockIfChildMode under the name other callers use: true (after a toast) in child mode. */
        @JvmStatic
        fun checkChildMode(): Boolean = blockIfChildMode()

        /** Whether child mode is on. */
        @JvmStatic
        fun isChildMode(): Boolean = PreferenceManagerLite.isChildModeEnabled()

        @JvmStatic
        fun isChildModeOpen(): Boolean = isChildMode()

         @JvmStatic
         fun isActive():Boolean{
            return ChildModeDialogHelper.active
        }

        @JvmStatic
        fun setActive(active: Boolean) {
            ChildModeDialogHelper.active = active
        }

        /**
         * Starts false in every process, so the first verified applyChange that enables child mode
         * always posts a change.
         */
        private var active = false


    }

    private var task: HttpTask? = null

    fun requestConfig() {
        // Any request still in flight is cancelled, so only the latest response is applied.
        task?.cancel()
        task = HttpClient.addRequest(
            JsonRequest(
                HttpConstant.ChildMode.CONFIG,
                object : JsonRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        var handled = false
                        response?.let { jsonData ->
                            val nowt = response.optLong("time")*1000
                            // When data is null, nothing is stored, handled stays false, and
                            // ChildModeShow.setup runs.
                            val data = JSONUtils.fromJson(ChildModeBean::class.java, response.optString("data"))
                            data?.let {
                                PreferenceManagerLite.setChildModeDisplay(it.content)
                                // 烟火值锁定提示时长
                                PreferenceManagerLite.setChildModeLockTimeContent(data.prompt_first)
                                PreferenceManagerLite.setChildModeDelayTimeContent(data.prompt_second)
                                // 禁用时长设置
                                PreferenceManagerLite.setChildModeLock(data.lock_minute, data.disable_start_time, data.disable_end_time)

                                // 判断是否登陆
                                if (UserUtilsLite.isLogin()) {//已登录状态，以服务返回数据为主
                                    // Logged in, the server's password and mode overwrite the
                                    // local preferences; logged out, the stored enabled flag is
                                    // kept.
                                    PreferenceManagerLite.setChildModePwd(data.young_pass)
                                    PreferenceManagerLite.setChildModeEnable(data.isYoungModel())
                                    handled=applyChange(ChildModeChange(data.isYoungModel(), true))
                                    // This return leaves onResponse itself, because let is inline,
                                    // so ChildModeShow.setup is skipped after a change has been
                                    // posted.
                                    if (handled) return
                                } else {
                                    handled = applyChange(ChildModeChange(PreferenceManagerLite.isChildModeEnabled(), true))
                                    if (handled) return
                                }

                                // The prompt dialog is considered only while child mode is off.
                                // When child mode is on and unchanged, control falls through to
                                // ChildModeShow.setup.
                                if (!PreferenceManagerLite.isChildModeEnabled()) {
                                    // Each suppression case posts ChildModeState() with status 0:
                                    // rate -999; rate -1 once the dialog has been shown; or a
                                    // ticked checkbox.
                                    if (data.rate == -999L) {
                                        EventBusManager.getInstance().getDefaultBus().post(ChildModeState())
                                        return
                                    }
                                    val showTime = getShowTime()
                                    if (data.rate == -1L && showTime > 0) {
                                        EventBusManager.getInstance().getDefaultBus().post(ChildModeState())
                                        return
                                    }
                                    if (PreferenceManagerLite.getBoolean(ChildModeDialog.getCheckboxKey(), false)) {
                                        EventBusManager.getInstance().getDefaultBus().post(ChildModeState())
                                        return
                                    }

                                    // Counts calendar days. For example, with rate 2 and a last
                                    // show on day 365 of a non-leap year, a call on 1 January
                                    // gives 1 and stays silent, while 2 January gives 2 and shows
                                    // the dialog. A show time of 0 always leads to showing.
                                    val days = daysBetween(showTime, nowt)
                                    if (days < data.rate && showTime!=0L) {
                                        EventBusManager.getInstance().getDefaultBus().post(ChildModeState())

                                    } else {
                                        showDialog(data)
                                        // The show time is saved after showing, so the next
                                        // interval counts from this server time.
                                        saveShowTime(nowt)
                                    }
                                }
                            }
                        }
                        if (!handled) {
                            ChildModeShow.setup()
                        }
                    }

                    // On failure, a logged-in user has child mode forced off and the display torn
                    // down. For a logged-out user, the stored preference decides.
                    override fun onFailure(httpError: HttpError?, errno: Int, errmsg: String?, jsonObject: JSONObject?) {
                        when {
                            UserUtilsLite.isLogin() -> {//登陆状态下不主动读取本地配置
                                PreferenceManagerLite.setChildModeEnable(false)
                                applyChange(ChildModeChange(false, true))
                                ChildModeShow.destroy()
                            }
                            else -> {//未登录状态下更新显示状态
                                val changed = applyChange(ChildModeChange(PreferenceManagerLite.isChildModeEnabled(), true))
                                if (PreferenceManagerLite.isChildModeEnabled()){
                                    if (!changed){
                                        ChildModeShow.setup()
                                    }
                                }else{
                                    ChildModeShow.destroy()
                                }
                            }
                        }
                    }
                }))
    }

    fun showDialog(bean: ChildModeBean) {
        // The dialog appears only while the Activity is still referenced and not finishing, and a
        // dialog that is already showing blocks a second one.
        mContextWeakRef.get()?.takeIf {
            !it.isFinishing
        }?.let { cxt->
            dialog?.takeIf {
                it.isShowing
            }?: run {
                val mDialog=ChildModeDialog(cxt)
                mDialog.bind(bean)
                mDialog.show()
                dialog = mDialog
                WatchTiming.popupType = "with_teen_popup"
            }
        }
    }

    fun getShowTime(): Long {
        return PreferenceManagerLite.getLong(showTimeKey, 0)
    }

    /**
     * Returns the difference in calendar days using day-of-year values in the default time zone.
     * When old is 0, it returns the day of year of now, for example 32 on 1 February.
     */
    fun daysBetween(old: Long, now: Long): Int {
        val cal = GregorianCalendar()
        if (old==0L){
            cal.setTimeInMillis(now)
            return cal.get(Calendar.DAY_OF_YEAR)
        }
        val diffSecond = ((now - old) / 1000).toInt()
        cal.setTimeInMillis(old)
        val result1 = cal.get(Calendar.DAY_OF_YEAR)
        val year1 = cal.get(Calendar.YEAR)

        cal.add(Calendar.SECOND, diffSecond)
        val result2 = cal.get(Calendar.DAY_OF_YEAR)
        // If the later day-of-year is smaller, a year boundary was crossed, and the length of
        // old's year is added. For example, day 360 to day 3 in a non-leap year gives 365 - 360 +
        // 3 = 8.
        if (result2 >= result1) {
            return result2 - result1
        } else {
            // 跨年
            if (year1 % 4 == 0 && year1 % 100 != 0 || year1 % 400 == 0) {
                // 闰年
                return 366 - result1 + result2
            } else {
                // 不是闰年
                return 365 - result1 + result2
            }
        }

    }

    /**
     * Acts only when the requested state differs from active, and returns false otherwise. An
     * unverified request still posts the event and returns true but leaves active as it was.
     * Whenever active ends up false, the show time resets to now, which restarts the dialog
     * interval.
     */
    fun applyChange(childModeChange: ChildModeChange) = if (active != childModeChange.isEnableChildMode) {
        if (childModeChange.isVerifiedPsw) {
            active = childModeChange.isEnableChildMode
        }
        if (!active) {//青少年模式non-active 更新展示弹窗的时间戳
            saveShowTime(System.currentTimeMillis())
        }

        EventBusManager.getInstance().getDefaultBus().post(childModeChange)
        true
    } else {
        false
    }

    fun saveShowTime(time:Long) {
        // Non-positive times are ignored, so a missing server time of 0 keeps the previous show
        // time.
        if (time>0){
            PreferenceManagerLite.putLong(showTimeKey, time)
        }
    }

    /**
     * When logged out, nothing is sent and the listener gets onResponse(null) at once. The
     * password is posted only when it is non-empty.
     */
    fun setYoungMode(youngMode: Boolean, password: String?, listener: ModelRequestListener<BaseBean>) {
        if (UserUtilsLite.isLogin()) {
            val request = ModelRequest(
                1, // POST
                HttpConstant.SCHEME + HttpConstant.HOST + "/young/setYoung",
                listener
            )
            request.addPostParameter("token", UserUtilsLite.getToken())
            request.addPostParameter("youngmodel", if (youngMode) "1" else "0")
            if (!TextUtils.isEmpty(password)) {
                request.addPostParameter("password", password)
            }
            HttpClient.addRequest(request)
        } else {
            listener.onResponse(null)
        }

    }

    /**
     * When logged out, no request is made and the listener receives onResponse(null) straight
     * away.
     */
    fun setYoungPassword(pwd: String, listener: ModelRequestListener<BaseBean>) {
        if (UserUtilsLite.isLogin()) {
            val request = ModelRequest(
                1, // POST
                HttpConstant.SCHEME + HttpConstant.HOST + "/young/setYoungPass",
                listener
            )
            request.addPostParameter("token", UserUtilsLite.getToken())
            request.addPostParameter("password", pwd)
            HttpClient.addRequest(request)
        } else {
            listener.onResponse(null)
        }

    }
}
