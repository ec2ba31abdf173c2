package com.bralefen.fansgroup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.main.ImChatDialog
import com.bralefen.payment.PaymentActivity
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.lidroid.xutils.BaseBean

/**
 * The app's side of FansGroupInterface, which the application hands to InjectHelper at start: the
 * signed-in user as the anchor of their own group, the personal page, following, the recharge
 * page, the fans group's chat and the anchor's fans-group page.
 */
class FansGroupInterfaceImpl : FansGroupInterface {

    override fun getAnchorId(): String? = UserUtilsLite.getUserId()

    override fun jumpToMember(context: Context, uid: String) {
        ActivityJumpUtils.jumpPersonal(context, uid)
    }

    override fun follow(listener: FollowHelperV2.OnFollowCompleted?, uid: String, page: String?, from: String?) {
        UserNetHelper.followUserWithSource(uid, page, from ?: "", object : ModelRequestListener<BaseBean> {
            override fun onResponse(response: BaseBean?) {
                listener?.onFollowCompleted(UserBean(3).also { it.mUserId = uid })
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                listener?.onFollowCompleted(UserBean(3).also { it.mUserId = uid; it.errno = errno; it.errmsg = msg })
            }
        })
    }

    override fun requestPayment(context: Context) {
        startRecharge(context)
    }

    override fun startRecharge(context: Context) {
        val intent = Intent(context, PaymentActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The group chat as a dialog over the page; the one shown before (d) closes first. */
    override fun createDialog(d: Dialog?, a: FragmentActivity, s: Long, g: String, n: Int, r: Int, cancel: Boolean): Dialog {
        if (d != null && d.isShowing) d.dismiss()
        val dialog = ImChatDialog.openChatDialog(s, a, n, 2)
        dialog.setCanceledOnTouchOutside(cancel)
        return dialog
    }

    override fun openGroupChat(c: Context, s: Long) {
        ImChatDialog.openChatDialog(s, c, 0, 2)
    }

    override fun openFansGroupChat(uid: String?, context: Context, index: Int) {
        if (context is FragmentActivity && uid != null) {
            FansGroupDialogFragment.showFansGroupWithIndex(context, uid, index)
        }
    }

    /** Nothing in the app asks for it: a page's tab is chosen as it opens (showFansGroupWithIndex). */
    override fun selectTab(index: Int) {
    }
}
