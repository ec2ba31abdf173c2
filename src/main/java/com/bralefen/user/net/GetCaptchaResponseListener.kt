/*
 * Parses a captcha reply: for a non-null reply it reads data as JSON, puts the captcha field and
 * the bean's errno into a UserBean(16) and posts it, while a failure posts errno and the message
 * from UserNetHelper under the same argument.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONException
import org.json.JSONObject

class GetCaptchaResponseListener : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {
    }
    override fun onAsyncResponse(baseBean: BaseBean?) {
        // No event is posted when the bean is null or its data fails to parse as JSON; the
        // exception is only printed.
        if (baseBean != null) {
            try {
                val userBean = UserBean(16)
                userBean.errno = baseBean.errno
                val jSONObject = JSONObject(baseBean.data)
                // A missing captcha key does not throw; only a JSONException from the constructor
                // skips posting.
                userBean.captcha = jSONObject.optString("captcha");
                EventBusManager.getInstance().bus.post(userBean)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        // The posted text is built by getErrorMessage from errno and the server message, after
        // handleErrno has run.
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(16)
        userBean.errno = errno
        userBean.errmsg = errmsg
        EventBusManager.getInstance().bus.post(userBean)
    }

}
