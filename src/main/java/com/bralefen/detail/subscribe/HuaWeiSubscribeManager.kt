/*
 * Offers Huawei-channel users a dialog asking them to subscribe to push notifications for an
 * anchor, and limits how many automatic prompts count per day. requestSubscribeIfNeeded filters by
 * channel and an in-memory set of subscribed anchors, then fetchSubscribePush asks the server for
 * the anchor's state. An unsubscribed result opens showSubscribeDialog, whose confirm button calls
 * sendSubscribeRequest. recordAutoSubscribe persists a per-user count and date, which isSuppressed
 * reads together with the in-memory suppressUntil and subscribeBlocked fields. All state lives in
 * the single instance from getInstance, and the defaults apply until loadConfig runs.
 */
package com.bralefen.detail.subscribe

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bralefen.comm.im.util.TimeUtil
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.PushChannelUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.GoldBorderRoundedView
import com.qihoo.qchatkit.R

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

class HuaWeiSubscribeManager{
    /**
     * Zero means no deadline has been computed, so isSuppressed reads preferences; otherwise it is
     * a millisecond timestamp, either the moment it was set or the next local midnight.
     */
    private var suppressUntil: Long = 0;

    /**
     * Mirrors the persisted per-user prompt count; it is reloaded only in isSuppressed's same-day
     * branch and incremented by recordAutoSubscribe.
     */
    private var subscribeCount: Int = 0;

    /**
     * Anchor ids known to be subscribed, never persisted and emptied by reset; the copy-on-write
     * set allows add and contains without external locking.
     */
    private val subscribedAnchors = CopyOnWriteArraySet<String>()

    /**
     * Sticky flag: once set, isSuppressed returns true immediately until reset or the cap-reached
     * branch of recordAutoSubscribe clears it.
     */
    private var subscribeBlocked: Boolean = false;

    companion object{
        private val instance = HuaWeiSubscribeManager();


        /**
         * Both keys are suffixed with the current user id, so each account keeps its own date and
         * count.
         */
        private const val autoTimeKeyPrefix = "subscribe_auto_time_";

        /**
         * Delay in milliseconds, 120000 being two minutes; loadConfig may replace it.
         */
        private var delayTime = 120000

        private var autoMax = 1


        private const val autoNumKeyPrefix = "subscribe_auto_num_";

        fun getDelayTime(): Int = delayTime;
        fun getInstance() : HuaWeiSubscribeManager = instance
    }

    /**
     * When auto is true, open_count is also sent and a shown prompt is counted toward the daily
     * cap.
     */
    private fun fetchSubscribePush(context: Context?, anchorId: String, nickname: String?, auto: Boolean) {
        val listener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                json?.let {
                    try {
                        val dataObj = it.optJSONObject("data")
                        dataObj?.let{ data ->
                            val isSubscribe = data.optBoolean("is_subscribe")
                            if (!isSubscribe) {
                                // This local shadows the subscribeCount field and holds the
                                // server's count, not the local tally.
                                val subscribeCount = data.optLong("count")
                                if (auto) {
                                    // For automatic prompts a server count of 2 or more ends here
                                    // with no dialog and no local count change; 0 or 1 shows the
                                    // dialog and records it.
                                    if (subscribeCount > 1) return
                                    showSubscribeDialog(context, anchorId, nickname)
                                    recordAutoSubscribe(anchorId)
                                } else {
                                    showSubscribeDialog(context, anchorId, nickname)
                                }
                            } else {
                                // Caching the anchor lets later requestSubscribeIfNeeded calls
                                // return before any request.
                                addSubscribedAnchor(anchorId)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                // Only errno 1099 with a message is shown, as a toast; every other failure is
                // silent and leaves the cache unchanged.
                if (errno == 1099) {
                    if (msg != null) {
                        ToastUtils.showToast(AppEnvLite.getContext(), msg)
                    }
                }
            }
        }
        // 1 = POST
        val request: HttpRequest<JSONObject> = JsonRequest(
            1,
            HttpConstant.SubscribePush.SUBSCRIBE_PUSH_GET,
            listener
        )
        request.addPostParameter("anchor_id", anchorId)
        request.addPostParameter("manufacturer", "huawei")
        request.addPostParameter("uid", UserUtilsLite.getUserId())
        if (auto) {
            request.addPostParameter("open_count", "1")
        }
        HttpClient.addRequest(request)
    }

    private fun isSubscribed(anchorId: String): Boolean {
        return subscribedAnchors.contains(anchorId)
    }

    private fun addSubscribedAnchor(anchorId: String) {
        subscribedAnchors.add(anchorId)
    }

    private fun sendSubscribeRequest(anchorId: String) {
        val listener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                try {
                    // Any successful response marks the anchor subscribed without reading the
                    // body, so the dialog is not offered again for it until reset.
                    addSubscribedAnchor(anchorId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                if (errno == 1099) {
                    if (msg != null) {
                        ToastUtils.showToast(AppEnvLite.getContext(), msg)
                    }
                }
            }
        }
        // 1 = POST
        val request: HttpRequest<JSONObject> = JsonRequest(
            1,
            HttpConstant.SubscribePush.SUBSCRIBE_PUSH_POST,
            listener
        )
        request.addPostParameter("anchor_id", anchorId)
        request.addPostParameter("manufacturer", "huawei")
        request.addPostParameter("uid", UserUtilsLite.getUserId())
        HttpClient.addRequest(request)
    }

    /**
     * Returns silently for a non-Huawei push channel, a null anchor id or a cached anchor; it does
     * not consult isSuppressed.
     */
    fun requestSubscribeIfNeeded(context: Context?, anchorId: String?, nickname: String?, auto: Boolean) {
        if (!PushChannelUtils.isHuaweiChannel()) return
        if (anchorId == null) return
        if (isSubscribed(anchorId)) return
        fetchSubscribePush(context, anchorId, nickname, auto)
    }


    /**
     * isSuppressed compares the result to the stored date as text, so only equality matters.
     */
    fun getToday(): String = TimeUtil.getDate()

    /**
     * Example: at 23:10 local time it adds a day and zeroes the time fields, giving 00:00:00.000
     * of the following day in the default time zone.
     */
    fun getNextDayStartMillis(): Long{
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }


    fun isSubscribeLimited(): Boolean {
        return isSuppressed()
    }

    /**
     * Example with autoMax 1 and no deadline: a stored date other than today sets the block,
     * zeroes the count and returns true; today with count 0 sets suppressUntil to now and returns
     * true blocked; count 1 sets suppressUntil to next midnight and returns false.
     */
    fun isSuppressed(): Boolean {
        if (subscribeBlocked) {
            return true;
        }
        // With a deadline set, calls before it fall through to false and the first call after it
        // sets the sticky block.
        if (suppressUntil > 0) {
            if (System.currentTimeMillis() > suppressUntil) {
                subscribeBlocked = true;
                return true;
            }
        } else {
            val lastSubscribeDate: String? =
                PreferenceManagerLite.getStringValue(autoTimeKeyPrefix + UserUtilsLite.getUserId());

            if (!TextUtils.equals(getToday(), lastSubscribeDate)) {
                subscribeBlocked = true;
                // Persisted count and field are reset together so the next recordAutoSubscribe
                // starts from 1.
                PreferenceManagerLite.putInt(autoNumKeyPrefix + UserUtilsLite.getUserId(), 0)
                subscribeCount = 0;
                return true
            } else {
                subscribeCount =
                    PreferenceManagerLite.getInt(autoNumKeyPrefix + UserUtilsLite.getUserId(), 0);
                if (subscribeCount < autoMax) {
                    suppressUntil = System.currentTimeMillis()
                    subscribeBlocked = true;
                    return true
                } else {
                    // Setting the deadline makes later calls skip preferences and take the
                    // timestamp branch.
                    suppressUntil = getNextDayStartMillis()
                }
            }
        }

        return false;
    }

    /**
     * Clears only in-memory state; the persisted count and date remain and the next isSuppressed
     * call reloads them.
     */
    fun reset() {
        suppressUntil = 0;
        subscribeBlocked = false;
        subscribedAnchors.clear();
    }

    /**
     * Example with autoMax 2: from 0 the count becomes 1, below the cap, so suppressUntil is now
     * and the block is set; the next call makes 2, so suppressUntil moves to the next midnight and
     * the block is cleared.
     */
    fun recordAutoSubscribe(uid: String) {
        subscribeCount++;
        PreferenceManagerLite.putInt(autoNumKeyPrefix + UserUtilsLite.getUserId(), subscribeCount)

        if (subscribeCount >= autoMax) {
            suppressUntil = getNextDayStartMillis()
            PreferenceManagerLite.putString(autoTimeKeyPrefix + UserUtilsLite.getUserId(), getToday());
            subscribeBlocked = false;
        } else {
            suppressUntil = System.currentTimeMillis()
            PreferenceManagerLite.putString(autoTimeKeyPrefix + UserUtilsLite.getUserId(), getToday());
            subscribeBlocked = true;
        }
    }

    /**
     * A null context shows nothing; showing, closing and confirming each send one tracking event
     * whose event_type tells them apart.
     */
    fun showSubscribeDialog(
        context: Context?,
        uid: String,
        nickname: String?
    ) {
        context ?: return
        val dialog =
            Dialog(context, R.style.UserMiniDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { di: DialogInterface? -> onDialogDismiss(di) }
        val inflater = LayoutInflater.from(context)
        // Every view use is a safe call, so an id the layout lacks leaves that view without a
        // listener.
        val layout: View? = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.dialog_huawei_subscribe, null)
        val iv_close = layout?.findViewById<ImageView>(com.kailintv.xiaotuailiao.R.id.iv_close)
        val tv_ok = layout?.findViewById<View>(R.id.text_ok)
        val rounded_avatar = layout?.findViewById<GoldBorderRoundedView>(R.id.icon_view)
        if (nickname != null && rounded_avatar != null) {
            rounded_avatar.showWithFallback(null, nickname, 0, null)
        }
        iv_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Touching outside also closes the dialog, but without a tracking event.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val map: HashMap<String, String> = HashMap()
                map.put("event_type", "expose_close")
                Finder.trackEventHashMap("subscription_huawei_client", map)
            }
        })
        tv_ok?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The request goes out before dismissal, and the anchor is cached only when its
                // response arrives.
                sendSubscribeRequest(uid)
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val map: HashMap<String, String> = HashMap()
                map.put("event_type", "expose_ensure")
                Finder.trackEventHashMap("subscription_huawei_client", map)
            }
        })
        // Without a layout the dialog is never shown and no expose event is tracked.
        if (layout != null) {
            dialog.setContentView(layout)
            val window = dialog.window
            if (window != null) {
                val decor = window.decorView
                if (decor != null) {
                    // Zeroing the decor padding lets the full-width content reach the screen
                    // edges.
                    decor.setPadding(0, 0, 0, 0)
                }
            }
            window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window?.setDimAmount(0.0f)
            val lp = window?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = DisplayUtils.dpToPx(250f)
            window?.attributes = lp
            dialog.show()
            val map: HashMap<String, String> = HashMap()
            map.put("event_type", "expose")
            Finder.trackEventHashMap("subscription_huawei_client", map)
        }
    }



    /**
     * Runs on every dismissal, by button or outside touch, and has no body.
     */
    private fun onDialogDismiss(dialog: DialogInterface?) {

    }


    /**
     * Example: {"delay_time":60000,"auto_max":2} sets both values; absent keys fall back to 120000
     * and 1, a missing string changes nothing, and unparsable text is logged and keeps the
     * previous values.
     */
    fun loadConfig(){
        val autoConfig = PreferenceManagerLite.getStringValue("push_auto_subscribe_max");
        if (autoConfig != null) {
            try {
                val config = JSONObject(autoConfig);
                delayTime = config.optInt("delay_time", 120000);
                autoMax = config.optInt("auto_max", 1);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
