package com.bralefen.pk

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralefen.h5plugin.bean.JSBridgeBean
import org.json.JSONObject

/**
 * 包装层：分发 H5 连麦相关需要原生展示的调用
 * - 缓存回调参数，确保原生 UI 返回后能通过 JSBridge 回传给 H5
 */
class MultiViewModel : ViewModel() {
    // 连麦弹窗相关
    val linkModeView = MutableLiveData<JSBridgeBean?>()
    val applyView = MutableLiveData<JSBridgeBean?>()
    val applyResult = MutableLiveData<JSBridgeBean?>()

    // 连麦邀请弹窗
    val micInvitationView = MutableLiveData<JSBridgeBean?>()
    val micInvitationResult = MutableLiveData<JSBridgeBean?>()

    val message = MutableLiveData<String?>()

    // 连麦模式切换（模式名）
    private val changeModeData = MutableLiveData<String?>()

    fun getChangeModeData(): MutableLiveData<String?> = changeModeData

    // 缓存原始 params 与 callback，便于原生回调时回传
    private val pendingBeans = mutableMapOf<String, JSBridgeBean?>()

    /**
     * Empty method names are ignored. Unknown methods build a bean but neither cache nor publish
     * it.
     */
    fun dispatchBridgeCall(method: String, callback: String, params: JSONObject?) {
        if (TextUtils.isEmpty(method)) return
        val bean = JSBridgeBean(method, callback, params)
        when (method) {
            "showLinkChangeModeView", "showLinkControlView" -> {
                // The bean is cached under the method name so a later native result can reuse its
                // callback; a repeat call for the same method replaces the earlier one.
                pendingBeans[method] = bean
                // setValue requires the main thread.
                linkModeView.setValue(bean)
            }
            "showLinkMicInvitationView" -> {
                pendingBeans["showLinkMicInvitationView"] = bean
                micInvitationView.setValue(bean)
            }
            "showLinkApplyView" -> {
                pendingBeans["showLinkApplyView"] = bean
                applyView.setValue(bean)
            }
            else -> {
            }
        }
    }

    /**
     * A group message from the room's H5 group is a bridge call: its command names the native view,
     * and the sending user's id stands in the callback slot.
     */
    fun handleGroupMessage(userId: String?, command: String?, data: JSONObject?) {
        dispatchBridgeCall(command ?: "", userId ?: "", data)
    }

    /**
     * 申请弹窗结果回传
     */
    fun onApplyResult(result: JSONObject?) {
        // Does nothing unless an apply view was dispatched first. The cached bean is not removed,
        // so a second result reuses the same bean.
        pendingBeans["showLinkApplyView"]?.let {
            it.result = result
            applyResult.setValue(it)
        }
    }

    /**
     * 连麦邀请弹窗结果回传
     */
    fun onMicInvitationResult(result: JSONObject?) {
        // Same rule as onApplyResult: no result is published before an invitation view has been
        // dispatched.
        pendingBeans["showLinkMicInvitationView"]?.let {
            it.result = result
            micInvitationResult.setValue(it)
        }
    }
}
