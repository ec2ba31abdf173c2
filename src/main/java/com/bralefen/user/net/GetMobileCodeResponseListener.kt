/*
 * Handles the reply to a mobile-code request by posting a UserBean(5), with the bean's errno for a
 * non-null reply or with errno and the message from UserNetHelper on failure.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class GetMobileCodeResponseListener : ModelRequestListener<BaseBean> {

    override fun onResponse(baseBean: BaseBean?) {
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        // A null reply posts no event, so subscribers hear only from onFailure or a non-null
        // reply.
        if (baseBean != null) {
            val userBean = UserBean(5)
            userBean.errno = baseBean.errno
            EventBusManager.getInstance().bus.post(userBean)
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(5)
        userBean.errno = errno
        userBean.errmsg = errmsg
        EventBusManager.getInstance().bus.post(userBean)
    }
}
