/*
 * Collects client failure reports into one shared batch and uploads the batch in a single JSON
 * POST after a delay. Each public report method packs its arguments into an extras map and passes
 * a scene type, scene id and problem item to submitProblem. submitProblem appends a Problem to the
 * ReportData batch and posts message 1 on a main-looper handler if none is pending. When that
 * message fires, handleMessage calls report2ServerProblems, which serializes and empties the batch
 * as the request body. The server reply may change the delay used for later batches.
 */
package com.bralefen.network.service.warning

import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.annotation.Keep
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.HttpError
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import org.json.JSONObject

object WarningReportService : WeakHandler.IHandler {
    /**
     * Delay in seconds between the first queued problem and the upload. submitProblem multiplies
     * it by 1000 for the handler, so the default 5 gives 5000 ms, and a reply with callfreq "30"
     * makes later batches wait 30000 ms. Only report2ServerProblems changes it.
     */
    private var reportInterval: Long = 5 // 上报的时间间隔, 由后台返回的 callfreq 更新

    /**
     * Bound to the main looper, so handleMessage and the upload start on the main thread whatever
     * thread called a report method. Message 1 is the only message this object posts.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    /**
     * Single batch shared by every report method. submitProblem fills it and report2ServerProblems
     * drains it.
     */
    private val reportData: ReportData = ReportData()

    /**
     * Calling reportData.getReportData() while the request is built both yields the JSON body and
     * empties the batch, so problems submitted afterwards go into the next upload.
     */
    private fun report2ServerProblems() {
        val request = JsonPostRequest(HttpConstant.Other.REPORT_PROBLEMS, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                if (response != null) {
                    try {
                        // org.json getJSONObject and getString throw when the key is missing, so a
                        // reply without data or callfreq lands in the catch and leaves
                        // reportInterval as it was.
                        val jsonObject = response.getJSONObject("data")
                        if (jsonObject != null) {
                            val callfreq = jsonObject.getString("callfreq")
                            // 10 is the fallback value handed to NumberUtils.parseLong together
                            // with the callfreq text.
                            reportInterval = NumberUtils.parseLong(callfreq, 10L)
                            LivingLog.debug("WarningReportService", "new reporttime=$reportInterval")
                        }
                    } catch (e: Throwable) {
                        LivingLog.error("WarningReportService", "onResponse $e")
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
            }
        }, reportData.getReportData())
        HttpClient.addRequest(request)
    }

    // 问题分类 - 按来源
    fun reportBySource(source: String, errorCode: Int, errorMsg: String?) {
        // The source decides the scene type: anti_cheat, push, location, live or identify. Only
        // the push and live sources also keep the source name in extras. For example, "vivo" with
        // code 3 gives scene push with extras errorCode=3, errorMsg and source=vivo.
        val extras = HashMap<String, String?>()
        extras["errorCode"] = errorCode.toString()
        extras["errorMsg"] = errorMsg

        // An unlisted source is only logged with a stack trace, and nothing is queued.
        when (source) {
            "JiTuan", "ShuMei", "ShuMeng" -> {
                submitProblem("anti_cheat", "", "", errorMsg, extras)
            }

            "huawei", "oppo", "vivo" -> {
                extras["source"] = source
                submitProblem("push", "", "", errorMsg, extras)
            }

            "map360" -> {
                submitProblem("location", "", "regeocode_failed", errorMsg, extras)
            }

            "DouYin", "YanJiuYuan" -> {
                extras["source"] = source
                submitProblem("live", "", "sdk_beauty_failed", errorMsg, extras)
            }

            "alipay_verify" -> {
                submitProblem("identify", "", "", errorMsg, extras)
            }
            else -> Log.e("WarningReportService", "unknown source $source", Exception("unknown source $source"))
        }
    }

    // 问题分类 - 登录、授权
    fun reportLoginError(source: String, errorCode: String, errorMsg: String?) {
        // Every login failure shares the problem item authorize_error, and the provider is told
        // apart only by extras["source"].
        val extras = HashMap<String, String?>()
        extras["source"] = source
        extras["errorCode"] = errorCode
        extras["errorMsg"] = errorMsg

        submitProblem("login", "", "authorize_error", errorMsg, extras)
    }

    // 上报支付问题
    fun reportPayError(source: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["source"] = source
        extras["errorCode"] = errorCode.toString()
        extras["errorMsg"] = errorMsg
        submitProblem("pay", "", "pay_failed", errorMsg, extras)
    }

    @Keep
    data class Problem (
        val scene_type: String,         // type of the scene, required
        val scene_id: String,           // specific identification for the problem, required
        val problem_item: String,       // the specific problem id, required
        val problem_error_msg: String?, // the specific error msg, optional
        val extends :HashMap<String, String?>?    // optional extra data in map
    ) {
        override fun toString(): String {
            return "Problem(scene_type=$scene_type, scene_id=$scene_id, problem_item=$problem_item, " +
                    "problem_error_msg=$problem_error_msg, extends=$extends)"
        }
    }

    @Keep
    class ReportData {
        /**
         * Changed only through the synchronized methods below, because the ArrayList itself does
         * no locking.
         */
        val problems: ArrayList<Problem> = ArrayList()

        // 这里要全部同步, JSONUtils.toJson(...) 序列化时也会读取 problems
        @Synchronized
        fun addProblem(problem: Problem) {
            problems.add(problem)
        }

        /**
         * Serializes and clears under one lock, so a problem added concurrently either goes into
         * this JSON or stays for the next call, never both and never neither. With an empty list
         * it still returns the serialized object.
         */
        @Synchronized
        fun getReportData(): String {
            val jsonData = JSONUtils.toJson(this)
            problems.clear()
            return jsonData
        }
    }

    // 上报资源下载失败
    fun reportResourceDownloadFailure(url: String, errorCode: Int, errorMsg: String?) {
        // Unlike the gift and IM download reports, this one fills scene_id with the fixed value
        // shoushen.
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        submitProblem("resource", "shoushen", "s3_download_failed", errorMsg, extras)
    }

    // 上报礼物动画下载失败
    fun reportGiftResourceFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        // The code is stored under the key error here, not errorCode as in most other reports.
        extras["error"] = errorCode.toString()
        submitProblem("gift_resource", "", "s3_download_failed", errorMsg, extras)
    }

    // 上报Im聊天图片下载失败
    fun reportImImageDownloadFailure(url: String, errorCode: Int, errorMsg: String?) {
        // Logged locally as well because the error code never reaches the report; only the url
        // travels in extras.
        LivingLog.error("WarningReportService", "onDownloadImImageFailed(url=${url} errorCode=${errorCode} error=${errorMsg})")
        val extras = HashMap<String, String?>()
        extras["url"] = url
        submitProblem("chat", "", "s3_download_failed", errorMsg, extras)
    }

    // 上报视频文件上传失败
    fun reportVideoUploadFailure(relate_id: String, url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        // The caller's relate_id becomes scene_id.
        submitProblem("video", relate_id, "s3_upload_failed", errorMsg, extras)
    }

    // 上报Feed的动态\Hello\一句话上传失败
    fun reportFeedDynamicUploadFailure(url: String, errorCode: Int, errorMsg: String?) {
        // The three feed upload reports differ only in scene_id: dynamic, hello or audio.
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        submitProblem("feed", "dynamic", "s3_upload_failed", errorMsg, extras)
    }

    fun reportFeedHelloUploadFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        submitProblem("feed", "hello", "s3_upload_failed", errorMsg, extras)
    }

    fun reportFeedAudioUploadFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        submitProblem("feed", "audio", "s3_upload_failed", errorMsg, extras)
    }

    // 上报私信图片上传失败
    fun reportChatUploadFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        // The scene id is the current user's id, read from UserUtilsLite at report time.
        val relateId = UserUtilsLite.getUserId()
        submitProblem("chat", relateId, "s3_upload_failed", errorMsg, extras)
    }

    // 上报群聊图片上传失败
    fun reportGroupChatUploadFailure(group_id: String, url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()

        // 传 群聊id
        submitProblem("group_chat", group_id, "s3_upload_failed", errorMsg, extras)
    }

    // 上报- 群聊图片下载失败
    fun reportGroupChatDownloadFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        submitProblem("group_chat", "", "s3_download_failed", errorMsg, extras)
    }

    // 上报主播开播失败
    fun reportLivePushFailure(userid: String, sn: String?, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        extras["userid"] = userid
        extras["errorCode"] = errorCode.toString()
        extras["errorMsg"] = errorMsg
        // Here problem_error_msg carries the numeric code as text, so errorCode -2 is sent as
        // "-2", while the message text goes only into extras.
        submitProblem("live", userid, "live_push_failed", errorCode.toString(), extras)
    }

    // 上报sn获取失败
    fun reportLiveSnFailure(userid: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["userid"] = userid
        extras["errorCode"] = errorCode.toString()
        extras["errorMsg"] = errorMsg
        // Same layout as the push failure: the code as text is the message, and errorMsg sits in
        // extras.
        submitProblem("live", userid, "live_sn_failed", errorCode.toString(), extras)
    }

    // 上报开播过程中, 上传视频片段失败
    fun reportLiveUploadFailure(sn: String, errorCode: Int) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        // Scene id is the current user's id, as in the streaming branch of reportLiveLinkError.
        val relaetId = UserUtilsLite.getUserId()
        submitProblem("live_link", relaetId, "s3_upload_failed", errorCode.toString(), extras)
    }

    // 上报看播时 sn 连接失败
    fun reportWatchSnFailure(liveid: String, sn: String?, what: Int, extra: Long) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        extras["what"] = what.toString()
        extras["extra"] = extra.toString()
        // The player's what value is sent both as problem_error_msg and in extras, next to extra.
        submitProblem("watch", liveid, "watch_sn_failed", what.toString(), extras)
    }

    // 上报观看过程中延迟超时
    fun reportWatchDelayTimeout(liveid: String, sn: String?) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        // A timeout has no error detail, so an empty string is sent as the message.
        submitProblem("watch", liveid, "watch_delay_timeout", "", extras)
    }

    // 上报观看过程中卡顿
    fun reportWatchStuck(liveid: String, sn: String?, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        submitProblem("watch", liveid, "watch_stuck", errorMsg, extras)
    }

    // 上报视频回放播放失败
    fun reportPlaybackFailure(authorID:String, url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        // The author's id becomes scene_id, so playback failures can be grouped by author.
        submitProblem("playback", authorID, "play_failed", errorMsg, extras)
    }

    // 上报视频普通播放失败
    fun reportVideoPlayFailure(url: String, errorCode: Int, errorMsg: String?) {
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["errorCode"] = errorCode.toString()
        submitProblem("video", "", "play_failed", errorMsg, extras)
    }

    // 上报直播链路错误
    fun reportLiveLinkError(liveid: String, sn: String?, error: Int, errorCode: Int, errorType:String, isWatch:Boolean, errorUid:String) {
        val extras = HashMap<String, String?>()
        extras["sn"] = sn
        extras["error"] = error.toString()
        extras["errorCode"] = errorCode.toString()
        extras["liveid"] = liveid
        extras["error_uid"] = errorUid

        // isWatch picks the side. For example, isWatch=true with liveid "L1" gives scene
        // watch_link and scene id L1; otherwise the scene is live_link keyed by the current user
        // id. In both cases the caller's errorType becomes problem_item and the code as text
        // becomes the message.
        if (isWatch) {
            submitProblem("watch_link", liveid, errorType, errorCode.toString(), extras)
        } else {
            val relaetId = UserUtilsLite.getUserId()
            submitProblem("live_link", relaetId, errorType, errorCode.toString(), extras)
        }
    }

    // 上报WebView加载页面出错
    fun reportWebViewError(from:String, url: String?, errorCode: Int, errorMsg: String?, addressBarUrl:String?){
        LivingLog.error("WarningReportService", "onWebViewError from${from} url=${url} error=${errorCode} msg=${errorMsg} addressbar=${addressBarUrl}")

        // crbt、mall、store 单独归类, 其余都记为 webview
        val reportFrom: String = if (from == "crbt" || from == "mall" || from == "store") {
            from
        } else {
            "webview"
        }
        // For example, from "mall" is reported as scene mall, while any other value is reported as
        // webview. The original from value is not added to extras, so it is lost for those other
        // values.
        val extras = HashMap<String, String?>()
        extras["url"] = url
        extras["addressBarUrl"] = addressBarUrl
        extras["errorCode"] = errorCode.toString()
        extras["errorMsg"] = errorMsg
        submitProblem(reportFrom, "", "load_failed", errorMsg, extras)
    }


    /**
     * Ignores null and any what other than 1, the only message submitProblem posts.
     */
    override fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }

        if (msg.what == 1) {
            // Drops any other pending message 1 so the batch goes out once. After this,
            // hasMessages(1) is false, and the next submitProblem starts a fresh delay.
            handler.removeMessages(1)

            report2ServerProblems()
        }
    }

    // 问题分类: the problem joins the batch, which is sent reportInterval seconds after the first
    // problem that waits in it
    private fun submitProblem(
        scene_type: String, scene_id: String, error: String, errorMsg: String?,
        extras: HashMap<String, String?>
    ) {
        reportData.addProblem(Problem(scene_type, scene_id, error, errorMsg, extras))
        // Later problems do not push the timer back. With the default 5 s, problems at t=0 and t=4
        // s both go out at t=5 s, and one at t=6 s starts a new 5 s wait. The delay used is the
        // reportInterval in force when the batch starts.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, reportInterval * 1000)
        }
    }
}
