/*
 * Handles the reply to the newer mobile-code request: a non-null reply posts a UserBean(30) with
 * the bean's errno, and a failure posts errno, message and the captcha given at construction.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

/**
 * 新版获取验证码回调
 */
class GetMobileCodeNewResponseListener(private val captcha: String?) : ModelRequestListener<BaseBean> {

    override fun onResponse(baseBean: BaseBean?) {

    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        // A null bean posts nothing.
        baseBean?.let {
            val userBean = UserBean(30)
            userBean.errno = it.errno
            EventBusManager.getInstance().bus.post(userBean)
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(30)
        userBean.errno = errno
        userBean.errmsg = errmsg
        // Only the failure event carries the constructor's captcha; the success event has errno
        // alone.
        userBean.captcha = captcha
        EventBusManager.getInstance().bus.post(userBean)
    }
}
