/*
 * Turns party-room order actions (accept, reject, renew confirmation and pushed orders) into UI
 * and network calls, as one shared instance. It implements three listener interfaces by passing
 * each call on to a weakly held delegate registered through the setters. When that delegate is
 * missing or has been collected, notify calls do nothing, status queries return false and
 * getActivity returns null. handleAcceptOrder checks the guest status, then picks between a
 * confirm dialog and direct navigation based on hard-live, watches-link and proom state, and
 * finishes the calling activity before sending the accept request. Network failures show the
 * server message, or a fallback string, as a toast.
 */
package com.bralefen.detail.refactor.livefeature.proom.manager

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.cover.CoverActivity
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.activity.PartyRoomOrderReceiveActivity
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomAcceptOrderResultBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderConfirmDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.push.PushPartyRoomOrderBean
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject
import java.lang.ref.WeakReference

class PartyRoomOrderManager private constructor() : WatchesLinkStatusGetter, PRoomLinkStatusGetter,
    HardLivePartyRoomOrderListener {
    /**
     * Weak references let the registered components be collected without unregistering, and each
     * setter replaces the previous delegate.
     */
    private var watchesGetterRef: WeakReference<WatchesLinkStatusGetter>? = null
    private var hardLiveListenerRef: WeakReference<HardLivePartyRoomOrderListener>? = null
    private var proomGetterRef: WeakReference<PRoomLinkStatusGetter>? = null

    companion object {
        /**
         * Single shared instance, created on first access under a lock.
         */
        val instance: PartyRoomOrderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PartyRoomOrderManager()
        }

        /**
         * Main-thread handler that defers room-change notifications, navigation and push dialogs.
         */
        val handler = Handler(Looper.getMainLooper())
    }

    override fun notifyProomLinked() {
        proomGetterRef?.get()?.notifyProomLinked()
    }

    override fun isProomLinked(): Boolean {
        // Returns false when no delegate is registered or it has been collected.
        return proomGetterRef?.get()?.isProomLinked() ?: false
    }


    override fun notifyWatchesLinked() {
        watchesGetterRef?.get()?.notifyWatchesLinked()
    }

    override fun isWatchesLinked(): Boolean {
        return watchesGetterRef?.get()?.isWatchesLinked() ?: false
    }

    /**
     * Comes only from the proom delegate, so showConfirmRenewDialog returns early and navigation
     * gets null when that delegate is gone.
     */
    override fun getActivity(): Activity? {
        return proomGetterRef?.get()?.getActivity()
    }


    override fun notifyHardLiveListener() {
        hardLiveListenerRef?.get()?.notifyHardLiveListener()
    }

    override fun notifyRoomChanged(roomId: String) {
        proomGetterRef?.get()?.notifyRoomChanged(roomId)
    }


    fun setWatchesLinkGetter(watchesLinkStatusGetter: WatchesLinkStatusGetter?) {

        // Passing null clears the registration instead of wrapping null.
        if (watchesLinkStatusGetter == null) {
            watchesGetterRef = null
        } else {
            watchesGetterRef = WeakReference(watchesLinkStatusGetter)
        }
    }

    fun setProomLinkGetter(proomLinkStatusGetter: PRoomLinkStatusGetter?) {
        if (proomLinkStatusGetter == null) {
            proomGetterRef = null
        } else {
            proomGetterRef = WeakReference(proomLinkStatusGetter)
        }
    }

    fun setHardLiveListener(listener: HardLivePartyRoomOrderListener?) {
        if (listener == null) {
            hardLiveListenerRef = null
        } else {
            hardLiveListenerRef = WeakReference(listener)
        }
    }


    /**接单跳转*/
    fun handleAcceptOrder(activity: Activity, argsObj: JSONObject) {
        // Missing keys read as an empty string here and as 0 for guest_status.
        val orderId = argsObj.optString("orderId")
        val roomId = argsObj.optString("roomId")
        val liveId = argsObj.optString("liveId")
        val status = argsObj.optInt("guest_status")
        // A missing guest_status also lands here; status 0 and status 2 each stop with a toast,
        // and any other value continues.
        if (status == 0) {
            ToastUtils.showToast(AppEnvLite.getContext(),StringUtils.getString(R.string.bxh))
            return
        }
        if (status == 2) {
            ToastUtils.showToast(AppEnvLite.getContext(),StringUtils.getString(R.string.bxl))
            return
        }
        // When already hard-living, watch-linked or inside a proom, the user must confirm before
        // leaving the current session.
        if(AppEnvLite.isHardLiving() || isWatchesLinked()||ProomStateGetter.isInProom()){
            showAcceptConfirmDialog(activity,liveId,orderId,roomId)
        }else{
            //简单判断 1.如果是自己单的房间
            if (TextUtils.equals(roomId,ProomStateGetter.getInstance().getExtraInfo())){
                if(!isProomLinked()){
                    // Runs 100 ms later, after this activity's finish() has already been called
                    // below.
                    handler.postDelayed({
                        notifyRoomChanged(roomId)
                    },100L)
                }
                activity.finish()
                doAcceptPartyRoomOrderRequest(orderId,roomId,1)

            }else{//不是自己的房单且没接单房
                // A different room while proom-linked needs the same confirmation as the busy case
                // above.
                if(isProomLinked()){
                    showAcceptConfirmDialog(activity,liveId,orderId,roomId)
                }else{//不是接单房
                    // During a link in progress, the proom delegate is notified first and
                    // navigation is posted to run after the current main-thread message.
                    if(ProomStateGetter.getInstance().isLinking()){
                        notifyProomLinked()
                        handler.post {
                            // getActivity() is read when the runnable runs, so it reflects the
                            // delegate at that moment.
                            ActivityJumpUtils.gotoPublicLivingRoom(getActivity(), liveId, -1)
                        }
                    }else{
                        ActivityJumpUtils.gotoPublicLivingRoom(getActivity(), liveId, -1)
                    }
                    activity.finish()
                    // Status 0 here, so doAcceptPartyRoomOrderRequest always sends open as 0 on
                    // this path.
                    doAcceptPartyRoomOrderRequest(orderId,roomId,0)
                }
            }
        }
    }

    private fun showAcceptConfirmDialog(
        activity: Activity,
        liveId: String,
        orderId: String,
        roomId: String
    ) {
        val dialog = TipDialogBuilder.create(activity).apply {
            setTitle("")
            setContent(StringUtils.getString(R.string.bx3))

            setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_cancel))

            // On OK, only the first matching state in this order is notified: in proom,
            // proom-linked, watches-linked, hard-living.
            setDismissListener(object: CustomDialogNew.DismissListener(){
                override fun onCLickOk() {
                    activity.finish()
                    doAcceptPartyRoomOrderRequest(orderId,roomId,0)
                    if(ProomStateGetter.isInProom()){
                        notifyProomLinked()
                    }else if(isProomLinked()){
                        notifyProomLinked()
                    }else if(isWatchesLinked()){
                        notifyWatchesLinked()
                    }else if(AppEnvLite.isHardLiving()){
                        notifyHardLiveListener()
                    }
                    // Navigation is posted so it runs after the notify calls above in this same
                    // callback.
                    handler.post {
                        ActivityJumpUtils.gotoPublicLivingRoom(getActivity(), liveId, -1)
                    }
                }

                override fun onClickCancel() {
                    activity.finish()
                }

                override fun Trigger(o: Any?) {
                }

            })
        }.build()
        dialog.show()
    }

    /**拒单*/
    fun rejectPartyRoomOrder(argsObj: JSONObject) {
        val orderId = argsObj.optString("orderId")
        val roomId = argsObj.optString("roomId")
        // Only failures are reported; the success callbacks are empty.
        ProomNetUtils.rejectPartyRoomOrder(orderId,roomId,object : ModelRequestListener<PartyRoomAcceptOrderResultBean> {
            override fun onAsyncResponse(bean: PartyRoomAcceptOrderResultBean?) {
            }

            override fun onFailure(
                httpError: HttpError?,
                error: Int,
                msg: String?,
                response: PartyRoomAcceptOrderResultBean?
            ) {
                // A null or empty message falls back to a bundled string resource.
                val msgInfo = if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.bt_) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), msgInfo)
            }

            override fun onResponse(bean: PartyRoomAcceptOrderResultBean?) {
            }

        })
    }

    fun showConfirmRenewDialog(argsObj: JSONObject) {
        // No dialog is shown without an activity from the proom delegate.
        val activity = getActivity() ?: return
        val guestId = argsObj.optString("guestId")
        val liveId = argsObj.optString("liveId")
        val roomId = argsObj.optString("roomId")
        // Read with optInt, so an absent renew is passed as 0.
        val renew = argsObj.optInt("renew")
        val orderId = argsObj.optString("orderId")
        PartyRoomOrderConfirmDialog.create(activity, guestId, liveId, roomId, renew, orderId).show()
    }

    fun openReceiveActivity(context: Context?) {
        // A null context is ignored.
        if(context == null) return
        PartyRoomOrderReceiveActivity.start(context)
    }

    private fun doAcceptPartyRoomOrderRequest(
        orderId: String,
        roomId: String,
        status: Int,
    ) {
        val acceptOrderListener = object : ModelRequestListener<PartyRoomAcceptOrderResultBean> {
            override fun onAsyncResponse(bean: PartyRoomAcceptOrderResultBean?) {}

            override fun onFailure(
                httpError: HttpError?,
                error: Int,
                msg: String?,
                response: PartyRoomAcceptOrderResultBean?
            ) {

                val msgInfo = if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.bt_) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), msgInfo)
            }

            override fun onResponse(bean: PartyRoomAcceptOrderResultBean?) {
            }

        }
        // Open is 1 only for status 1 while proom-linked; status 1 while unlinked gives 0, and
        // status 0 always gives 0.
        val open = if (status == 1) {
            if (isProomLinked()) {
                1
            } else {
                0
            }
        } else {
            0
        }
        ProomNetUtils.acceptPartyRoomOrder(orderId, roomId, open, status, acceptOrderListener)
    }


    fun handlePushOrder(bean: PushPartyRoomOrderBean) {
        // mTime is overwritten with the current time in seconds, so endTime is compared in
        // seconds; for example, endTime 1000 with now 1001 drops the push.
        bean.mTime = System.currentTimeMillis() / 1000
        if (bean.mTime > bean.endTime) return
        // Pushes that arrive while the app is in the background are dropped, not queued.
        if (BaseApplication.getInstance().isBackground) return

        // When CoverActivity is on top, the dialog is delayed 3000 ms; otherwise it shows at once,
        // and in both cases it cannot be cancelled.
        if(!TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()),CoverActivity::class.java.name)){
             var qDialog = JumpUtils.H5Dialog.withUrl(bean.url)
            qDialog.setCancelable(false)
            qDialog.show()
        }else{
            handler.postDelayed({
                var qDialog = JumpUtils.H5Dialog.withUrl(bean.url)
                qDialog.setCancelable(false)
                qDialog.show()
            },3000)
        }

    }


}
