/*
 * On success marks the account as having a password and then posts the event; on failure passes
 * the errno to handleErrno and posts it with the resolved message.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

/** First password of a new account, posted as UserBean type 18. */
class SetPasswordListener : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        UserUtils.setHasPass(true)
        val userBean = UserBean(18)
        // A null body counts as success with errno 0, and setHasPass has already run either way.
        userBean.errno = baseBean?.errno ?: 0
        EventBusManager.getInstance().bus.post(userBean)
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(18)
        userBean.errno = errno
        userBean.errmsg = UserNetHelper.getErrorMessage(errno, message)
        EventBusManager.getInstance().bus.post(userBean)
    }
}
