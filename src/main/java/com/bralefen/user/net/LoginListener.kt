/*
 * On success the returned account goes to the router, its flags and the sent phone details are
 * stored, a login record is saved and the nearby tab is requested, all before the event is posted
 * so subscribers read the stored state. All of this runs in onAsyncResponse; onResponse does
 * nothing.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.bean.AuchorMeBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.LoginUserRecordManager
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

/**
 * Password login result: stores the account like ActiveResponseListener and posts UserBean type
 * 15 on success and failure; errno 1105 (banned) forwards the response data.
 */
class LoginListener(private val params: UserRequestLoginParams) : ModelRequestListener<AuchorMeBean> {

    override fun onResponse(anchorMeBean: AuchorMeBean?) {
    }

    override fun onAsyncResponse(anchorMeBean: AuchorMeBean?) {
        // A null body skips everything, so no event is posted for it.
        anchorMeBean?.let {
            // loginType 1 also runs handleFirstLogin before the account is updated, and it is what
            // sets the third argument of onActiveSuccess to true.
            if (params.loginType == 1) {
                UserRouterWrapper.getRouter()?.handleFirstLogin()
            }
            UserRouterWrapper.getRouter()?.updateAnchor(it)
            UserUtils.setIsNew(it.isnew)
            UserUtils.setNewbie(it.newbiew)
            UserUtils.setSource("mobile")
            // Region and country code replace the stored ones only when sent non-empty, while the
            // phone number below is stored as given.
            if (!TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().setMbRegion(params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().setMbCode(params.mbcode)
            }
            UserUtils.setPhoneNumber(params.mobile)
            LoginUserRecordManager.getInstance().saveUserRecord(params.mbcode, params.mobile, it.avatar)
            UserUtils.setHasMb(it.hasmb)
            UserRouterWrapper.getRouter()?.onActiveSuccess(it, "mobile", params.loginType == 1)
            UserNetHelper.setNearbyDefaultTab()
            val userBean = UserBean(15)
            userBean.anchorBean = it
            userBean.errno = it.errno
            EventBusManager.getInstance().bus.post(userBean)
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, anchorMeBean: AuchorMeBean?) {
        // handleErrno runs before the event is posted, and errmsg comes from getErrorMessage,
        // which gets both the errno and the server's message.
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(15)
        userBean.errno = errno
        userBean.errmsg = UserNetHelper.getErrorMessage(errno, message)
        if (errno == 1105) {
            userBean.data = anchorMeBean?.data
        }
        EventBusManager.getInstance().bus.post(userBean)
    }
}
