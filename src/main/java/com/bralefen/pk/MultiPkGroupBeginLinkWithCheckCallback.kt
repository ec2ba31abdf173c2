/*
 * Permission callback that, once permission is granted, marks the shared invitation JSON as
 * accepted and records the chosen media mode, then hands that JSON to the group's view model as
 * the mic-invitation result. Index 0 gives video and 1 gives audio. Index 2 gives the virtual "ar"
 * mode, which is sent only when the checks below pass. Any other index forwards the data
 * unchanged.
 */
package com.bralefen.pk

import com.bralefen.base.permission.PermissionManager
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager
import com.bralefen.virtualpreload.VirtualGlobal
import org.json.JSONObject

/**
 * The data object is written in place, so the caller's JSON carries the added status and mode
 * fields after onSuccess.
 */
class MultiPkGroupBeginLinkWithCheckCallback(private val modeIndex:Int,
                                                  private val data:JSONObject,
                                                  private val multiPkGroup: MultiPkGroup): PermissionManager.PermissionRequstCallBack() {
    override fun onFail() {

    }

    override fun onSuccess() {
        when(modeIndex){
            0 -> {
                data.put("status", 1)
                data.put("mode","video")
            }
            1 -> {
                data.put("status", 1)
                data.put("mode","audio")
            }
            2 -> {
                // Either check returns after showing a toast, before status is set and before the
                // view model is called, so no invitation result is sent for that attempt.
                if(VirtualGlobal.getUnLoadPriorityCounts() > 0){
                    ToastUtils.showToast(AppEnvLite.getContext(),"虚拟资源未下载完成，虚拟效果无法正常展示")
                    return
                }
                if(VirtualGlobal.getMaxPriorityVersion() > 1){
                    ToastUtils.showToast(AppEnvLite.getContext(),"请升级新版本。")
                    return
                }
                data.put("status", 1)
                data.put("mode","ar")
                val roleId = VirtualLiveRoleManager.getSelectedRoleId()
                // A negative id such as -1 means no role is selected, so mode_setting is left out
                // and only status and mode are sent.
                if (roleId >= 0) {
                    val role = JSONObject()
                    role.put("role_id",roleId)
                    val modeSetting = JSONObject()
                    modeSetting.put("ar", role)
                    data.put("mode_setting", modeSetting)
                }
            }
        }
        multiPkGroup.getViewModel()?.onMicInvitationResult(data)
    }

}
