/*
 * On success the returned account goes to the router and is stored with the sent phone details,
 * then onActiveSuccess logs it in before the event is posted. Unlike the password login, no login
 * record is saved and the nearby tab is not requested.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.bean.AuchorMeBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

/**
 * Registration result: the new account is stored and logged in like a login, and UserBean type
 * 14 is posted on success and failure.
 */
class RegisterListener(private val params: UserRequestRegisterParams) : ModelRequestListener<AuchorMeBean> {

    override fun onResponse(anchorMeBean: AuchorMeBean?) {
    }

    override fun onAsyncResponse(anchorMeBean: AuchorMeBean?) {
        // A null body skips everything, so no event is posted.
        anchorMeBean?.let {
            UserRouterWrapper.getRouter()?.updateAnchor(it)
            // isNew, hasPass and hasMb are set to true outright instead of being read from the
            // response.
            UserUtils.setIsNew(true)
            UserUtils.setNewbie(it.newbiew)
            UserUtils.setSource("mobile")
            if (!TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().setMbRegion(params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().setMbCode(params.mbcode)
            }
            UserUtils.setPhoneNumber(params.mobile)
            UserUtils.setHasPass(true)
            UserUtils.setHasMb(true)
            // registerType 2 (bind) passes true as the third argument; 3 and any other value pass
            // false.
            UserRouterWrapper.getRouter()?.onActiveSuccess(it, "mobile", params.registerType == 2)
            val userBean = UserBean(14)
            userBean.anchorBean = it
            userBean.errno = it.errno
            EventBusManager.getInstance().bus.post(userBean)
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, anchorMeBean: AuchorMeBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(14)
        userBean.errno = errno
        userBean.errmsg = UserNetHelper.getErrorMessage(errno, message)
        EventBusManager.getInstance().bus.post(userBean)
    }
}
