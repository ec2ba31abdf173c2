/*
 * Handles the reply to a change-mobile request: a non-null reply stores the new region and code in
 * UserUtils and posts a UserBean(23) with the bean's errno, while a failure posts errno and
 * message under the same argument 23.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class ChangeMobileResponseListener(private val mbRegion: String, private val mbCode: String) : ModelRequestListener<BaseBean> {

    override fun onResponse(baseBean: BaseBean?) {

    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        // Region and code are stored whatever errno the bean carries, but only when non-empty; a
        // null bean stores and posts nothing.
        baseBean?.let {
            val userBean = UserBean(23)
            userBean.errno = it.errno
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().setMbRegion(mbRegion)
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().setMbCode(mbCode)
            }
            EventBusManager.getInstance().bus.post(userBean)
        }
    }

    /**
     * Nothing is written to UserUtils on failure, so the previous region and code remain.
     */
    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(23)
        userBean.errno = errno
        userBean.errmsg = errmsg
        EventBusManager.getInstance().bus.post(userBean)
    }

}
