/*
 * Shows a live room's program list together with an inline form for adding or updating a program,
 * whose price is picked from four preset amounts or typed as a custom amount. Each list comes from
 * ProgramManager.getProgramList and goes through showPrograms into ProgramListAdapter, and
 * programListener is told after each reload. A row's edit button routes through Listener.onEdit to
 * showEditForm, and its delete button runs a confirm dialog, a server delete, then a reload. The
 * confirm button's text, "确定" or "更新", decides whether the form adds or updates, and programId
 * carries the item being updated. The liveId given to setLiveId is sent with every add, update and
 * delete.
 */
package com.bralefen.live.pannel.program

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.GlobalFunctionsLite
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.HttpParseBean
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

class ProgramListPanelView: RelativeLayout {
    private var adapter: ProgramListAdapter? = null
    private var emptyView: TextView? = null
    var editLayout: RelativeLayout? = null
        private set
    var nameInput: EditText? = null
        private set
    var remarksInput: EditText? = null
        private set
    var amountContainer: LinearLayout? = null
        private set
    private var price1View: TextView? = null
    private var price2View: TextView? = null
    private var price3View: TextView? = null
    private var price4View: TextView? = null
    var customAmountInput: EditText? = null
        private set
    private var cancelButton: TextView? = null
    var confirmButton: TextView? = null
        private set
    /**
     * Id of the item loaded by showEditForm; sent with an update and set back to "" when the
     * update answers, whether it succeeds or fails.
     */
    private var programId: String? = null
    /**
     * Preset amounts in slot order price1 to price4, appended by setDefaultDouSelected;
     * showEditForm looks up an item's amount here to find which preset child to select.
     */
    private val amounts: ArrayList<Int> = ArrayList()
    var programListener: ProgramListener? = null
        private set
    /**
     * Starts as "" until setLiveId is called; it is passed to add and update, and a copy of it
     * goes to the adapter for delete.
     */
    private var liveId: String? = ""

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflates with attachToRoot true, so every findViewById below searches inside this panel.
        LayoutInflater.from(this.context).inflate(R.layout.ap5, this, true)
        setPadding(0, DisplayUtils.dpToPx(10f), 0, 0)
        adapter = ProgramListAdapter().apply {
            setListener(object : Listener {
                override fun onDeleteProgram(programId: String?) {
                    // After a row's server delete succeeds, the whole list is fetched again;
                    // onAsyncResponse and onFailure do nothing, so a failed reload leaves the old
                    // rows on screen.
                    ProgramManager.getInstance().getProgramList(object : ModelRequestListener<ProgramData> {
                        override fun onResponse(data: ProgramData?) {
                            programListener?.onProgramsLoaded(data)
                            showPrograms(data?.list)
                        }

                        override fun onAsyncResponse(data: ProgramData?) {
                        }

                        override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: ProgramData?) {
                        }
                    })
                }

                override fun onEdit(item: ProgramItem?) {
                    showEditForm(item)
                }

            })
        }
        findViewById<RecyclerView>(com.qihoo.qchatkit.R.id.rv).run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = this@ProgramListPanelView.adapter
        }
        //空view
        emptyView = findViewById(R.id.e85)
        //表演项目编辑view
        editLayout = findViewById(R.id.d_p)
        nameInput = findViewById(R.id.ag1)
        remarksInput = findViewById(R.id.ag2)
        amountContainer = findViewById(R.id.c5b)
        price1View = findViewById(R.id.e2y)
        price2View = findViewById(R.id.e2w)
        price3View = findViewById(R.id.e2v)
        price4View = findViewById(R.id.e2x)
        customAmountInput = findViewById(R.id.ag0)
        cancelButton = findViewById(R.id.e82)
        confirmButton = findViewById(R.id.e83)
        confirmButton?.isSelected = true

        //金额设置
        setDefaultDouSelected()
        price1View?.setOnClickListener {
            // Each preset click first calls requestFocus on the panel, then clearSelection empties
            // and unselects the custom input, so at most one amount source stays selected.
            requestFocus()
            clearSelection()
            price1View?.isSelected = true
        }
        price2View?.setOnClickListener {
            requestFocus()
            clearSelection()
            price2View?.isSelected = true
        }
        price3View?.setOnClickListener {
            requestFocus()
            clearSelection()
            price3View?.isSelected = true
        }
        price4View?.setOnClickListener {
            requestFocus()
            clearSelection()
            price4View?.isSelected = true
        }
        // Selecting the custom input only deselects the presets and keeps whatever digits are
        // already typed, unlike clearSelection.
        customAmountInput?.setOnClickListener {
            deselectPrices()
            customAmountInput?.isSelected = true
        }
        // Focus arriving by keyboard or tap gets the same selection handling as a click.
        customAmountInput?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
                deselectPrices()
                customAmountInput?.isSelected = true
            }
        }

        //输入框文字限制
        nameInput?.filters = arrayOf(object: InputFilter.LengthFilter(10) {
            // A space typed at position 0 is dropped, so the name cannot start with a space.
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                if(dstart == 0 && source != null && source == " ") {//首字母输入空格
                    return ""
                }
               // LengthFilter returns null when the edit fits in 10 characters; otherwise it
               // returns the part that fits, which is used after the toast, so a paste of 15
               // characters into an empty field keeps the first 10.
               if(super.filter(source, start, end, dest, dstart, dend) != null) {
                   ToastUtils.showToast(context, "表演项目字数应在1-10个字之间")
                   return super.filter(source, start, end, dest, dstart, dend)
               }
                return null
            }
        })
        remarksInput?.filters = arrayOf(object: InputFilter.LengthFilter(20) {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // Same rule as the name field but with a 20 character limit and no leading space
                // check.
                if(super.filter(source, start, end, dest, dstart, dend) != null) {
                    ToastUtils.showToast(context, "备注信息字数最大为20个字")
                    return super.filter(source, start, end, dest, dstart, dend)
                }
                return null
            }
        })
        customAmountInput?.filters = arrayOf(object : InputFilter.LengthFilter(6) {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // Typing "0" at the start is refused outright.
                if(dstart == 0 && source == "0") {//首位是0
                    return ""
                }
                // Builds the text the field would hold after this edit: the old text before
                // dstart, the new source, then the old text after dend.
                val sb = StringBuilder()
                sb.append(dest.toString().substring(0, dstart))
                sb.append(source.toString())
                sb.append(dest.toString().substring(dend, dest.toString().length))
                // Returning the replaced span unchanged cancels the edit; for example, deleting
                // the "1" of "100" would give "00", so "1" is handed back and the field stays
                // "100".
                if(sb.startsWith("0")) {//结果首位是0，保持原样
                    return dest?.subSequence(dstart, dend) ?: ""
                }
                // For example, "12" plus "3" gives "123", which is digits only and at most 100000,
                // so LengthFilter(6) returns null and the edit is kept; "10000" plus "1" gives
                // 100001 and falls through to the toast.
                if(TextUtils.isDigitsOnly(sb)) {//全是数字
                    if(!TextUtils.isEmpty(sb.trim())) {//输入框不为空
                        val count = sb.toString().toInt()
                        if (count <= 100000) {//0~100000
                            return super.filter(source, start, end, dest, dstart, dend)
                        }
                    } else {//输入框为空
                        // A result that is empty, such as deleting the last digit, is allowed
                        // through.
                        return super.filter(source, start, end, dest, dstart, dend)
                    }
                }
                ToastUtils.showToast(context, "自定义金额应在1-100000豆之间")
                // Returning "" discards the input for any non-digit or out of range result.
                return ""
            }
        })
        // Cancel hides the form and resets all amount selection, including custom text, without
        // touching programId.
        cancelButton?.setOnClickListener {
            clearSelection()
            editLayout?.visibility = View.GONE
            requestFocus()
            Utils.hideSoftInput(it.context, nameInput)
        }
        confirmButton?.setOnClickListener {
            // The custom input's text is the fallback; a selected preset child in amountContainer
            // takes priority over it.
            var countText: CharSequence = customAmountInput?.text ?: ""
            val childCount = amountContainer?.childCount ?: 0
            // Scans amountContainer's children in order and takes the text of the first selected
            // one as the amount, treating that child as a TextView.
            for (i in 0..childCount) {
                val child = amountContainer?.getChildAt(i)
                if(child != null &&child.isSelected) {
                    countText = (child as TextView).text ?: ""
                    break
                }
            }
            // Reached when no preset is selected and the custom field is empty.
            if(TextUtils.isEmpty(countText)) {
                ToastUtils.showToast(context, "自定义金额应在1-100000豆之间")
                return@setOnClickListener
            }
            // The name is trimmed before the empty check, so a name of only spaces is refused and
            // the field is cleared.
            val pname = nameInput?.text?.trim()?.toString() ?: ""
            if(TextUtils.isEmpty(pname)) {
                ToastUtils.showToast(context, "表演项目字数应在1-10个字之间")
                nameInput?.setText("")
                nameInput?.requestFocus()
                return@setOnClickListener
            }
            val item = ProgramItem().apply {
                programName = pname
                programRemarks = remarksInput?.text?.toString() ?: ""
                // countText has passed the empty check and comes from either a preset label or the
                // digit-only custom field.
                amount = countText.toString().toInt()
            }
            //根据 按钮上的文字判断是 更新还是添加
            if("更新" == confirmButton?.text) {
                // The update carries the id saved by showEditForm.
                item.programId = programId
                ProgramManager.getInstance().updateProgram(item, liveId, object : JsonRequestListener {
                    override fun onResponse(json: JSONObject?) {
                        // The id is cleared first, then the list is reloaded so the edited row
                        // shows its new values.
                        programId = ""
                        HttpParseBean.parseBaseBean(json.toString(), ProgramItem::class.java)
                        ProgramManager.getInstance().getProgramList(object : ModelRequestListener<ProgramData> {
                            override fun onResponse(data: ProgramData?) {
                                programListener?.onProgramsLoaded(data)
                                showPrograms(data?.list)
                            }

                            override fun onAsyncResponse(data: ProgramData?) {
                            }

                            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: ProgramData?) {
                            }
                        })
                    }

                    override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                        programId = ""
                        ToastUtils.showMessage(context, msg)
                    }

                })
            } else if("确定" == confirmButton?.text) {
                // A new item is sent without an id.
                ProgramManager.getInstance().addProgram(item, liveId, object : JsonRequestListener {
                    override fun onResponse(json: JSONObject?) {
                        // The list is reloaded only when the add response carries a JSON body.
                        if (json != null) {
                            ProgramManager.getInstance().getProgramList(object : ModelRequestListener<ProgramData> {
                                override fun onResponse(data: ProgramData?) {
                                    programListener?.onProgramsLoaded(data)
                                    showPrograms(data?.list)
                                }

                                override fun onAsyncResponse(data: ProgramData?) {
                                }

                                override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: ProgramData?) {
                                }
                            })
                        }
                    }

                    override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                        ToastUtils.showMessage(context, msg)
                    }
                })
            }
            // The form closes straight after the request is sent, without waiting for the result;
            // errors appear later only as a toast.
            requestFocus()
            Utils.hideSoftInput(it.context, nameInput)
            clearSelection()
            editLayout?.visibility = View.GONE
        }
        //新增项目（编辑view的显示）
        findViewById<FrameLayout>(R.id.arr).setOnClickListener {
            // Opens an empty form in add mode; programId is not cleared here, and "确定" makes the
            // confirm handler take the add branch.
            nameInput?.setText("")
            remarksInput?.setText("")
            confirmButton?.text = "确定"
            editLayout?.visibility = View.VISIBLE
            // Re-applies the preset labels and default selection from preferences, which also
            // appends another four values to amounts.
            setDefaultDouSelected()
        }

        // Clears the id left over from setup so the panel starts with no item under edit.
        programId = ""
    }

    private fun setDefaultDouSelected() {
        // Reads the saved price list from preferences; when it parses to null, amount is 0 and all
        // four defaults are used.
        val prices = JSONUtils.fromJson(PreferenceManager.getProgramPriceJson(), object : TypeToken<List<ProgramPrice>>() {}.type) as List<ProgramPrice>?
        val amount = prices?.size ?: 0
        // Example: with two saved prices [10 unselected, 20 selected], the labels become 10, 20,
        // 1000 and 5000, only price2 is selected, and amounts gets 10, 20, 1000, 5000 in that
        // order.
        price1View?.run {
            text = if (amount > 0) {
                amounts.add(prices!![0].amount)
                price1View?.isSelected = prices[0].selected == 1
                prices[0].amount.toString()
            } else {
                amounts.add(50)
                // With no saved prices the first slot, 50, becomes the default choice.
                price1View?.isSelected = true
                "50"
            }
        }
        price2View?.run {
            text = if(amount > 1) {
                amounts.add(prices!![1].amount)
                price2View?.isSelected = prices[1].selected == 1
                prices[1].amount.toString()
            } else {
                amounts.add(100)
                "100"
            }
        }
        price3View?.run {
            text = if(amount > 2) {
                amounts.add(prices!![2].amount)
                price3View?.isSelected = prices[2].selected == 1
                prices[2].amount.toString()
            } else {
                amounts.add(1000)
                "1000"
            }
        }
        price4View?.run {
            text = if(amount > 3) {
                amounts.add(prices!![3].amount)
                price4View?.isSelected = prices[3].selected == 1
                prices[3].amount.toString()
            } else {
                amounts.add(5000)
                "5000"
            }
        }
    }

    /**
     * Resets every amount choice and also empties the custom field.
     */
    private fun clearSelection() {
        price1View?.isSelected = false
        price2View?.isSelected = false
        price3View?.isSelected = false
        price4View?.isSelected = false
        customAmountInput?.run {
            isSelected = false
            setText("")
        }
    }
    /**
     * Like clearSelection but leaves the custom field's text and selection alone.
     */
    private fun deselectPrices() {
        price1View?.isSelected = false
        price2View?.isSelected = false
        price3View?.isSelected = false
        price4View?.isSelected = false
    }
    /**
     * The empty view shows when the list is null or has no rows.
     */
    fun showPrograms(data: List<ProgramItem>?) {
        emptyView?.visibility = if(data != null && data.isNotEmpty()) View.GONE else View.VISIBLE
        adapter?.setData(data)
    }
    fun editProgram(item: ProgramItem?) {
        if(item != null) {
            showEditForm(item)
        }
    }

    fun setLiveId(liveId: String?) {
        this.liveId = liveId
        adapter?.setLiveId(liveId)
    }

    fun setProgramListener(p: ProgramListener?) {
        this.programListener = p
    }
    /**
     * Switches the form to update mode and fills it from item; the confirm button text set here
     * makes the confirm handler take the update branch.
     */
    fun showEditForm(item: ProgramItem?) {
        if(item != null) {
            programId = item.programId
            editLayout?.visibility = View.VISIBLE
            confirmButton?.text = "更新"
            nameInput?.setText(item.programName)
            remarksInput?.setText(item.programRemarks)
            clearSelection()
            // indexOf returns the first matching preset; an amount not found among the presets is
            // shown as a selected custom amount instead.
            val index = amounts.indexOf(item.amount)
            if(index == -1) {
                customAmountInput?.isSelected = true
                customAmountInput?.setText(item.amount.toString())
            } else {
                // Relies on amountContainer's children being in the same order as amounts, so
                // index 0 selects the first price child.
                amountContainer?.getChildAt(index)?.isSelected = true
            }

        }
    }
    /**
     * Holds the rows and passes Listener and liveId on to each ViewHolder it creates.
     */
    class ProgramListAdapter: RecyclerView.Adapter<ProgramListAdapter.ViewHolder>() {
        private var data: List<ProgramItem>? = null
        private var listener: Listener? = null
        private var liveId: String? = ""
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each holder keeps the liveId the adapter had when the holder was created; setLiveId
            // does not update existing holders.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.a0n, parent, false), liveId).apply {
                setListener(this@ProgramListAdapter.listener)
            }
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(data?.get(position))
        }
        fun setListener(listener: Listener?) {
            this.listener = listener
        }
        fun setLiveId(liveId: String?) {
            this.liveId = liveId
        }
        /**
         * Keeps the given list as is and redraws every row.
         */
        fun setData(data: List<ProgramItem>?) {
            this.data = data
            notifyDataSetChanged()
        }
        /**
         * Shows one program row and sends its edit and delete actions to Listener.
         */
        class ViewHolder(itemView: View, val liveId: String?): RecyclerView.ViewHolder(itemView) {
            val titleView: TextView? = itemView.findViewById(com.bralefen.byteeffect.R.id.tv_title)
            val remarksView: TextView? = itemView.findViewById(R.id.ej9)
            val amountView: TextView? = itemView.findViewById<TextView>(R.id.e_r)
            val editButton: TextView? = itemView.findViewById(R.id.e81)
            val deleteButton: TextView? = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_delete)
            private var deleteDialog: CustomDialogNew? = null
            var listener: Listener? = null
                private set
            init {
                amountView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            }
            /**
             * Click listeners are set again on every bind so that a recycled holder acts on its
             * current item.
             */
            fun bindItem(item: ProgramItem?) {
                item?.let {
                    titleView?.text = it.programName
                    remarksView?.run {
                        // Empty remarks hide the line; otherwise it shows with a "备注：" prefix.
                        this.text = if(TextUtils.isEmpty(it.programRemarks)) {
                            remarksView?.visibility = View.GONE
                            ""
                        } else {
                            remarksView?.visibility = View.VISIBLE
                            "备注：${it.programRemarks}"
                        }
                    }
                    amountView?.text = it.amount.toString()
                    editButton?.setOnClickListener {
                        listener?.onEdit(item)
                    }
                    deleteButton?.setOnClickListener {
                        showDeleteDialog(item.programId)
                    }
                }
            }
            fun setListener(listener: Listener?) {
                this.listener = listener
            }
            /**
             * One dialog is kept per holder and reused, but its dismiss listener is replaced on
             * every show so that OK deletes the id passed in this time.
             */
            fun showDeleteDialog(programId: String?) {
                if (deleteDialog == null) {
                    val dialog = CustomDialogNew(itemView.context)
                    dialog.setContent("是否删除该节目？")
                    deleteDialog = dialog
                }
                deleteDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                    override fun onCLickOk() {
                        ProgramManager.getInstance().deleteProgram(programId, liveId, object : JsonRequestListener {
                            override fun onResponse(json: JSONObject?) {
                                // Only a successful server delete triggers the panel's reload
                                // through onDeleteProgram.
                                listener?.onDeleteProgram(programId)
                            }
                            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                                ToastUtils.showMessage(itemView.context, msg)
                            }

                        })
                    }

                    override fun onClickCancel() {
                    }

                    override fun Trigger(paramObject: Any?) {
                    }
                })
                deleteDialog?.show()
            }

        }
    }
    /**
     * Connects row actions to the panel: edit opens the form, and a delete that has finished
     * triggers a reload.
     */
    interface Listener {
        fun onEdit(item: ProgramItem?)
        fun onDeleteProgram(programId: String?)
    }
    /**
     * Receives the full program data after each reload that follows a delete, update or add.
     */
    interface ProgramListener {
        fun onProgramsLoaded(data: ProgramData?)
    }
}
