/*
 * Handles the reply to an unfollow request for userId, posting a UserBean(4) tagged with that id
 * on both outcomes, with errno and message added on failure.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class FollowCancelResponseListener(private val userId: String) : ModelRequestListener<BaseBean> {

    override fun onResponse(baseBean: BaseBean?) {

    }

    /**
     * The bean is not inspected: any async response marks userId as not followed in the router
     * before the event is posted.
     */
    override fun onAsyncResponse(baseBean: BaseBean?) {
        val userBean = UserBean(4)
        userBean.mUserId = userId
        UserRouterWrapper.getRouter()?.setFollowState(userId, false)
        EventBusManager.getInstance().bus.post(userBean)
    }

    /**
     * Failure leaves the router's follow state untouched.
     */
    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(4)
        userBean.mUserId = userId
        userBean.errno = errno
        userBean.errmsg = errmsg
        EventBusManager.getInstance().bus.post(userBean)
    }

}
