/*
 * Shows a fixed-height card for sending an accost message to nearby users, with buttons to
 * refresh, write, send and show tips, plus a spinner of push counts. setAccostInfo stores the info
 * object and bindAccost fills msgId, pushNum, the preset list and the views from it. Refresh,
 * custom text and the spinner then change msgId, pushNum and the held accostInfo. Send posts the
 * current msgId and pushNum, and on success rebinds the card from the returned info. A sending
 * flag drops taps while a send request is outstanding.
 */
package com.bralefen.nearby.square

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.PreMesData
import com.bralefen.bean.PreMesListData
import com.bralefen.dialog.CustomDialogConfirmV2
import com.bralefen.env.AppEnvLite
import com.bralefen.nearby.live.R
import com.bralefen.nearby.live.views.BottomInputDialogBuilder
import com.bralefen.nearby.live.views.SimpleBottomInputListener
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.qihoo.qchat.utils.AppEnv
import java.util.ArrayList
import java.util.Random

class RandomAccostView(context: Context) : ConstraintLayout(context) {
    private var contentView: TextView? = null
    private var tipsIcon: ImageView? = null
    private var surplusView: TextView? = null
    private var accostInfo: NearbySquareEntity.AccostInfo? = null
    private var presetMessages: List<PreMesData>? = null
    /**
     * Stays "0" until bound. It is kept as the string sent as msg_id and mirrored as an int into
     * accostInfo.msg_id through NumberUtils.parseInt with fallback 0.
     */
    private var msgId = "0"
    /**
     * Stays 0 until bindAccost, the spinner or setPushNum sets it, and is sent as push_num.
     */
    private var pushNum = 0
    private val logTag = "RandomAccostView"
    /**
     * Set true just before requestSendAccost and cleared in both onResponse and onFailure. While
     * it is true, sendAccost returns without a request.
     */
    private var sending = false

    init {
        context?.let {
            LayoutInflater.from(it).inflate(R.layout.t, this, true)
            setBackgroundResource(R.drawable.f)
            // Full width and 156dp tall, so long text scrolls inside the card instead of growing
            // it.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, Resource.dpToPx(156))
            setPadding(Resource.dpToPx(15), Resource.dpToPx(13), Resource.dpToPx(15), Resource.dpToPx(13))

            val vRefresh = findViewById<ImageView>(R.id.t)
            val vCreate = findViewById<ImageView>(R.id.x)
            val vSend = findViewById<ImageView>(R.id.v)
            vRefresh.setOnClickListener(::onRefreshClicked)
            vCreate.setOnClickListener {
                onCreateClicked(context, it)
            }
            vSend.setOnClickListener {
                onSendClicked(context, it)
            }
            tipsIcon = findViewById<ImageView>(R.id.w)
            tipsIcon?.setOnClickListener(::onTipsClicked)

            contentView = findViewById<TextView>(R.id.b0)
            // Makes the text scroll vertically. Every code path that replaces the text calls
            // scrollTo(0, 0) first, so a new message starts at its top.
            contentView?.movementMethod = ScrollingMovementMethod.getInstance()
            surplusView = findViewById<TextView>(R.id.Y)
        }
    }

    private fun onCreateClicked(context: Context?, v: View) {
        EventAgentWrapper.onEvent(context, "b_create");
        showInputDialog()
    }

    private fun onSendClicked(context: Context?, v: View) {
        EventAgentWrapper.onEvent(context, "b_ds");
        // Sends whatever the current fields hold, so the last refresh, custom text or spinner
        // choice is what goes out.
        sendAccost(msgId, pushNum)
    }

    private fun onTipsClicked(v: View) {
        showTipsDialog()
    }

    private fun showTipsDialog() {
        if (context == null) {
            return
        }
        // No dialog opens when tips is null. bindAccost also hides the icon when tips is empty.
        accostInfo?.tips?.let {
            val dlg = CustomDialogConfirmV2(context).apply {
                setContent(it)
                setShowCancel(false)
                setConfirmText("确定")
            }
            dlg.show()
        }
    }

    fun showInputDialog() {
        if (context == null) {
            return
        }
        val inputListener: SimpleBottomInputListener =
            object : SimpleBottomInputListener() {
                override fun onConfirm(textStr: String?, dlg: Dialog?) {
                    // Empty text or no network shows a toast and returns before super.onConfirm
                    // and before any request, so nothing is added.
                    if (TextUtils.isEmpty(textStr)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.g))
                        return
                    }
                    if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.l))
                        return
                    }
                    super.onConfirm(textStr, dlg)

                    // Runs only after both checks pass and the base listener has handled the
                    // confirm.
                    addAccostStatement(textStr)
                }
            }

        val showDialog = BottomInputDialogBuilder.create(context).apply {
            setHint(StringUtilsLite.getString(R.string.b))
            // Custom text is capped at 100 characters.
            setMaxLength(100)
            setListener(inputListener)
        }

        showDialog?.show()
    }

    //添加搭讪语
    fun addAccostStatement(textStr: String?) {
        // Uploads the user's text as a preset through ADD_PRESET; on success the first returned
        // entry becomes the current message.
        requestPresetCopywriter(textStr, object :
            ModelRequestListener<PreMesListData> {
            override fun onFailure(
                request: HttpError?,
                errno: Int,
                error: String?,
                response: PreMesListData?
            ) {
                // Prefers errmsg from the response body and falls back to the error string. If
                // both are empty, the toast shows the generic R.string.m.
                val errorMsg = if (response?.errmsg.isNullOrEmpty()) {
                    error
                } else {
                    response?.errmsg
                }
                LivingLog.e(
                    logTag,
                    "addAccostStatement:onFailure:response:errno:$errno errMsg:$errorMsg"
                )
                ToastUtils.showToast(
                    AppEnv.getContext(),
                    if (TextUtils.isEmpty(errorMsg)) {
                        StringUtilsLite.getString(R.string.m)
                    } else {
                        errorMsg
                    }

                )
            }

            override fun onResponse(response: PreMesListData?) {
                // Only the first entry is used. A null or empty list leaves the card unchanged,
                // but the success toast still shows.
                if ((response?.preMes?.size ?: 0) > 0) {
                    contentView?.scrollTo(0, 0)
                    accostInfo?.msg_content = response?.preMes?.get(0)?.content
                    contentView?.text = response?.preMes?.get(0)?.content
                    val mesID = response?.preMes?.get(0)?.mesId
                    // Only a non-null mesId replaces msgId. A non-numeric id such as "12a" stays
                    // in msgId but becomes 0 in accostInfo.msg_id.
                    mesID?.let {
                        msgId = it
                        accostInfo?.msg_id = NumberUtils.parseInt(it, 0)
                    }
                }
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.n))
            }

            override fun onAsyncResponse(response: PreMesListData?) {
            }
        })
    }



    fun requestPresetCopywriter(
        content: String?,
        listener: ModelRequestListener<PreMesListData>
    ) {
        val request =
            ModelRequest<PreMesListData>(
                0,
                HttpConstant.ImPresetCopywriter.ADD_PRESET,
                listener
            )

        // type and stage are fixed values sent with every add request; only content varies.
        request.addGetParameter("type", "3")
        request.addGetParameter("stage", "1")
        request.addGetParameter("content", content)
        HttpClient.addRequest(request)
    }

    fun requestSendAccost(
        msgId: String,
        pushNum: Int,
        listener: ModelRequestListener<NearbySquareEntity.AccostInfo>?
    ) {
        val request =
            ModelRequest<NearbySquareEntity.AccostInfo>(
                0,
                HttpConstant.Nearby.SEND_ACCOST,
                listener
            )
        request.addGetParameter("msg_id", msgId)
        // push_num goes as its decimal string, e.g. 10 becomes "10".
        request.addGetParameter("push_num", "$pushNum")
        HttpClient.addRequest(request)
    }

    private fun onRefreshClicked(v: View) {
        refreshRandomMessage()
    }

    fun bindSpinner(items: IntArray, selected: Int) {
        if (context == null) {
            return
        }
        // A selected value not in items falls back to the first entry, e.g. items [5, 10, 20] with
        // selected 15 gives indexOf -1, so index 0 (5) is shown.
        var index = items.indexOf(selected)
        if (index == -1) {
            index = 0
        }
        val mList: MutableList<String?> = ArrayList(items.size)
        for (item in items) {
            // Each label is R.string.d formatted with that count, in the same order as items, so
            // position which maps back to items[which].
            mList.add(StringUtilsLite.getString(R.string.d, item))
        }
        val arrayAdapter = ArrayAdapter(context, R.layout.b, mList)
        arrayAdapter.setDropDownViewResource(R.layout.c)
        val spinner = findViewById<View>(R.id.V) as Spinner
        spinner.adapter = arrayAdapter
        spinner.setSelection(index)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, which: Int, id: Long) {
                // Updates both the held info and pushNum, so the next send uses the chosen count.
                accostInfo?.push_num = items[which]
                pushNum = items[which]
                LivingLog.d(
                    "RandomAccostView",
                    "bindSpinner onItemSelected 人数： "+items[which]
                )
                EventAgentWrapper.onEvent(this@RandomAccostView.context, "b_ds_number");
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun bindAccost(info: NearbySquareEntity.AccostInfo) {
        // Copies the new values into the held accostInfo through its copy method, if one is held,
        // before the local fields are reset from info.
        accostInfo?.copy(info)
        // The int msg_id is rendered as a string, e.g. 42 becomes "42".
        msgId = "${info.msg_id}"
        pushNum = info.push_num
        presetMessages = info.sys_list
        contentView?.text = info.msg_content
        surplusView?.text = StringUtilsLite.getString(R.string.e, info.surplus_num)
        // The spinner is only rebuilt when push_conf is present; otherwise it keeps its earlier
        // adapter and selection.
        info.push_conf?.let {
            bindSpinner(it, info.push_num)
        }
        if (TextUtils.isEmpty(info.tips)) {
            tipsIcon?.visibility = View.GONE
        } else {
            tipsIcon?.visibility = View.VISIBLE
        }

    }


    fun refreshRandomMessage() {
        // A null or empty preset list makes refresh do nothing.
        presetMessages?.takeIf {
            it.isNotEmpty()
        }?.let {
            val size = it.size
            // nextInt(size) returns 0 until size - 1, e.g. 0–2 for three presets. The pick can
            // repeat the current message.
            val random = Random().nextInt(size)
            val selected = it[random]
            // If the preset has no mesId, the old msgId is kept while the new text is shown.
            selected.mesId?.let {
                msgId = it
                accostInfo?.msg_id = NumberUtils.parseInt(it, 0)
            }
            contentView?.scrollTo(0, 0)
            accostInfo?.msg_content = selected.content
            contentView?.text = selected.content
        }
    }

    private fun sendAccost(
        msgId: String,
        pushNum: Int
    ) {
        // The network check runs before the in-flight check, so an offline tap only shows a toast
        // and leaves sending untouched.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.l))
            return
        }
        val listener = object :
            ModelRequestListener<NearbySquareEntity.AccostInfo> {
            override fun onFailure(
                request: HttpError?,
                errno: Int,
                error: String?,
                response: NearbySquareEntity.AccostInfo?
            ) {
                sending = false
                // The answer's errmsg comes as error: the greeting bean carries no envelope.
                val errorMsg = error
                LivingLog.e(
                    getLogTag(),
                    "sendMsg:onFailure:response:$response,errno:$errno " +
                            "errMsg:$errorMsg"
                )
                // Only for errno 2600 is a new random preset loaded before the error toast is
                // shown.
                if (errno == 2600) {
                    refreshRandomMessage()
                }
                ToastUtils.showToast(
                    AppEnv.getContext(),
                    if (TextUtils.isEmpty(errorMsg)) {
                        StringUtilsLite.getString(R.string.m)
                    } else {
                        errorMsg
                    }
                )
            }

            override fun onResponse(response: NearbySquareEntity.AccostInfo?) {
                sending = false
                LivingLog.e(
                    getLogTag(),
                    "sendMsg:onResponse:response:$response"
                )
                ToastUtils.showToast(
                    AppEnv.getContext(),
                    StringUtilsLite.getString(R.string.c)
                )
                // Rebinding from the answer updates the remaining count, text, ids and spinner in
                // one pass.
                response?.let {
                    bindAccost(it)
                }
            }

            override fun onAsyncResponse(response: NearbySquareEntity.AccostInfo?) {
            }
        }
        // This guard sits after the listener is built but before any request, so a second tap
        // during a send returns here.
        if (sending) {
            return
        }
        sending = true
        requestSendAccost(msgId, pushNum, listener)
    }


    fun getAccostInfo(): NearbySquareEntity.AccostInfo? {
        return accostInfo
    }

    fun getTipsIcon(): ImageView? {
        return tipsIcon
    }

    fun getLogTag(): String {
        return logTag
    }

    fun getContentView(): TextView? {
        return contentView
    }

    /**
     * Keeps this object as the one that later refresh, custom text and spinner choices write into,
     * then fills the views from it.
     */
    fun setAccostInfo(accostInfo: NearbySquareEntity.AccostInfo) {
        this.accostInfo = accostInfo
        bindAccost(accostInfo)
    }

    fun setTipsIcon(tipsIcon: ImageView?) {
        this.tipsIcon = tipsIcon
    }


    fun setContentView(contentView: TextView?) {
        this.contentView = contentView
    }

    /**
     * Only changes what the next send posts; the views and accostInfo are not updated.
     */
    fun setMsgId(msgId: String) {
        this.msgId = msgId
    }

    /**
     * Like setMsgId, this affects only the next send, not the spinner's shown selection.
     */
    fun setPushNum(pushNum: Int) {
        this.pushNum = pushNum
    }

    /**
     * Replaces the view that later bindAccost calls write the remaining count into.
     */
    fun setSurplusView(surplusView: TextView?) {
        this.surplusView = surplusView
    }
}
