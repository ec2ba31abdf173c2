/*
 * Handles the reply to the bind-phone activation request. A successful reply updates the router's
 * anchor, copies the bean's new-user, newbie and mobile-binding flags plus this listener's source,
 * region and code into UserUtils, then notifies the router and posts a UserBean(38) carrying the
 * bean. A failed reply instead posts a UserBean(38) with errno and message. Both paths report the
 * outcome to FinderEventsManager, and failure also sends a login_fail metrics event. The
 * constructor values reach UserUtils only on success.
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

/**
 * 登录绑定手机号回调
 */
class ActiveBindPhoneResponseListener(
    private val source: String?,
    private val mbRegion: String?,
    private val mbCode: String?
) : ModelRequestListener<AuchorMeBean> {
    /**
     * Left empty; all handling happens in onAsyncResponse and onFailure.
     */
    override fun onResponse(anchorMeBean: AuchorMeBean?) {
    }

    /**
     * A null bean makes this a no-op: nothing is stored, posted or reported.
     */
    override fun onAsyncResponse(anchorMeBean: AuchorMeBean?) {
        anchorMeBean?.let {
            UserRouterWrapper.getRouter()?.updateAnchor(it)
            UserUtils.setIsNew(it.isnew)
            UserUtils.setNewbie(it.newbiew)
            UserUtils.setSource(source)
            // Region and code are written only when non-empty, so a null or empty constructor
            // value keeps whatever UserUtils already held.
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().setMbRegion(mbRegion)
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().setMbCode(mbCode)
            }

            UserUtils.setHasMb(it.hasmb)
            UserRouterWrapper.getRouter()?.onActiveSuccess(it, source, false)//登录成功通知
            UserNetHelper.setNearbyDefaultTab()
            val userBean = UserBean(38)
            userBean.anchorBean = it
            userBean.errno = userBean.anchorBean!!.errno
            EventBusManager.getInstance().bus.post(userBean)
            // This runs after setSource and setIsNew above, so the report reads back this reply's
            // source and new-user flag from UserUtils.
            FinderEventsManager.reportRegisterLoginSuccess(
                RegisterLoginRequestType.ActiveBind,
                UserUtils.getSource(),
                UserUtils.isNew()
            )
        }
    }

    override fun onFailure(
        error: HttpError,
        errno: Int,
        message: String,
        anchorMeBean: AuchorMeBean?
    ) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, message)
        val userBean = UserBean(38)
        userBean.errno = errno
        userBean.errmsg = errmsg
        // Only errno 1105 copies the bean's data onto the event; any other errno posts errno and
        // message alone.
        if (errno == 1105) {
            userBean.data = anchorMeBean?.data
        }
        EventBusManager.getInstance().bus.post(userBean)

        val requestType = RegisterLoginRequestType.ActiveBind
        FinderEventsManager.reportRegisterLoginFailure(
            requestType,
            UserUtils.getSource(),
            errmsg,
            errno
        )
        // Any exception while building or sending the metrics map is caught and dropped, after the
        // UserBean and the Finder report have already gone out.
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
