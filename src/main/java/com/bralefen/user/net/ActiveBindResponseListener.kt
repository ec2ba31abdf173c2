/*
 * Handles the reply to the bind activation request. On success it updates the router's anchor and
 * stores source, region and code in UserUtils. It then stores either rid as the phone number, when
 * source is "mobile", or the bean's mobile-binding flag otherwise, notifies the router, and posts
 * a UserBean(38) with the bean. Unlike ActiveBindPhoneResponseListener, it sets neither the
 * new-user nor the newbie flag, so the success report reads whatever UserUtils.isNew() already
 * holds. Failure posts errno and a message, reports it, and sends a login_fail metrics event.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.bean.AuchorMeBean
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.finder.event.RegisterLoginRequestType
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.bralefen.userhelper.R
import com.bralefen.utils.StringUtilsLite

class ActiveBindResponseListener(private val source: String?, private val mbRegion: String?, private val mbCode: String?, private val rid: String?) :  ModelRequestListener<AuchorMeBean> {
    override fun onResponse(anchorMeBean: AuchorMeBean?) {
    }

    override fun onAsyncResponse(anchorMeBean: AuchorMeBean?) {
        // A null bean skips the whole success path, including the router notification and the
        // event.
        anchorMeBean?.let {
            UserRouterWrapper.getRouter()?.updateAnchor(it)
            UserUtils.setSource(source)
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().setMbRegion(mbRegion)
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().setMbCode(mbCode)
            }
            // For "mobile", rid is stored as the phone number and hasmb is not copied; any other
            // source, including null, copies hasmb instead.
            if ("mobile" == source) {
                UserUtils.setPhoneNumber(rid)
            } else {
                UserUtils.setHasMb(it.hasmb)
            }
            UserRouterWrapper.getRouter()?.onActiveSuccess(it, source, false)
            val userBean = UserBean(38)
            userBean.anchorBean = it
            userBean.errno = it.errno
            EventBusManager.getInstance().bus.post(userBean)
            // Source is read back from UserUtils after setSource above, so it reflects this
            // listener's source.
            FinderEventsManager.reportRegisterLoginSuccess(
                RegisterLoginRequestType.ActiveBind,
                UserUtils.getSource(),
                UserUtils.isNew()
            )
        }
    }

    override fun onFailure(error: HttpError?, errno: Int, message: String, anchorMeBean: AuchorMeBean?) {
        UserNetHelper.handleErrno(errno)
        val userBean = UserBean(38)
        // Only errno -1 is replaced by the localized retry string; every other errno keeps the
        // server message, e.g. errno 500 with message "x" posts "x".
        val errmsg = if (errno == -1) {
            StringUtilsLite.getString(R.string.user_network_request_failed_retry)
        } else {
            message
        }
        userBean.errno = errno
        userBean.errmsg = errmsg
        EventBusManager.getInstance().bus.post(userBean)

        val requestType = RegisterLoginRequestType.ActiveBind
        FinderEventsManager.reportRegisterLoginFailure(
            requestType,
            UserUtils.getSource(),
            errmsg,
            errno
        )
        // Exceptions from building or sending the metrics map are swallowed; the failure event and
        // Finder report have already been sent.
        try {
            val event = HashMap<String, String>().apply {
                put("type", requestType::class.java.simpleName)
                put("channel", UserUtils.getSource())
                put("errMsg", errmsg)
                put("errno", "$errno")
            }
            ReportManager.reportEventWithMetrics(
                "login_fail",
                event
            )
        } catch (e: Exception) {}
    }

}
