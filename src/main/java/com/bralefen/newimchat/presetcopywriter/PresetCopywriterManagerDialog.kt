/*
 * Runs a dialog for managing a list of preset chat messages: a master on/off switch, a list whose
 * rows can be edited or deleted, and an inline editor for adding or changing an entry. Data comes
 * in through showWithData, which shows the dialog and then applies the switch flag and the list.
 * Saves, deletes and switch changes go through ImPresetCopywriterManager. Their results go to the
 * ImPresetCopywriterListener given to setListener, not back into the list here. The editingId
 * field decides whether a save adds or edits, and resetEditor clears it along with the editor.
 */
package com.bralefen.newimchat.presetcopywriter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.bean.PreMesData
import com.bralefen.bean.PreMesListData
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.main.ImChatView
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.lidroid.xutils.BaseBean
import com.qihoo.qchatkit.R

class PresetCopywriterManagerDialog(context: Context) : Dialog(context) {
    private var emptyView: TextView? = null
    private var adapter: PresetCopywriterAdapter? = null
    private var inputLayout: LinearLayout? = null // 展开的输入框
    private var contentInput: EditText? = null // 输入框
    private var switchView: ImageView? = null // 总开关
    private var presets: List<PreMesData>? = null
    /**
     * Guards the save button only: it is set after addPreset or editPreset has been called, and
     * cleared in both onResponse and onFailure. Delete and switch requests do not check it.
     */
    private var requesting = false
    private var listener: ImChatView.ImPresetCopywriterListener? = null
    private var deleteDialog: CustomDialogNew? = null
    // 编辑中的预设文案ID，为空则说明处于发表/添加状态
    private var editingId: String? = ""
    /**
     * Flipped at click time, flipped back in the switch request's onFailure, and overwritten by
     * applyData.
     */
    private var switchOn = true // true 功能打开
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, because the platform rejects feature
        // requests once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(com.kailintv.xiaotuailiao.R.layout.ao5)
        // onEdit sets editingId before opening the editor, so the next save is sent to editPreset
        // rather than addPreset.
        adapter = PresetCopywriterAdapter().apply {
            setListener(object : PresetCopywriterAdapter.Listener {
                override fun onEdit(data: PreMesData) {
                    editingId = data.mesId
                    showEditor(data.content) // 显示编辑框
                }

                override fun onDelete(id: String?) {
                    showDeleteDialog(id)
                }
            })
        }
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        emptyView = findViewById(com.kailintv.xiaotuailiao.R.id.e85)
        // 总开关
        switchView = findViewById<ImageView?>(com.kailintv.xiaotuailiao.R.id.e02)?.apply {
            setOnClickListener {
                EventAgentWrapper.onEvent(context, "all_preset_message")
                // The flag, the icon and the toast change before the server call. onFailure
                // restores the flag and the icon.
                if(switchOn){
                    switchOn = false  //已打开的情况下
                    switchView?.setImageResource(R.drawable.icon_toggle_off_bingbing)
                    ToastUtils.showToast(context, "功能关闭，预置文案已收起")
                }else{
                    switchOn = true  //未打开的情况下
                    switchView?.setImageResource(R.drawable.icon_toggle_on_bingbing)
                    ToastUtils.showToast(context, "功能开启，预置文案已展示")
                }
                // 更新开关状态
                ImPresetCopywriterManager.getInstance().updateSwitch(switchOn, object :
                    ModelRequestListener<BaseBean> {
                    override fun onAsyncResponse(response: BaseBean?) {

                    }

                    override fun onResponse(response: BaseBean?) {
                        // The switch call answers only with a BaseBean, so the list data is
                        // rebuilt from the current flag and the list last passed to setPresets.
                        // For example, turning the switch off with three presets loaded sends "N"
                        // together with those three entries.
                        val data = PreMesListData().apply {
                            preMesSwitch = if (isSwitchOn()) "Y" else "N"
                            preMes = presets
                        }
                        listener?.onPresetsLoaded(data)
                    }

                    override fun onFailure(error: HttpError?, errno: Int, message: String?, rspData: BaseBean?) {
                        // Inverting the flag undoes the flip made at click time. The toast shown
                        // at click time stays, and the server's errmsg is added only when present.
                        switchOn = !switchOn
                        switchView?.setImageResource(if (switchOn) R.drawable.icon_toggle_on_bingbing else R.drawable.icon_toggle_off_bingbing)
                        rspData?.errmsg?.let {
                            ToastUtils.showToast(context, it)
                        }
                    }

                })
            }
        }
        // 编辑预设文案的输入框
        inputLayout = findViewById(com.kailintv.xiaotuailiao.R.id.c43)
        contentInput = findViewById(com.bralefen.byteeffect.R.id.edit_content)
        val counterView = findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.ejm)
        // showEditor's setText also passes through this watcher, so the counter matches pre-filled
        // text as well as typing. For example, 37 characters show "37/100".
        contentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                counterView.text = "${s?.length ?: 0}/100"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // LengthFilter returns null when the input fits unchanged. It returns the cut-down text,
        // possibly empty, when it has to truncate, so the tip appears only on overflow. For
        // example, pasting 5 characters into 98 keeps 2 and shows the tip. Text set through
        // showEditor is cut at 100 the same way.
        contentInput?.filters = arrayOf(object :  InputFilter.LengthFilter(100){
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val content = super.filter(source, start, end, dest, dstart, dend)
                if(content != null){
                    ToastUtils.showTip(context, "最多设置100个字符")
                }
                return content
            }
        })
        // 取消预置文案的编辑
        findViewById<TextView>(com.bralefen.byteeffect.R.id.tv_cancel).apply {
            setOnClickListener {
                resetEditor()
            }
        }
        // 保存预置文案，包含发表和编辑
        findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.ehz).apply {
            setOnClickListener {
                // Trimming first means input made only of whitespace is rejected as empty.
                val content = contentInput?.text?.trim()?.toString() ?: ""
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, "输入内容不能为空")
                    return@setOnClickListener
                }
                // One callback object serves both add and edit.
                val listener = object : ModelRequestListener<PreMesListData> {
                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        message: String?,
                        rspData: PreMesListData?
                    ) {
                        requesting = false
                        rspData?.errmsg?.let {
                            ToastUtils.showToast(context, it)
                        }
                    }

                    override fun onResponse(response: PreMesListData?) {
                        requesting = false
                        ToastUtils.showToast(context, "保存成功")
                        resetEditor()
                        // Qualified because the local val named listener shadows the dialog's
                        // field.
                        this@PresetCopywriterManagerDialog.listener?.onPresetsUpdated(response)
                    }

                    override fun onAsyncResponse(response: PreMesListData?) {
                    }
                }
                // The checks run in this order: empty content, then network, then a request
                // already in flight. Each of them returns without touching the editor.
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "当前网络不给力~")
                    return@setOnClickListener
                }
                if (requesting) {
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(editingId)) {
                    // 添加新文案
                    ImPresetCopywriterManager.getInstance().addPreset(content, listener)
                } else {
                    // 编辑原文案
                    ImPresetCopywriterManager.getInstance().editPreset(editingId ?: "", content, listener)
                }
                requesting = true
            }
        }
        // 添加预设文案
        findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.e3p).apply {
            setOnClickListener {
                // Clearing the id here stops an edit that was opened earlier from being saved as
                // an edit after Add is pressed.
                editingId = ""
                showEditor("")
            }
        }
        window?.apply {
            // Padding is zeroed so that the sizes set below apply to the content edge to edge.
            decorView.setPadding(0, 0, 0, 0)
        }
        val lp = window?.attributes
        // In landscape the dialog is a full-height panel 374dp wide on the right. In portrait it
        // is a full-width panel 374dp high at the bottom, with a separate animation style for
        // each.
        if (DisplayUtils.isLandscape()) { // 是横屏状态
            lp?.apply {
                width = DisplayUtils.dip2px(374f)
                height = WindowManager.LayoutParams.MATCH_PARENT
                windowAnimations = com.kailintv.xiaotuailiao.R.style.ey
                gravity = Gravity.RIGHT
            }
        } else {
            lp?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = DisplayUtils.dip2px(374f)
                windowAnimations = com.kailintv.xiaotuailiao.R.style.ex
                gravity = Gravity.BOTTOM
            }
        }
        // The changed attributes take effect only when they are assigned back to the window.
        window?.attributes = lp
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onDetachedFromWindow() {
        // Resetting on detach means a dialog that is shown again opens in the list state, with no
        // editor open and no editingId left over.
        super.onDetachedFromWindow()
        // 重置编辑状态
        resetEditor()
    }

    fun resetAndDismiss() {
        resetEditor()
        dismiss()
    }

    /**
     * Views are looked up in onCreate, which runs during the first show(), so applyData must come
     * after show(). Data passed while the dialog is already showing is ignored, and only
     * setPresets can update it then.
     */
    fun showWithData(data: PreMesListData?) {
        if (!isShowing) {
            show()
            applyData(data)
        }
    }

    // 重置为非编辑状态
    private fun resetEditor() {
        editingId = ""
        inputLayout?.visibility = View.GONE
        switchView?.visibility = View.VISIBLE
        // Clearing the text fires the watcher, which sets the counter back to "0/100".
        contentInput?.text?.clear()
        Utils.hideSoftInput(context, contentInput)
    }

    /**
     * Does not touch editingId, so callers must set it first. A null content leaves the field
     * empty.
     */
    private fun showEditor(content: String?) {
        inputLayout?.visibility = View.VISIBLE
        switchView?.visibility = View.GONE
        contentInput?.setText(content)
    }

    fun setPresets(presets: List<PreMesData>?) {
        // Stored so that the switch response can send the current list with the new flag.
        this.presets = presets
        // 列表为空时显示空提示
        emptyView?.visibility = if (presets.isNullOrEmpty()) View.VISIBLE else View.GONE
        adapter?.setData(presets)
    }

    private fun applyData(data: PreMesListData?) {
        // Missing data or a missing flag counts as on. Any value other than exactly "Y", such as
        // "N" or "y", counts as off.
        val status = data?.preMesSwitch ?: "Y"
        if (status == "Y") {  //Y--->开启
            switchOn = true
            switchView?.setImageResource(R.drawable.icon_toggle_on_bingbing)
        } else {            //N---->关闭
            switchOn = false
            switchView?.setImageResource(R.drawable.icon_toggle_off_bingbing)
        }
        setPresets(data?.preMes)
    }

    fun isSwitchOn() = switchOn

    fun getListener(): ImChatView.ImPresetCopywriterListener? = listener

    fun setListener(listener: ImChatView.ImPresetCopywriterListener?) {
        this.listener = listener
    }

    /**
     * The confirm dialog is built once and reused. Its dismiss listener is replaced on every call,
     * so the OK button always deletes the id from the latest call.
     */
    fun showDeleteDialog(id: String?) {
        if (deleteDialog == null) {
            deleteDialog = CustomDialogNew(context).apply {
                setContent("确认删掉该条预置文案？")
            }
        }
        deleteDialog?.apply {
            setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun onClickCancel() {

                }

                override fun onCLickOk() {
                    // 删除接口
                    if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "当前网络不给力~")
                        return
                    }
                    // A null id is sent as "".
                    ImPresetCopywriterManager.getInstance().deletePreset(
                        id ?: "",
                        object : ModelRequestListener<PreMesListData> {
                            override fun onAsyncResponse(response: PreMesListData?) {

                            }

                            override fun onResponse(response: PreMesListData?) {
                                ToastUtils.showToast(this@PresetCopywriterManagerDialog.context, "删除成功")
                                this@PresetCopywriterManagerDialog.listener?.onPresetsUpdated(response)
                            }

                            override fun onFailure(
                                error: HttpError?,
                                errno: Int,
                                message: String?,
                                rspData: PreMesListData?
                            ) {
                                rspData?.errmsg?.let {
                                    ToastUtils.showToast(this@PresetCopywriterManagerDialog.context, it)
                                }
                            }

                        })
                }

                override fun Trigger(obj: Any?) {

                }
            })
        }
        deleteDialog?.show()
    }

    /**
     * The listener is copied into each holder when it is created, so setListener has to be called
     * before the RecyclerView creates any holders. onCreate does this by setting it inside apply,
     * before the adapter is attached.
     */
    class PresetCopywriterAdapter : RecyclerView.Adapter<PresetCopywriterAdapter.ViewHolder>() {
        private var presets: List<PreMesData>? = null
        private var listener: Listener? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.kailintv.xiaotuailiao.R.layout.zy, parent, false)
            return ViewHolder(view).apply {
                setListener(this@PresetCopywriterAdapter.listener)
            }
        }

        /**
         * A null list shows no rows.
         */
        override fun getItemCount(): Int = presets?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(presets?.get(position))
        }

        fun setListener(listener: Listener?) {
            this.listener = listener
        }

        fun setData(presets: List<PreMesData>?) {
            this.presets = presets
            // Replaces the list reference and redraws every row, with no per-item diff.
            notifyDataSetChanged()
        }

        interface Listener {
            fun onEdit(data: PreMesData)
            fun onDelete(id: String?)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var listener: Listener? = null
            // 内容
            var contentView: TextView? = null
                private set
            // 编辑
            var editView: TextView? = null
                private set
            // 删除
            var deleteView: TextView? = null
                private set
            /**
             * Looks up the row's content, edit and delete views once per holder, and bind reuses
             * them.
             */
            init {
                contentView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.e6w)
                editView = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.e81)
                deleteView = itemView.findViewById(R.id.tv_delete)
            }

            fun bind(data: PreMesData?) {
                // With null data the row's text and click handlers are left unchanged.
                data?.let {
                    contentView?.text = data.content
                    // Handlers are set again on each bind, so a recycled holder reports the item
                    // it currently shows.
                    editView?.setOnClickListener {
                        listener?.onEdit(data)
                    }
                    deleteView?.setOnClickListener {
                        listener?.onDelete(data.mesId)
                    }
                }
            }

            fun setListener(listener: Listener?) {
                this.listener = listener
            }
        }
    }
}
