/*
 * Handles the reply to a follow-status check for one userId. It reads data as JSON, takes the
 * boolean stored under userId in its users object, and posts it as the followed flag of a fresh
 * AuchorMeBean inside a UserBean(33). Failure posts errno and the raw server message for the same
 * userId.
 */
package com.bralefen.user.net

import com.bralefen.bean.AuchorMeBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class CheckIsFollowedResponseListener(private val userId: String?) : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {

    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        val jsonObject: JSONObject
        // Stays false unless parsing fully succeeds; any exception, such as a missing users object
        // or key, is printed and the event still posts false.
        var followed = false
        try {
            jsonObject = JSONObject(baseBean?.data)
            val users = jsonObject.getJSONObject("users")
            followed = users.getBoolean(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val userBean = UserBean(33)

        val auchorMeBean = AuchorMeBean()
        userBean.mUserId = userId
        auchorMeBean.followed = followed
        userBean.anchorBean = auchorMeBean
        EventBusManager.getInstance().bus.post(userBean)
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String?, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(33)
        userBean.mUserId = userId
        userBean.errno = errno
        // The message is passed as given, without UserNetHelper.getErrorMessage, which most other
        // listeners here apply.
        userBean.errmsg = message
        EventBusManager.getInstance().bus.post(userBean)
    }
}
