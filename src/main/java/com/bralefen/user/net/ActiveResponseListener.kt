/*
 * Handles the reply to the main login/register request described by a UserRequestActiveParams. On
 * success it may run the router's first-login hook, then updates the anchor and copies the bean's
 * flags and the params' source, region and code into UserUtils. For mobile logins it also stores
 * the phone number and a login record with the avatar. It then notifies the router, resets the
 * nearby default tab, and posts a UserBean(1) with the bean. Failure posts a UserBean(1) with
 * errno and message, attaching the bean's data only for errno 1105, and reports it to Finder and
 * as a login_fail metric.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.bean.AuchorMeBean
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.finder.event.RegisterLoginRequestType
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.LoginUserRecordManager
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

/*
登录/注册接口 回调
 */
class ActiveResponseListener(val params: UserRequestActiveParams) : ModelRequestListener<AuchorMeBean> {


    override fun onResponse(anchorMeBean: AuchorMeBean?) {
    }

    override fun onAsyncResponse(anchorMeBean: AuchorMeBean?) {
        anchorMeBean?.let {
            // loginType 1 is checked twice: here to run handleFirstLogin before the anchor is
            // updated, and below as the flag passed to onActiveSuccess.
            if(params.loginType == 1){
                UserRouterWrapper.getRouter()?.handleFirstLogin()
            }
            UserRouterWrapper.getRouter()?.updateAnchor(it)
            UserUtils.setIsNew(it.isnew)
            UserUtils.setNewbie(it.newbiew)
            UserUtils.setSource(params.source)
            if (!TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().setMbRegion(params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().setMbCode(params.mbcode)
            }
            // Only a "mobile" source saves the phone number and a login record built from mbcode,
            // rid and the bean's avatar; other sources skip both.
            if ("mobile" == params.source) {
                UserUtils.setPhoneNumber(params.rid)
                val userRecordManager =
                    LoginUserRecordManager.getInstance()
                userRecordManager.saveUserRecord(
                    params.mbcode,
                    params.rid,
                    it.avatar
                )
            }
            // Unlike ActiveBindResponseListener, this copies hasmb for every source, including
            // mobile.
            UserUtils.setHasMb(it.hasmb)
            UserRouterWrapper.getRouter()?.onActiveSuccess(it, params.source, params.loginType == 1)//登录成功通知
            UserNetHelper.setNearbyDefaultTab()
            val userBean = UserBean(1)
            userBean.anchorBean = it
            userBean.errno = userBean.anchorBean!!.errno
            EventBusManager.getInstance().bus.post(userBean)
            // Source and new-user flag come straight from the bean, not from params or UserUtils.
            FinderEventsManager.reportRegisterLoginSuccess(
                RegisterLoginRequestType.UserActive,
                it.source,
                it.isnew
            )
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, anchorMeBean: AuchorMeBean?) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(1)
        userBean.errno = errno
        userBean.errmsg = errmsg
        if (errno == 1105) {
            userBean.data = anchorMeBean?.data
        }
        EventBusManager.getInstance().bus.post(userBean)

        val requestType = RegisterLoginRequestType.UserActive
        // The failure report uses params.source directly, so it does not depend on what UserUtils
        // currently holds.
        FinderEventsManager.reportRegisterLoginFailure(
            requestType,
            params.source,
            errmsg,
            errno
        )
        try {
            val event = HashMap<String, String>().apply {
                put("type", requestType::class.java.simpleName)
                put("channel", params.source)
                put("errMsg", errmsg)
                put("errno", "$errno")
            }
            ReportManager.reportEventWithMetrics(
                "login_fail",
                event
            )
        } catch (e: Exception) {}
    }
}
