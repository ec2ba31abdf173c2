/*
 * Runs the member operation flow. setMemberInfo and setCallback must come before show, because
 * confirm and operate read the stored ids and callback. show lists the labels of the requested
 * types, a choice opens a CustomDialogNew confirmation worded by type, and its OK runs operate.
 * Type 5 goes through RemindRechargeUseCase and the others go out as a security POST to a club
 * path. Success is toasted and reported with onConfirm, while failures are only toasted.
 */
package com.bralefen.fansgroup.view

import android.app.AlertDialog
import android.content.Context
import com.bralefen.XpackConfig
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.fansgroup.member.RemindRechargeParams
import com.bralefen.fansgroup.member.RemindRechargeUseCase
import com.bralefen.fansgroup.member.service.RemindRechargeServiceImpl
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

/**
 * The operations on one fans-group member, as MemberOperationManager lists them (1 make colonel,
 * 2 remove from the group, 3 take the colonel title away, 5 remind to renew): the list, then a
 * confirmation, then the request. The callback hears onConfirm when the server agreed, onClose
 * when the confirmation was cancelled and onDismiss when the list was left without a choice.
 */
class FansDialogV2(private val context: Context) {

    /**
     * These ids are empty until setMemberInfo runs and are sent exactly as stored.
     */
    private var anchorId: String = ""
    private var groupId: String = ""
    private var memberUid: String = ""
    /**
     * Only changes the wording of the type-1 confirmation.
     */
    private var hasColonel = false
    private var callback: FansMemberCallbackV2? = null

    fun setMemberInfo(anchorId: String, groupId: String, memberUid: String, hasColonel: Boolean) {
        this.anchorId = anchorId
        this.groupId = groupId
        this.memberUid = memberUid
        this.hasColonel = hasColonel
    }

    fun setCallback(callback: FansMemberCallbackV2?) {
        this.callback = callback
    }

    fun show(types: List<Int>) {
        // Types without a label are dropped and the order is kept: [1, 4, 5] lists two items, and
        // choice 1 maps to type 5.
        val shown = types.filter { LABELS.containsKey(it) }
        if (shown.isEmpty()) return
        // The list dismisses after an item click as well, so this flag is set before that and
        // onDismiss is reported only when nothing was picked.
        var chosen = false
        AlertDialog.Builder(context)
            .setItems(shown.map { LABELS[it] }.toTypedArray()) { _, which ->
                chosen = true
                // which indexes the filtered list, not the original types.
                confirm(shown[which])
            }
            .setOnDismissListener { if (!chosen) callback?.onDismiss() }
            .show()
    }

    private fun confirm(type: Int) {
        val dialog = CustomDialogNew(context)
        dialog.setTitleText(LABELS[type])
        dialog.setContentText(
            when (type) {
                // The else branch below covers type 5, since only labelled types reach this point.
                1 -> if (hasColonel) "团内已有团长，确定让TA接任团长吗？" else "确定设TA为团长吗？"
                2 -> "确定将TA移出粉丝团吗？"
                3 -> "确定取消TA的团长身份吗？"
                else -> "确定提醒TA续费吗？"
            }
        )
        dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            // OK runs the operation and Cancel reports onClose; a failed request reports neither.
            override fun onCLickOk() {
                operate(type)
            }

            override fun onClickCancel() {
                callback?.onClose()
            }

            override fun Trigger(obj: Any?) {
            }
        })
        dialog.show()
    }

    private fun operate(type: Int) {
        // Reminding uses the use case instead of the club POST, and a null token is sent as an
        // empty string.
        if (type == 5) {
            RemindRechargeUseCase(RemindRechargeServiceImpl).execute(
                RemindRechargeParams(memberUid, UserUtilsLite.getUserToken() ?: "", anchorId)
            ) { result ->
                result.fold({ toast(it) }, {
                    // The success toast text comes from the use case's result.
                    ToastUtils.showToast(context, it.toast)
                    callback?.onConfirm()
                })
            }
            return
        }
        // Only type 3 reaches the else branch here.
        val path = when (type) {
            1 -> "/Club/setColonel"
            2 -> "/Club/removeMember"
            else -> "/Club/cancelColonel"
        }
        val request = SecurityPostJsonRequest(
            "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}$path?f=${XpackConfig.getChannel()}",
            object : JsonRequestListener {
                override fun onResponse(jsonObject: JSONObject?) {
                    val bean = parseBaseBean(jsonObject)
                    // Success needs a parsed envelope with errno 0. A missing errno parses as -1
                    // and counts as a failure.
                    if (bean != null && bean.errno == 0) {
                        ToastUtils.showToast(context, "操作成功")
                        callback?.onConfirm()
                    } else {
                        ToastUtils.showToast(context, bean?.errmsg ?: "操作失败，请稍后重试")
                    }
                }

                override fun onFailure(error: HttpError?, status: Int, desc: String?, jsonObject: JSONObject?) {
                    ToastUtils.showToast(context, if (desc.isNullOrEmpty()) "操作失败，请稍后重试" else desc)
                }
            })
        // The same four parameters go with every type.
        request.addSecurityPostParameter("token", UserUtilsLite.getUserToken())
        request.addSecurityPostParameter("anchor_uid", anchorId)
        request.addSecurityPostParameter("club_id", groupId)
        request.addSecurityPostParameter("member_uid", memberUid)
        HttpClient.addRequest(request)
    }

    private fun toast(failure: Failure) {
        // Only a MsgFailure with a non-empty message shows its own text; every other failure shows
        // the generic line.
        val message = (failure as? Failure.MsgFailure)?.msg
        ToastUtils.showToast(context, if (message.isNullOrEmpty()) "操作失败，请稍后重试" else message)
    }

    companion object {
        private val LABELS = mapOf(1 to "设为团长", 2 to "移出粉丝团", 3 to "取消团长", 5 to "提醒续费")

        /** The answer's envelope (errno, errmsg, data), or null without an answer. */
        @JvmStatic
        fun parseBaseBean(jsonObject: JSONObject?): BaseBean? {
            // Without a JSON object there is no envelope, and the caller treats that null as a
            // failure.
            jsonObject ?: return null
            val bean = BaseBean()
            // A missing errno defaults to -1 so it can never pass for success.
            bean.errno = jsonObject.optInt("errno", -1)
            bean.errmsg = jsonObject.optString("errmsg")
            bean.time = jsonObject.optLong("time")
            bean.data = jsonObject.optString("data")
            return bean
        }
    }
}
