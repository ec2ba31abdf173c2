/*
 * Builds the list of live-mode choices for a preview screen from a PreviewLiveH5Bean on a
 * background coroutine, and publishes it through selectInfos. Video and audio entries are created
 * in the order that modeList names them. AR entries come from VirtualLiveManager and are filtered
 * by the bean's disabled list. All AR entries are placed after the other entries. When the bean's
 * mode is "ar", one AR entry is marked selected, and VirtualLiveRoleManager's selected role id is
 * overwritten if no entry matched it.
 */
package com.bralefen.pk.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralefen.pk.bean.PreviewLiveH5Bean
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo
import com.bralefen.virtuallive.manager.VirtualLiveManager
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager
import com.kailintv.xiaotuailiao.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreviewLinkViewModel : ViewModel() {

    /**
     * Written with postValue from the coroutine, so observers get the finished list on the main
     * thread.
     */
    private val selectInfos = MutableLiveData<List<VirtualLiveSelectInfo>>()
    private val selectedPosition = MutableLiveData<Int>()

    fun getSelectedPosition() = selectedPosition

    fun getSelectInfos() = selectInfos

    fun initData(data: PreviewLiveH5Bean) {
        // The work runs in GlobalScope, so it is not cancelled with the ViewModel; its only output
        // is the postValue at the end.
        GlobalScope.launch {
            val infoList = arrayListOf<VirtualLiveSelectInfo>()
            // AR entries are held apart so they always follow the video and audio entries; for
            // example, modeList ["ar", "video"] yields the video entry first, then the AR entries.
            val arList = arrayListOf<VirtualLiveSelectInfo>()
            // A null modeList leaves both lists empty, and an empty list is still posted.
            data.modeList?.let { modeList ->
                modeList.forEach {
                    when (it) {
                        "ar" -> {
                            // A null disabled list enables both AR sources; otherwise each source
                            // is skipped only if its key is listed.
                            if (data.disabled == null || data.disabled?.contains("my_ar") == false) {
                                //我的AR
                                VirtualLiveManager.getMyArList()?.let { list ->
                                    arList.addAll(list)
                                }
                            }
                            if (data.disabled == null || data.disabled?.contains("public_ar") == false) {
                                //公共AR
                                VirtualLiveManager.getPublicArList()?.let { list ->
                                    arList.addAll(list)
                                }
                            }
                        }
                        "video" -> {
                            // Types 0 and 1 mark video and audio; type 2 marks an AR role, as
                            // checked below.
                            infoList.add(VirtualLiveSelectInfo().apply {
                                type = 0
                                iconRes = R.drawable.bu5
                                if (TextUtils.equals(data.mode, "video")) {
                                    selected = true
                                }
                                // The label depends only on isLink.
                                name = if (data.isLink) "视频连线" else "视频直播"
                            })
                        }
                        "audio" -> {
                            infoList.add(VirtualLiveSelectInfo().apply {
                                type = 1
                                iconRes = R.drawable.bu6
                                if (TextUtils.equals(data.mode, "audio")) {
                                    selected = true
                                }
                                name = if (data.isLink) "语音连线" else "语音直播"
                            })
                        }
                    }
                }
            }

            if (TextUtils.equals(data.mode, "ar")) {//AR 设置默认选项
                //1.如果角色存在,设置角色可选中
                //2.不存在,选择第一个
                var isExist = false
                val characterId = VirtualLiveRoleManager.getSelectedRoleId()
                // Every type-2 entry whose roleId matches is selected, so a role present in both
                // AR lists is selected twice.
                arList.forEach {
                    if (it.type == 2 && it.roleId == characterId) {
                        isExist = true
                        it.selected = true
                    }
                }
                // Fallback: the first AR entry is selected and its roleId is stored; for example,
                // stored id 5 with entries [8, 9] makes 8 both selected and stored.
                if (!isExist && arList.isNotEmpty()) {
                    VirtualLiveRoleManager.setSelectedRoleId(arList[0].roleId)
                    arList[0].selected = true
                }
            }
            infoList.addAll(arList)
            selectInfos.postValue(infoList)
        }
    }
}
