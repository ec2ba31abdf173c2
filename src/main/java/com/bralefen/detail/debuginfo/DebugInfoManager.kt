/*
 * Copies text to the clipboard with toast feedback, wraps strings in fixed-color HTML font tags,
 * opens an sn-based link in a viewer, and sends a beauty report as a GET-style URL. The monitor
 * switch is cached in a shared field, so loadMonitorSwitch must run before isEnabled reflects the
 * stored preference.
 */
package com.bralefen.detail.debuginfo

import com.bralefen.network.HttpConstant
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.beauty.model.BeautyReportingData
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpListener
import com.bralefen.network.Request.StringRequest
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.qihoo.qchatkit.R
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

class DebugInfoManager {
    companion object {
        @JvmStatic
        fun copyToClipboard(copyText: String?, toast: String?) {
            // Null or empty text leaves the clipboard untouched and shows the failure toast.
            // Otherwise the text becomes the primary clip, and the caller's toast is shown,
            // falling back to the default success message when toast is null or empty.
            if (!TextUtils.isEmpty(copyText)) {
                (AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                    primaryClip = ClipData.newPlainText(StringUtilsLite.getString(R.string.user_copyed_content), copyText)
                }
                if (!TextUtils.isEmpty(toast)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), toast)
                } else {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.TKN_copy_msg_success)
                }
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.TKN_copy_msg_failed)
            }
        }

        /**
         * The result is HTML markup, and str is inserted without escaping.
         */
        @JvmStatic
        fun wrapWhiteFont(str: String): String {
            return "<font color='#FFFFFF'>$str</font>"
        }

        @JvmStatic
        fun wrapYellowFont(str: String): String {
            return "<font color='#d4db55'>$str</font>"
        }

        /**
         * This stays false until loadMonitorSwitch runs; isEnabled only returns this cached value.
         */
        private var monitorEnabled = false

        @JvmStatic
        fun loadMonitorSwitch() {
            // Only a stored value of exactly 1 turns it on; a missing key defaults to 0, which
            // means off.
            monitorEnabled = PreferenceManagerLite.getInt(
                    "key_watches_monitor_switch_new", 0) == 1
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return monitorEnabled
        }

        @JvmStatic
        fun openSnLink(sn: String) {
            val uri = Uri.parse(HttpConstant.onServer("http://rl.streaming.example/apiv1/s?s=$sn"))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.getContext().startActivity(intent)
        }

        @JvmStatic
        fun startReportMeiyan(uid: String, lid: String?, data: BeautyReportingData) {
            try {
                // Nothing is sent without a non-empty lid.
                if (lid==null || lid.isEmpty()) { return }
                val listener: HttpListener<String> = object : HttpListener<String> {
                    // Responses and failures are both ignored.
                    override fun onResponse(response: String?) {}
                    override fun onFailure(e: HttpError) {}
                }
                var paramW = ""
                var paramS = ""
                // the first three values go to "w", the rest to "s"
                data.reportValues.keys.withIndex().forEach { p ->
                    val k = p.value
                    // Keys follow the map's iteration order, and each entry gets a leading space.
                    // For example, keys a, b, c, d with values 1 to 4 give w = " a:1 b:2 c:3" and
                    // s = " d:4".
                    if(p.index<3){
                        paramW += " $k:"+data.reportValues[k]
                    }else{
                        paramS += " $k:"+data.reportValues[k]
                    }
                }
                var paramF = "滤镜:"+data.extraInfo+":"+data.reportType

                var sm = ""
                // A failure reading the manufacturer leaves sm empty rather than aborting the
                // report.
                try { sm = Build.MANUFACTURER; }catch (e:Exception){}
                var paramE = "厂商:$sm,型号:${Build.MODEL},${data.reportId}"

                // The four values are UTF-8 URL-encoded and paired as k1=w through k4=e, while uid
                // and lid are appended as given.
                val fullUrl = HttpConstant.onServer("http://rl.streaming.example/apiv1/rn?u=")+uid+"&l="+lid+"&k1=w&v1="+
                        URLEncoder.encode(paramW, "UTF-8")+"&k2=s&v2="+
                        URLEncoder.encode(paramS, "UTF-8")+"&k3=f&v3="+
                        URLEncoder.encode(paramF, "UTF-8")+"&k4=e&v4="+
                        URLEncoder.encode(paramE, "UTF-8")
                HttpClient.addRequest(StringRequest(0, fullUrl, listener) )

            } catch (e: Exception) {
                // Any exception while building or queuing the request is only printed, so the
                // caller never sees a failure.
                e.printStackTrace()
            }
        }
    }
}
