/*
 * Turns view requests into network calls and maps each reply onto the bound view manager.
 * checkPrivilege requires login and checks the target uid, then either joins directly or opens the
 * join dialog. joinClub reports its outcome to the view, to toasts and to the optional callback,
 * and refreshData loads the privilege list. Each request shows the loading indicator first, and
 * its handlers hide it again.
 */
package com.bralefen.fansgroup.privilege

import com.bralefen.base.YouKeManager
import android.app.Activity
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.wallet.MyWalletCache
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class FansGroupOfPrivilegePresenter : FansGroupOfPrivilegeContract.Presenter {

    /**
     * Set only by bindViewManager, and every method here reads it, so calling any of them before
     * binding throws UninitializedPropertyAccessException.
     */
    lateinit var privilegeViewManager: FansGroupOfPrivilegeContract.ViewManager
    private var callback: JoinClubCallback? = null
    override fun setCallback(callback: JoinClubCallback) {
        this.callback = callback
    }

    override fun refresh(uid: String?, name: String?, type: Int) {
        refreshData(uid, name, type)
    }

    override fun bindViewManager(viewManager: FansGroupOfPrivilegeContract.ViewManager) {
        this.privilegeViewManager = viewManager
        viewManager.attachPresenter(this)
    }

    override fun checkPrivilege(uid: String?, name: String?, type: Int) {
        // A logged-out user is sent to login only when the view's context is an Activity;
        // otherwise the call just returns with no feedback.
        if (!UserUtilsLite.isLogin()) {
            val context = privilegeViewManager.getContext()
            if (context is Activity) {
                YouKeManager.getInstance().jumpToLogin(context)
            }
            return
        }
        privilegeViewManager.showLoading(true)
        val myUid = UserUtilsLite.getUserId()
        val listener = object : ModelRequestListener<BaseBean> {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: BaseBean?) {
                privilegeViewManager.showLoading(false)
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.request_failed))
            }

            override fun onResponse(bean: BaseBean?) {
                try {
                    privilegeViewManager.showLoading(false)
                    // A null or malformed data string throws here and lands in the catch below,
                    // which shows the request-failed toast.
                    val json = JSONObject(bean?.data)
                    // A reply without a users object returns silently, with loading already
                    // hidden.
                    val jsonUsers = json.optJSONObject("users") ?: return
                    // Only the target uid's entry is read, and a missing entry counts as false,
                    // which opens the join dialog instead of joining.
                    if (jsonUsers.optBoolean(uid)) {
                        joinClub(uid, name, type)
                    } else {
                        //点击加入粉丝团弹窗
                        privilegeViewManager.showJoinDialog(uid, name, type)
                    }
                } catch (e: Exception) {
                    privilegeViewManager.showLoading(false)
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.request_failed))
                }
            }

            override fun onAsyncResponse(bean: BaseBean?) {}
        }

        // Both ids go in one comma-separated string, with the current user first.
        UserNetHelper.checkIsFollowed("$myUid,$uid", listener)
    }

    /**
     * Also called from checkPrivilege's response handler, so the view may get showLoading(true)
     * right after it was hidden.
     */
    override fun joinClub(uid: String?, name: String?, type: Int) {
        privilegeViewManager.showLoading(true)
        FansGroupManagerV2.getInstance().joinClub(uid, name, type, object : ModelRequestListener<JoinClubBean> {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JoinClubBean?) {
                val tipInfo = "##joinClub.onFailure##errno=$errno,msg=$msg,jsonObject=$jsonObject"
                LivingLog.log(logTag, tipInfo)
                LogManagerLite.getInstance().logEvent(tipInfo)
                privilegeViewManager.showLoading(false)
                // Error 2202 gets the view's own join-error display. Any other failure toasts the
                // server message, or a generic join-failed text when that message is empty.
                if (errno == 2202) {
                    privilegeViewManager.showJoinError()
                } else if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.join_club_failed))
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), msg)
                }
                // The callback hears of the failure in every branch, after the user-facing
                // feedback.
                callback?.onFailed()
            }

            override fun onResponse(jsonObject: JoinClubBean?) {
                val tipInfo = "##joinClub.onResponse##jsonObject=$jsonObject"
                LivingLog.log(logTag, tipInfo)
                LogManagerLite.getInstance().logEvent(tipInfo)
                // A null body is reported as a failure after hiding the loading indicator.
                if (jsonObject == null) {
                    privilegeViewManager.showLoading(false)
                    callback?.onFailed()
                    return
                }
                privilegeViewManager.showLoading(false)
                // On success the wallet cache is refreshed before the callback receives the bean
                // with true. The deduction toast appears only when deduct_toast is non-empty.
                MyWalletCache.getInstance().refresh()
                callback?.onJoinClubResult(jsonObject,true)
                if (!TextUtils.isEmpty(jsonObject.deduct_toast)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), jsonObject.deduct_toast)
                }
            }

            override fun onAsyncResponse(jsonObject: JoinClubBean?) {}
        })
    }

    override fun onDestroy() {
        // Only the callback is dropped, so replies still in flight keep calling
        // privilegeViewManager.
        callback = null
    }

    fun refreshData(uid: String?, name: String?, type: Int) {
        privilegeViewManager.showLoading(true)
        // A null uid is sent as an empty string.
        PrivilegesServiceImpl
            .request(PrivilegesService.Param(uid?:"")) { result ->
                result.fold(
                    {
                        privilegeViewManager.showPrivileges(null,uid, name, type)
                    },
                    {
                        privilegeViewManager.showPrivileges(it, uid, name, type)
                    })
                privilegeViewManager.showLoading(false)
            }
    }

    companion object {

        val logTag = FansGroupOfPrivilegePresenter::class.java.simpleName
    }
}
