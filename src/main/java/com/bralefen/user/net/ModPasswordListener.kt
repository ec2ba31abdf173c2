/*
 * Marks the account as having a password on success and posts the event with its errno on both
 * paths; the failure path first passes the errno to handleErrno.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

/** Password change result, posted as UserBean type 19. */
class ModPasswordListener : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        // hasPass is set before posting so subscribers already read the new flag.
        UserUtils.setHasPass(true)
        val userBean = UserBean(19)
        // A null body is still reported as success, with errno 0.
        userBean.errno = baseBean?.errno ?: 0
        EventBusManager.getInstance().bus.post(userBean)
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(19)
        userBean.errno = errno
        userBean.errmsg = UserNetHelper.getErrorMessage(errno, message)
        EventBusManager.getInstance().bus.post(userBean)
    }
}
