/*
 * Bottom dialog listing the preset hot words, with an add entry always at the top. The host
 * supplies the list through PresetsCallback.getPresets each time the dialog attaches. Row taps
 * from the adapter open one reused HotWordPresetEditDialog, or a confirmation dialog before a
 * delete. The editor's confirm is routed either to an add request or to an update request. Each
 * request goes through HotWordPresetsManager, and each successful response passes the returned
 * list back to the host through onPresetsLoaded. Failures show the server message, or a generic
 * string if that message is empty.
 */
package com.bralefen.views.emojiedit.hotword.settings

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.PreMesListData
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.emojiedit.hotword.HotWordPresetsManager
import com.bralefen.views.emojiedit.hotword.settings.adapter.HotWordPresetAdapter
import com.bralefen.views.emojiedit.hotword.settings.bean.HotWordPresetBean
import com.bralefen.views.recyclerview.GridItemDecoration
import com.kailintv.xiaotuailiao.R

/**
 * 显示预设热词
 */
class HotWordPresetsDialog : BottomShowDialog {
    /**
     * Kept because both the editor and the delete confirmation are built from the activity.
     */
    private val activity: Activity
    private var recyclerView: RecyclerView? = null
    private var adapter: HotWordPresetAdapter? = null
    /**
     * Created on first use and then reused for every add and every edit.
     */
    private var editDialog: HotWordPresetEditDialog? = null
    private var presetsCallback: PresetsCallback? = null

    companion object {
        fun create(activity: Activity): HotWordPresetsDialog {
            return HotWordPresetsDialog(activity)
        }
    }

    private constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return R.layout.o1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.bbf)?.setOnClickListener(this)
        recyclerView = findViewById(R.id.dcf)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(GridItemDecoration(0, 0, 0, 0))
        // settingsAdapterCallback is a property initialized at construction, so it already exists
        // when it is handed to the adapter here.
        adapter = HotWordPresetAdapter()
        adapter?.callback = settingsAdapterCallback
        recyclerView?.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-reads the host's list on every show, so a dialog reused after dismiss shows current
        // data.
        setPresets(presetsCallback?.getPresets())
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id ?: return) {
            R.id.bbf -> {
                //close
                dismiss()
            }
        }
    }

    private fun showEditDialog(preset: HotWordPresetBean?) {
        if (editDialog == null) {
            editDialog = HotWordPresetEditDialog.create(activity)
            editDialog?.setEditCallback(presetEditCallback)
        }
        // Must be set before show, because the editor binds its preset in onAttachedToWindow.
        editDialog?.setPreset(preset)
        editDialog?.show()
    }

    private fun dismissEditor() {
        Utils.dismissDialog(editDialog)
    }

    /**
     * Sends the new content through HotWordPresetsManager.requestPresets. The response is treated
     * as the updated list.
     */
    private fun requestAddPreset(content: String?) {
        val callback = object : ModelRequestListener<PreMesListData> {
            override fun onResponse(requestObject: PreMesListData?) {
                // The returned list goes to the host. This dialog's rows change only when
                // setPresets is called or when the dialog attaches again.
                presetsCallback?.onPresetsLoaded(requestObject)
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bvz))
                dismissEditor()
            }

            override fun onAsyncResponse(bean: PreMesListData?) {}

            // On failure the editor stays open with its text, so the user can retry.
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, requestObject: PreMesListData?) {
                val toastMsg = if (TextUtils.isEmpty(msg)) StringUtils.getString(com.qihoo.qchatkit.R.string.request_failed) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), toastMsg)
            }
        }
        HotWordPresetsManager.requestPresets(content, callback)
    }

    /**
     * The bean's mesId identifies the row to delete. It is null if the bean carries no preset.
     */
    private fun requestDeletePreset(preset: HotWordPresetBean?) {
        if (preset == null) return
        val callback = object : ModelRequestListener<PreMesListData> {
            override fun onAsyncResponse(bean: PreMesListData?) {}

            override fun onResponse(requestObject: PreMesListData?) {
                presetsCallback?.onPresetsLoaded(requestObject)
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, requestObject: PreMesListData?) {
                val errorMsg = if (TextUtils.isEmpty(msg)) StringUtils.getString(com.qihoo.qchatkit.R.string.request_failed) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), errorMsg)
            }
        }
        HotWordPresetsManager.requestDeletePresets(preset.preset?.mesId, callback)
    }

    private fun requestUpdatePreset(content: String?, preset: HotWordPresetBean?) {
        if (preset == null) return
        // Editor content is already trimmed, so an old value of "hi" against typed " hi " counts
        // as unchanged and sends no request. Two null values also count as equal.
        val previousContent = preset.preset?.content
        // 内容不改变直接关闭弹框
        if (TextUtils.equals(content, previousContent)) {
            dismissEditor()
            return
        }
        val callback = object : ModelRequestListener<PreMesListData> {
            override fun onAsyncResponse(bean: PreMesListData?) {}

            override fun onResponse(requestObject: PreMesListData?) {
                presetsCallback?.onPresetsLoaded(requestObject)
                dismissEditor()
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, requestObject: PreMesListData?) {
                val errorMsg = if (TextUtils.isEmpty(msg)) StringUtils.getString(com.qihoo.qchatkit.R.string.request_failed) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), errorMsg)
            }
        }
        // Success closes the editor and passes the new list to the host. Failure only shows a
        // toast.
        HotWordPresetsManager.requestEditPresets(preset.preset?.mesId, content, callback)
    }

    fun setPresetsCallback(callback: PresetsCallback?) {
        presetsCallback = callback
    }

    fun getPresetsCallback(): PresetsCallback? {
        return presetsCallback
    }

    /**
     * Builds the rows with the add entry always first. Data with 3 messages gives 4 rows, and null
     * or empty data gives only the add row.
     */
    fun setPresets(data: PreMesListData?) {
        val presets = ArrayList<HotWordPresetBean>()
        val addBean = HotWordPresetBean()
        addBean.isAdd = true
        presets.add(addBean)
        if (data == null || data.preMes.isNullOrEmpty()) {
            adapter?.setData(presets)
            return
        }
        data.preMes?.forEach {
            val preset = HotWordPresetBean()
            preset.preset = it
            presets.add(preset)
        }
        adapter?.setData(presets)
    }

    /**
     * Routes confirm by the bean the editor was shown with. The add entry logs an event and posts
     * a new preset, and any other bean updates its message. A null bean is ignored.
     */
    private val presetEditCallback = object : HotWordPresetEditDialog.EditCallback {
        override fun onConfirm(content: String?, preset: HotWordPresetBean?) {
            if (preset == null) return
            when (preset.isAdd) {
                true -> {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_addpreservation")
                    requestAddPreset(content)
                }
                false -> requestUpdatePreset(content, preset)
            }
        }
    }

    private val settingsAdapterCallback: HotWordPresetAdapter.HotWordPresetsCallback = object : HotWordPresetAdapter.HotWordPresetsCallback {
        // Add and edit open the same editor. The bean's isAdd flag decides which request is sent
        // later, in presetEditCallback.
        override fun onAdd(preset: HotWordPresetBean?) {
            showEditDialog(preset)
        }

        override fun onEdit(preset: HotWordPresetBean?) {
            showEditDialog(preset)
        }

        // Deletion waits for the OK button of a confirmation dialog, and cancel does nothing.
        override fun onDelete(preset: HotWordPresetBean?) {
            val listener: CustomDialogNew.DismissListener = object : CustomDialogNew.DismissListener() {
                override fun Trigger(`object`: Any?) {
                }

                override fun onClickCancel() {
                }

                override fun onCLickOk() {
                    requestDeletePreset(preset)
                }
            }
            val builder = TipDialogBuilder.newBuilder(activity)
            builder.setTitle(StringUtils.getString(R.string.bw2))
            builder.setContent("")
            builder.setPositiveText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_sure))
            builder.setNegativeText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_cancel))
            builder.setListener(listener)
            builder.build().show()
        }

    }

    /**
     * Implemented by the host. getPresets supplies the list shown on attach, and onPresetsLoaded
     * receives the list returned after each successful add, edit or delete.
     */
    interface PresetsCallback {
        fun getPresets(): PreMesListData?
        fun onPresetsLoaded(data: PreMesListData?)
    }
}
