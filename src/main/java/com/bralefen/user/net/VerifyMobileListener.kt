/*
 * Relays the outcome of the request it listens to as a UserBean(37) posted on the global event
 * bus. A non-null async response posts its errno, and a null one posts nothing. onResponse does
 * nothing.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class VerifyMobileListener : ModelRequestListener<BaseBean> {

    override fun onAsyncResponse(response: BaseBean?) {
        if (response != null) {
            val userBean = UserBean(37)
            userBean.errno = response.errno
            EventBusManager.getInstance().getGlobalBus().post(userBean)
        }
    }

    override fun onResponse(response: BaseBean?) {

    }

    /**
     * errno first goes to UserNetHelper.handleErrno, and the posted bean then carries both errno
     * and the resolved message.
     */
    override fun onFailure(e: HttpError?, errno: Int, msg: String, response: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val errorMsg = UserNetHelper.getErrorMessage(errno, msg)
        val userBean = UserBean(37)
        userBean.errno = errno
        userBean.errmsg = errorMsg
        EventBusManager.getInstance().getGlobalBus().post(userBean)
    }
}
