/*
 * Routes an anchor level-up push either to an immediate dialog or to a per-user saved copy. In the
 * foreground, the bean is posted through a WeakHandler and opened as
 * LiveAnchorLevelUpDialogActivity. If CoverActivity is on top at that moment, the bean is
 * re-posted 3 seconds later instead. In the background, the push JSON is written to preferences
 * under the prefix plus a user id. showPendingDialog later rebuilds the bean from that entry,
 * opens the dialog and then deletes the entry.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.cover.CoverActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class AnchorLevelDialogManager : WeakHandler.IHandler {

    companion object {
        @Volatile
        private var instance: AnchorLevelDialogManager? = null

        fun getInstance(): AnchorLevelDialogManager? {
            if (instance == null) {
                synchronized(AnchorLevelDialogManager::class.java) {
                    if (instance == null) {
                        instance = AnchorLevelDialogManager()
                    }
                }
            }
            return instance
        }
    }

    /**
     * The full key is this prefix plus a user id, so each user holds at most one saved push and a
     * newer one overwrites it.
     */
    private val keyPrefix: String = "anchor_level_activity_dialog_"

    private val handler: WeakHandler = WeakHandler(this)
    /**
     * The one message code used for posting, delayed re-posting and removeMessages; handleMessage
     * ignores every other code.
     */
    private val messageWhat: Int
    init {
        messageWhat = 0x100 
    }

    private fun startLevelDialog(model: PushAnchorLevelUpBean?) {
        if (model == null) {
            return
        }
        val intent = Intent(BaseApplication.getContext(), LiveAnchorLevelUpDialogActivity::class.java)
        intent.putExtra("data", model)
        // NEW_TASK is needed because the start comes from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getContext().startActivity(intent)
    }


    fun showPendingDialog() {
        try {
            // Returning here still runs the finally block, so clearPendingPush is attempted even
            // when logged out.
            if (!UserUtilsLite.isUserLogin()) {
                return
            }
            val pushText =
                PreferenceManagerLite.getStringOrDefault(keyPrefix + UserUtilsLite.getUserId(), "")
            // An empty string, either the default or a saved push with no JSON, means nothing is
            // pending.
            if (!TextUtils.isEmpty(pushText)) {
                val pushUserLevel: PushAnchorLevelUpBean = PushAnchorLevelUpBean()
                val json = JSONObject(pushText)
                pushUserLevel.parseField(json)
                startLevelDialog(pushUserLevel)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            clearPendingPush()
        }
    }

    fun clearPendingPush() {
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            PreferenceManagerLite.removePref(keyPrefix + UserUtilsLite.getUserId())
        }
    }

    fun onPushReceived(bean: PushAnchorLevelUpBean) {
        if (!BaseApplication.getInstance().isBackground()) {
            var msg = Message.obtain()
            msg.obj = bean
            msg.what = messageWhat
            handler.sendMessage(msg)
        } else {
            // A null mPushJson is saved as an empty string, which showPendingDialog treats as no
            // push.
            val json: String = if (bean.mPushJson == null)
                "" else bean.mPushJson.toString()
            val selfId = UserUtilsLite.getUserId()
            // The bean's own selfId takes precedence over the logged-in id; if both are empty,
            // nothing is saved.
            if (!TextUtils.isEmpty(bean.selfId)) {
                LogManager.getInstance2().log("AnchorLevelDialogManager 保存已经登录的人的push内容 selfId" + json)
                PreferenceManagerLite.putString(keyPrefix + bean.selfId, json)
            } else {
                if (!TextUtils.isEmpty(selfId)) {
                    LogManager.getInstance2().log("AnchorLevelDialogManager 保存已经登录的人的push内容" + json)
                    PreferenceManagerLite.putString(keyPrefix + selfId, json)
                }
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == messageWhat) {
            val anchorLevelUpPushBean = msg.obj as PushAnchorLevelUpBean

            // Opening the dialog while CoverActivity is on top is postponed, and the same check
            // runs again on each retry.
            if (TextUtils.equals(Utils.getTopActivityClassName(BaseApplication.getContext()), CoverActivity::class.java.name)
            ) {
                LogManager.getInstance2()
                    .log("AnchorLevelDialogManager CoverActivity is showing then ClickDelay 3s")
                val msg = Message.obtain()
                msg.obj = anchorLevelUpPushBean
                msg.what = messageWhat
                // Clears any other queued message with this code, so only this bean is waiting for
                // the 3-second retry.
                handler.removeMessages(msg.what)
                handler.sendMessageDelayed(msg, 3000L)
            } else {
                startLevelDialog(anchorLevelUpPushBean)
            }
        }
    }
}
