package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

/**
 * Profile edit result. On success the fields sent in jsonUser are stored locally, so the profile
 * shows them before the next sync; UserBean type 6 is posted on success and failure.
 */
open class ModifyUserListener(private val jsonUser: String) : ModelRequestListener<BaseBean> {

    open val eventType: Int = 6

    override fun onResponse(baseBean: BaseBean?) {
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        storeProfile(jsonUser)
        val userBean = UserBean(eventType)
        userBean.errno = baseBean?.errno ?: 0
        EventBusManager.getInstance().bus.post(userBean)
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, baseBean: BaseBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(eventType)
        userBean.errno = errno
        userBean.errmsg = UserNetHelper.getErrorMessage(errno, message)
        EventBusManager.getInstance().bus.post(userBean)
    }

    companion object {
        /** Stores the known keys of a profiles JSON; a malformed text stores nothing. */
        @JvmStatic
        fun storeProfile(jsonUser: String) {
            val json = try {
                JSONObject(jsonUser)
            } catch (e: Exception) {
                return
            }
            json.optString("nickname").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setNickname(it) }
            if (json.has("signature")) UserUtils.setSignature(json.optString("signature"))
            json.optString("gender").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setGender(it) }
            json.optString("avatar").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setAvatar(it) }
            json.optString("location").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setLocation(it) }
            json.optString("birthday").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setBirthday(it) }
            json.optString("astro").takeIf { !TextUtils.isEmpty(it) }?.let { UserUtils.setAstro(it) }
        }
    }
}
