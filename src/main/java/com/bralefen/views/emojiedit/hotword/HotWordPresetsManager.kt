/*
 * Keeps the preset phrase list for a live room and turns it into Hotword items for the host. Data
 * arrives three ways: loadPresets after refreshPresets, a PushPresetAuditBean push, or the
 * dialog's onPresetsLoaded. Each path ends in updatePresets, which stores the data, refreshes the
 * dialog if it is showing and hands the host a rebuilt hotword list. The companion builds GET
 * requests that all carry type 2. Loading is gated by the host's isFollowable, which is also
 * written to SettingConstants.debugEnabled, and reset clears that flag together with the data and
 * the dialog.
 */
package com.bralefen.views.emojiedit.hotword

import android.app.Activity

import com.engine.utils.JSONUtils
import com.bralefen.bean.PreMesListData
import com.bralefen.livespan.spankind.globle.SettingConstants
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.push.bean.PushPresetAuditBean
import com.bralefen.utils.StringUtils
import com.bralefen.views.emojiedit.hotword.settings.HotWordPresetsDialog

import java.util.Random

class HotWordPresetsManager private constructor() {

    companion object {
        @JvmStatic fun create(): HotWordPresetsManager {
            return HotWordPresetsManager()
        }

        /**
         * Adds a phrase with keyword sent as content. The reply goes only to the caller's listener
         * and never into presetsData.
         */
        fun requestPresets(keyword: String?, listener: ModelRequestListener<PreMesListData>?) {
            val request = ModelRequest(0, HttpConstant.ImPresetCopywriter.PRESET_ADD, listener)
            request.addGetParameter("content", keyword)
            request.addGetParameter("type", "2")
            HttpClient.addRequest(request)
        }

        /** 删除话术数据 */
        fun requestDeletePresets(mesId: String?, listener: ModelRequestListener<PreMesListData>?) {
            val request = ModelRequest(0, HttpConstant.ImPresetCopywriter.PRESET_DELETE, listener)
            request.addGetParameter("mesId", mesId)
            request.addGetParameter("type", "2")
            HttpClient.addRequest(request)
        }

        /** 编辑话术 */
        fun requestEditPresets(oldMId: String?, keyword: String?, listener: ModelRequestListener<PreMesListData>?) {
            val request = ModelRequest(0, HttpConstant.ImPresetCopywriter.PRESET_EDIT, listener)
            request.addGetParameter("oldMesId", oldMId)
            request.addGetParameter("content", keyword)
            request.addGetParameter("type", "2")
            HttpClient.addRequest(request)
        }

        /** 获取话术数据 */
        fun requestPresetList(listener: ModelRequestListener<PreMesListData>) {
            // The URL is built from an empty parameter map, and type is added afterwards as a GET
            // parameter.
            val request = ModelRequest(HttpUtils.buildUrl(HttpConstant.ImPresetCopywriter.PRESET_LIST, HashMap<String, String>()), listener)
            request.addGetParameter("type", "2")
            HttpClient.addRequest(request)
        }
    }

    private var presetsCallback: HotWordPresetsCallback? = null

    /** 话术面板 */
    private var presetsDialog: HotWordPresetsDialog? = null

    /** 话术面板监听 */
    private val presetsListener = object : HotWordPresetsDialog.PresetsCallback {
        override fun onPresetsLoaded(data: PreMesListData?) {
            updatePresets(data)
        }

        override fun getPresets(): PreMesListData? {
            return presetsData
        }
    }

    /** 话术数据 */
    var presetsData: PreMesListData? = null
        private set

    /**
     * 是否允许获取话术数据
     * @return Boolean 是否允许获取话术数据
     */
    fun isPresetsEnabled(): Boolean {
        // False when no host callback is set.
        return presetsCallback?.isFollowable() ?: false
    }

    /**
     * 处理push消息
     * @param message BasePushMessage?
     */
    fun handlePushMessage(message: BasePushMessage?) {
        // Other push types and a missing dataJSON are ignored; dataJSON is turned into a string
        // and parsed as PreMesListData.
        if (message !is PushPresetAuditBean) return
        val json = message.dataJSON ?: return
        val data = JSONUtils.fromJson(PreMesListData::class.java, "$json")
        updatePresets(data)
    }

    /**
     * 随机生成话术
     * @return String 话术内容
     */
    fun getRandomPreset(): String? {
        // Returns an empty string when there is no data or no items; otherwise it returns the
        // content of a uniformly chosen item, which may itself be null. Example: three items give
        // nextInt(3) in 0..2.
        val data = presetsData ?: return ""
        val list = data.preMes
        if (list.isNullOrEmpty()) return ""
        val length = list.size
        return list[Random().nextInt(length)].content
    }

    /**
     * 刷新数据
     */
    fun refreshPresets() {
        // The flag is recomputed on each refresh, so a host that is no longer followable turns it
        // off and nothing loads.
        SettingConstants.debugEnabled = isPresetsEnabled()
        if (SettingConstants.debugEnabled) loadPresets()
    }

    /**
     * 回收
     */
    fun reset() {
        // Dropping the dialog reference makes the next showPresetsDialog build a new dialog.
        SettingConstants.debugEnabled = false
        presetsData = null
        presetsDialog = null
    }

    /**
     * 释放
     */
    fun release() {

    }

    /**
     * 刷新数据
     */
    private fun loadPresets() {
        // Failures are ignored, so the previous presetsData stays.
        requestPresetList(object : ModelRequestListener<PreMesListData> {
            override fun onAsyncResponse(respone: PreMesListData?) {

            }

            override fun onResponse(data: PreMesListData?) {
                updatePresets(data)
            }

            override fun onFailure(e: HttpError?, errno: Int, errmsg: String?, extra: PreMesListData?) {

            }
        })
    }

    /**
     * 更新话术数据
     * @param data PreMesListData?
     */
    private fun updatePresets(data: PreMesListData?) {
        // Null data is stored too, and the host is then told with an empty list.
        presetsData = data
        //更新话术面板
        presetsDialog?.takeIf {
            it.isShowing
        }?.setPresets(data)
        //更新热词列表
        val hotwords = mutableListOf<Hotword>()
        data?.preMes?.let {
            it.forEach { item ->
                item ?: return@forEach
                val hotword = Hotword()
                hotword.word = item.content
                // The label is the content passed through StringUtils.ellipsize with limit 8,
                // while word keeps the full text that a tap sends.
                hotword.displayWord = StringUtils.ellipsize(item.content, 8, true)
                hotwords.add(hotword)
            }
        }
        presetsCallback?.onPresetsUpdated(hotwords)
    }

    /** 设置话术面板请求的回调 */
    fun setPresetsCallback(callback: HotWordPresetsCallback?) {
        this.presetsCallback = callback
    }

    /** 显示微话术面板 */
    fun showPresetsDialog(activity: Activity?) {
        activity?.let {
            // The dialog is created once and reused, and its callback is attached only at
            // creation.
            if (presetsDialog == null) {
                presetsDialog = HotWordPresetsDialog.create(it)
                presetsDialog?.setPresetsCallback(presetsListener)
            }
            presetsDialog?.show()
        }
    }

    interface HotWordPresetsCallback {
        fun isFollowable(): Boolean
        fun onPresetsUpdated(hotwords: List<Hotword>?)
    }
}
