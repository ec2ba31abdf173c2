/*
 * Turns a virtual-live mode choice into an apply request and passes it to the group's view model.
 * Index 0 gives video, 1 audio and 2 ar, with the selected role under mode_setting when its id is
 * non-negative. Other indexes send an empty object.
 */
package com.bralefen.pk

import com.bralefen.pk.dialog.OnVirtualLiveSelectListener
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager
import org.json.JSONObject

class MultiPkGroupPreviewLiveSelectListener(private val multiPkGroup: MultiPkGroup): OnVirtualLiveSelectListener {
    override fun onLiveSelected(index: Int) {
        val data = JSONObject()
        when(index){
            0 -> data.put("mode","video")
            1 -> data.put("mode","audio")
            // Unlike the invitation callback, no resource or version check happens and no status
            // field is added.
            2 -> {
                data.put("mode","ar")
                val roleId = VirtualLiveRoleManager.getSelectedRoleId()
                if (roleId >= 0) {
                    val role = JSONObject()
                    role.put("role_id",roleId)
                    val modeSetting = JSONObject()
                    modeSetting.put("ar", role)
                    data.put("mode_setting", modeSetting)
                }
            }
        }
        multiPkGroup.getViewModel()?.onApplyResult(data)
    }

    override fun onCancel() {
    }

}
