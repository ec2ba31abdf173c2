/*
 * Shows a dialog for a viewer's virtual avatar with three modes: an avatar preview, a list of gift
 * messages, and a modify view for trying on gifted items. applyVirtualType switches the modes by
 * toggling view visibility and applying one of two ConstraintSets, and callers update virtualType
 * themselves. Opening the dialog loads hall data from the cache or the network, and bindHallInfo
 * loads the avatar and then refreshes the message list. Tapping a message loads its gifted goods
 * into WearListAdapter, and each selection is added to or removed from the VirtualImageView. The
 * wear button saves the image, and the save callback in onImageLoaded sends a wear notification
 * and returns to preview mode.
 */
package com.bralefen.virtualimage

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.info.VirtualReceiveGoodsInfo
import com.bralefen.virtualimage.info.VirtualReceiveMsgInfo
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.manager.VirtualHallDataManager
import com.bralefen.virtualimage.view.VirtualImageView
import com.bralefen.virtualimage.virtualmine.views.VirtualLoadingView
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

/**
 * Handles clicks for the close button, the allow switch and the wear button through onClick; the
 * other buttons use their own lambdas.
 */
class VirtualLiveDialog : Dialog, View.OnClickListener {

    /**
     * Current mode. applyVirtualType does not write it, so every mode switch sets it first, as in
     * the `.also { virtualType = it }` calls.
     */
    private var virtualType: LiveVirtualType = LiveVirtualType.virtual
    private var listener: OnVirtualLiveListener? = null

    private var rootLayout: ConstraintLayout? = null
    private var messageTab: RadioButton? = null
    private var resetButton: TextView? = null
    private var imageView: VirtualImageView? = null
    private var goodsPanel: LinearLayout? = null
    private var backgroundImage: ImageView? = null
    private var wearButton: TextView? = null
    private var imageLoading: VirtualLoadingView? = null
    private var senderNameView: TextView? = null
    /**
     * Id of the message whose goods were last loaded. It is sent to WEAR_NOTIFY after a successful
     * save and cleared whenever the virtual or list mode is applied.
     */
    private var pendingMessageId: String? = null
    /**
     * True from the wear click until the image save callback runs. While it is set, back presses
     * are ignored.
     */
    @Volatile
    private var isSubmitting = false
    private var currentMsg: VirtualReceiveMsgInfo? = null
    private var imageUid: String? = null
    private var imageProperty: String? = null
    private var currentGender: String? = null  // 性别，用于请求指定性别数据
    private var unreadBadge: ImageView? = null
    private var listHeader: View? = null
    private var listContainer: View? = null
    private var sendBar: View? = null
    private var modifyPanel: View? = null

    private var goodsList: RecyclerView? = null
    private var isSideDialog = false  // 是否是侧边抽屉样式

    private var tabGroup: RadioGroup? = null
    private var listLoading: ViewLoading? = null
    private var listEmpty: ViewEmpty? = null
    private var listError: ViewError? = null
    private var titleText: TextView? = null
    private var hintText: TextView? = null

    private var allowSwitchRow: View? = null
    private var allowContainer: View? = null

    private var allowSwitch: TextView? = null
    /**
     * Mirrors the server's allow and showAllowConfig flags. showAllowConfig is reused when a
     * failed switch request rolls the state back.
     */
    private var allow = true
    private var showAllowConfig = true
    private var loadingView: ViewLoading? = null
    private var emptyView: ViewEmpty? = null
    private var errorView: ViewError? = null
    private lateinit var wearAdapter: WearListAdapter

    /**
     * The two sets differ only in where the avatar view's bottom edge is anchored. The list mode
     * applies neither set and keeps whichever one was applied last.
     */
    private var virtualConstraints = ConstraintSet()
    private var modifyConstraints = ConstraintSet()
    /**
     * Ids of the goods currently being tried on. It is a list, so selecting the same id twice
     * stores it twice, and a deselect removes only one copy.
     */
    private var selectedGoodsIds = mutableListOf<String>()

    // 消息列表相关
    private var listWrapper: RecyclerListViewWrapper<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>? = null
    private var messageAdapter: VirtualLiveAdapter? = null

    // ==================== 内部列表适配器 ====================

    /**
     * 虚形直播抽屉内部的消息列表适配器
     */
    inner class VirtualLiveAdapter(
        listener: AdapterLoadingView.Listener,
        private val itemContext: Context,
        val clickListener: OnVirtualMsgListener
    ) : RecyclerListViewWrapper.RefreshAdapter<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>(listener, itemContext) {

        /**
         * Replaced as a whole by prependHeaderData. It is null until the first successful load.
         */
        private var messages: List<VirtualReceiveMsgInfo>? = null
        /**
         * Count of messages with isRead false. prependHeaderData recomputes it, and markRead
         * decrements it.
         */
        var unreadCount = 0

        /**
         * The footer shows a fixed note instead of a loading indicator, because loadMore never
         * fetches more data.
         */
        init {
            setShowFooter(true)
            setLoadingText("只展示最近30条消息")
        }

        override fun getDataCount(): Int {
            return messages?.size ?: 0
        }

        /**
         * Returns 0 for a null or empty list, so the footer enabled in init is not drawn when
         * there are no messages.
         */
        override fun getItemCount(): Int {
            return if ((messages?.size ?: 0) == 0) {
                0
            } else {
                super.getItemCount()
            }
        }

        override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
            return VirtualLiveHolder(LayoutInflater.from(itemContext).inflate(R.layout.aqb, parent, false))
        }

        override fun bindItem(holder: FeedViewHolder?, i: Int) {
            val item = messages?.get(i)
            if (item != null && holder is VirtualLiveHolder) {
                holder.bind(item, clickListener)
            }
        }

        override fun getItemType(i: Int): Int {
            return 0
        }

        /**
         * Left empty because VirtualLiveDataLoader.loadMore never delivers a footer page.
         */
        override fun appendFooterData(list: List<VirtualReceiveMsgInfo>?) {
        }

        /**
         * 更新消息列表
         */
        override fun prependHeaderData(list: List<VirtualReceiveMsgInfo>?) {
            // Each refresh replaces the whole list and does not merge it. For example, 3 messages
            // with 2 unread give unreadCount 2, and that value is pushed to the badge.
            this.messages = list
            // 计算未读数并通知外部
            unreadCount = 0
            list?.forEach {
                if (!it.isRead) unreadCount++
            }
            clickListener.onUnreadCountChanged(unreadCount)
            notifyDataSetChanged()
        }

        /**
         * 标记某条消息已读，同步红点
         */
        fun markRead(msg: VirtualReceiveMsgInfo) {
            // Only an unread message changes the count, so the count cannot be decremented twice
            // for the same message. For example, markRead on one of 2 unread messages leaves 1.
            if (!msg.isRead) {
                msg.isRead = true
                unreadCount--
                clickListener.onUnreadCountChanged(unreadCount)
                notifyDataSetChanged()
            }
        }

        inner class VirtualLiveHolder(item: View) : FeedViewHolder(item) {
            private val timeView = item.findViewById<TextView>(R.id.exu)
            private val nameView = item.findViewById<TextView>(R.id.ext)
            private val unreadDot = item.findViewById<ImageView>(R.id.exv)
            private val iconView = item.findViewById<ImageView>(R.id.exs)
            private val contentView = item.findViewById<TextView>(R.id.exr)

            /**
             * 设置未读红点可见性
             */
            private fun setUnreadVisible(visible: Boolean) {
                unreadDot.visibility = if (visible) View.INVISIBLE else View.VISIBLE
            }

            /** 发送者昵称 TextView */
            fun getNameView(): TextView = nameView

            /** 发送时间 TextView */
            fun getTimeView(): TextView = timeView

            /**
             * The click listener is reassigned on every bind because holders are recycled across
             * messages.
             */
            fun bind(message: VirtualReceiveMsgInfo, clickListener: OnVirtualMsgListener) {
                if (!TextUtils.isEmpty(message.senderIcon)) {
                    GlideImageLoader.getInstance().loadCircle(message.senderIcon, iconView)
                }
                message.senderName?.let { getNameView().text = it }
                message.time?.let { getTimeView().text = it }
                setUnreadVisible(message.isRead)
                itemView.setOnClickListener { clickListener.onMessageClick(message) }
            }
        }
    }

    // ==================== 内部数据加载器 ====================

    /**
     * 虚形直播抽屉内部的数据加载器，实现 RefreshListener 接口
     */
    inner class VirtualLiveDataLoader : RecyclerListViewWrapper.RefreshListener<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>> {

        /**
         * keepLast is ignored, and every refresh reloads the full message list.
         */
        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>?, keepLast: Boolean) {
            @Suppress("UNCHECKED_CAST")
            val cb = callback as? RecyclerListViewWrapper.RefreshCallback<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>
            requestGoodsList(cb)
        }

        /**
         * No paging, because the server list is loaded in one request.
         */
        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>?) {
            // 虚形直播抽屉不需要加载更多，无操作
        }

        private fun requestGoodsList(callback: RecyclerListViewWrapper.RefreshCallback<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>?) {
            // Uses the dialog's own loading, empty and error overlays in addition to the wrapper's
            // callback.
            loadingView?.visibility = View.VISIBLE
            val listener = object : JsonRequestListener {
                override fun onResponse(response: JSONObject?) {
                    loadingView?.visibility = View.GONE
                    if (response != null) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            val messages = JSONUtils.parseList(Array<VirtualReceiveMsgInfo>::class.java, data.optString("messageList"))
                            if (messages != null) {
                                // An empty list shows emptyView and skips the callback, so the
                                // adapter's previous messages and unread count stay unchanged.
                                if (messages.size > 0) {
                                    callback?.onHeaderResult(messages, true, false)
                                } else {
                                    emptyView?.visibility = View.VISIBLE
                                }
                            }
                            // The switch flags are read whenever data is present, even if
                            // messageList fails to parse. Missing keys default to true.
                            showAllowConfig = data.optBoolean("showAllowConfig", true)
                            allow = data.optBoolean("allow", true)
                            updateAllowSwitchState(showAllowConfig, allow)
                        }
                    }
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                    loadingView?.visibility = View.GONE
                    errorView?.visibility = View.VISIBLE
                    // A null result tells the wrapper the refresh failed, and the dialog's
                    // errorView is shown as well.
                    callback?.onHeaderResult(null, false, false)
                }
            }
            val request = JsonRequest(1, HttpConstant.VirtualImage.MESSAGE_LIST, listener)
            // currentGender is null until bindHallInfo runs, and only then is a gender posted.
            request.addPostParameter("gender", currentGender)
            HttpClient.send(request)
        }
    }

    /**
     * Assigning fields declared further down, such as closeButton and virtualTab, works here
     * because with no primary constructor all property initializers run before this body.
     */
    constructor(context: Context) : super(context, R.style.xj) {

        setContentView(R.layout.aqa)

        imageView = findViewById(R.id.exa)
        imageView?.setOnSaveListener { onImageLoaded(it) }
        listHeader = findViewById(R.id.ex_)
        val loading = findViewById<ViewLoading>(R.id.ex4)
        loading.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        loadingView = loading
        val empty = findViewById<ViewEmpty>(R.id.ex0)
        empty.setDefaultStyle()
        empty.setEmptyText("暂时没有消息哦～")
        empty.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        emptyView = empty

        val error = findViewById<ViewError>(R.id.ex1)
        error.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        // Hides the empty and error overlays and shows loading before refreshing, so the retry
        // starts from a clean state.
        error.retryView.setOnClickListener {
            loadingView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            listWrapper?.refresh()
        }
        errorView = error

        rootLayout = findViewById(R.id.ewz)
        // Both sets are cloned from the layout as inflated and then re-anchor the avatar view
        // (exa) below the list container (exn). In virtual mode the avatar reaches the parent
        // bottom, and in modify mode it stops at the top of the send bar (exf).
        virtualConstraints.clone(rootLayout)
        virtualConstraints.connect(R.id.exa, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        virtualConstraints.connect(R.id.exa, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        virtualConstraints.connect(R.id.exa, ConstraintSet.TOP, R.id.exn, ConstraintSet.BOTTOM)
        virtualConstraints.connect(R.id.exa, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        modifyConstraints.clone(rootLayout)
        modifyConstraints.connect(R.id.exa, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        modifyConstraints.connect(R.id.exa, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        modifyConstraints.connect(R.id.exa, ConstraintSet.TOP, R.id.exn, ConstraintSet.BOTTOM)
        modifyConstraints.connect(R.id.exa, ConstraintSet.BOTTOM, R.id.exf, ConstraintSet.TOP)

        goodsPanel = findViewById(R.id.ex7)
        unreadBadge = findViewById(R.id.ex6)

        backgroundImage = findViewById(R.id.ex2)
        sendBar = findViewById(R.id.exf)
        wearButton = findViewById(R.id.exg)
        wearButton?.setOnClickListener(this)
        closeButton = findViewById(R.id.exe)
        closeButton?.setOnClickListener(this)
        resetButton = findViewById(R.id.exh)
        resetButton?.setOnClickListener {
            resetToInitialImage()
        }
        goodsList = findViewById(R.id.exk)
        titleText = findViewById(R.id.exp)
        senderNameView = findViewById(R.id.exc)
        imageLoading = findViewById(R.id.exm)
        imageLoading?.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_t_15_white35)
        modifyPanel = findViewById(R.id.exo)

        val goodsLoading = findViewById<ViewLoading>(R.id.exl)
        goodsLoading.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        listLoading = goodsLoading
        val goodsEmpty = findViewById<ViewEmpty>(R.id.exi)
        goodsEmpty.setDefaultStyle()
        goodsEmpty.setEmptyText("暂时没有消息哦～")
        goodsEmpty.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        listEmpty = goodsEmpty
        val goodsError = findViewById<ViewError>(R.id.exj)
        goodsError.setBackgroundResource(com.qihoo.qchat.R.color.color_white_ffffff)
        // Retries with currentMsg, the message whose goods request last started.
        goodsError.retryView.setOnClickListener {
            loadReceiveGoods(currentMsg)
        }
        listError = goodsError

        listContainer = findViewById(R.id.exn)
        hintText = findViewById(R.id.exb)
        tabGroup = findViewById(R.id.exd)
        tabGroup?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.ex5 -> {
                    // The list tab also logs an analytics event; the avatar tab only switches
                    // modes.
                    applyVirtualType(LiveVirtualType.list.also { virtualType = it })
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "AnchorMessage_Message")
                }
                R.id.ex8 -> {
                    applyVirtualType(LiveVirtualType.virtual.also { virtualType = it })
                }
            }
        }
        messageTab = findViewById(R.id.ex5)
        virtualTab = findViewById(R.id.ex8)
        // Checking the tab fires the listener above, so the virtual mode is applied here while
        // messageAdapter is still null and the badge count is 0.
        tabGroup?.check(R.id.ex8)
        allowContainer = findViewById(R.id.ewy)
        allowSwitchRow = findViewById(R.id.ewx)
        val switchView = findViewById<TextView>(R.id.eww)
        switchView.setOnClickListener(this@VirtualLiveDialog)
        allowSwitch = switchView

        val wrapper = findViewById<RecyclerListViewWrapper<List<VirtualReceiveMsgInfo>, List<VirtualReceiveMsgInfo>>>(R.id.ex3)

        // 使用 RecyclerListViewWrapper.setUpList 初始化列表
        val adapter = VirtualLiveAdapter(wrapper, wrapper.context, object : OnVirtualMsgListener {
            // Switches to modify mode, shows the sender line and then fetches that message's
            // goods.
            override fun onMessageClick(msg: VirtualReceiveMsgInfo?) {
                if (msg != null) {
                    // 切换到编辑类型，显示"XXX赠送给您"
                    setVirtualType(LiveVirtualType.modify)
                    applyVirtualType(getVirtualType())
                    val senderName = msg.senderName
                    // The sender name is passed through StringUtilsLite.truncate with a limit of 7
                    // before the suffix is added.
                    senderNameView?.text = "${StringUtilsLite.truncate(senderName, 7, true, false)}赠送给您"

                    loadReceiveGoods(msg)
                }
            }
            override fun onUnreadCountChanged(unreadCount: Int) {
                updateUnreadBadge(unreadCount)
            }
        })
        messageAdapter = adapter
        wrapper.startRefreshing()
        wrapper.setUpList(
            LinearLayoutManager(wrapper.context, LinearLayoutManager.VERTICAL, false),
            adapter,
            VirtualLiveDataLoader(),
            null
        )
        // 列表 Wrapper 的 Empty/Error 背景设为透明
        wrapper.emptyView.setBackgroundResource(com.qihoo.qchat.R.color.color_transparent)
        wrapper.errorView.setBackgroundResource(com.qihoo.qchat.R.color.color_transparent)
        wrapper.emptyView.setEmptyText("暂时没有消息哦～")
        wrapper.emptyView.setBackgroundResource(com.qihoo.qchat.R.color.color_transparent)
        wrapper.errorView.retryView.setOnClickListener {
            listWrapper?.refresh()
        }
        listWrapper = wrapper

        // Reapplies the starting mode now that messageAdapter exists, so the badge reflects its
        // unread count.
        applyVirtualType(virtualType)

        goodsList?.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        wearAdapter = WearListAdapter(this.context, object : WearListAdapter.OnSelectGoodsListener {
            override fun onSelectChanged(isSelected: Boolean, goodsInfo: VirtualReceiveGoodsInfo?) {
                // The parameter named id holds the whole goods info. Entries without a goodsId are
                // ignored.
                goodsInfo?.let { id ->
                    id.goodsId?.let {
                        if (isSelected) {
                            imageView?.addGoods(it, true)
                            selectedGoodsIds.add(it)
                        } else {
                            imageView?.removeGoods(it, true)
                            selectedGoodsIds.remove(it)
                        }
                    }
                }
            }

            // Appends the ids to any existing selection and then redraws the avatar with the full
            // list.
            override fun onGoodsIdsSelected(ids: List<String>) {
                selectedGoodsIds.addAll(ids)
                imageView?.showGoods(selectedGoodsIds, true)
            }
        })
        goodsList?.adapter = wearAdapter
    }

    private var virtualTab: RadioButton? = null

    private var closeButton: ImageView? = null

    /**
     * Hides both the switch row and its container when the server disables the config. The
     * selected state mirrors allow.
     */
    fun updateAllowSwitchState(showConfig: Boolean, allow: Boolean) {
        allowSwitchRow?.visibility = if (showConfig) View.VISIBLE else View.GONE
        allowContainer?.visibility = if (showConfig) View.VISIBLE else View.GONE
        allowSwitch?.isSelected = allow
    }

    fun updateUnreadBadge(unreadCount: Int) {
        // The badge is hidden in modify mode whatever the count. For example, a count of 2 shows
        // it in the list and virtual modes only.
        if (unreadCount > 0 && virtualType != LiveVirtualType.modify) {
            unreadBadge?.visibility = View.VISIBLE
        } else {
            unreadBadge?.visibility = View.INVISIBLE
        }
    }


    /**
     * Back first leaves modify mode for the list, and only closes the dialog from the other modes.
     */
    override fun onBackPressed() {
        if (isSubmitting) return
        if (virtualType == LiveVirtualType.modify) {
            applyVirtualType(LiveVirtualType.list.also { virtualType = it })
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.exe -> {
                applyVirtualType(LiveVirtualType.list.also { virtualType = it })
            }
            // Turning the switch off asks for confirmation, while turning it on applies
            // immediately.
            R.id.eww -> {
                allowSwitch?.let {
                    if (it.isSelected) {
                        val customDialog = CustomDialogNew(context)
                        customDialog.setTitleText("提示")
                        customDialog.setContentText("关闭此开关将不再接收他人赠送的服饰，确认关闭么")
                        customDialog.cancelButton.text = "再想想"

                        customDialog.confirmButton.setOnClickListener {
                            // Reads the selected state again when confirm is tapped and sends its
                            // inverse.
                            updateAllowSwitch(!(allowSwitch?.isSelected ?: true))
                            customDialog.dismiss()
                        }
                        customDialog.show()
                    } else {
                        updateAllowSwitch(!it.isSelected)
                    }
                }
            }
            R.id.exg -> {
                if (HttpUtilsLite.isNetworkAvailable(context)) {
                    // These steps lock the dialog before saving, and onImageLoaded unlocks it when
                    // the save listener reports back.
                    isSubmitting = true
                    setCanceledOnTouchOutside(false)
                    imageView?.save(false)
                    imageLoading?.visibility = View.VISIBLE
                    EventAgentWrapper.onEvent(
                        AppEnvLite.getContext(),
                        "AnchorMessageDetails_WearBtn_Click"
                    )
                    // The listener gets the wear data right after save starts, without waiting for
                    // its result.
                    listener?.onWearsChanged(imageView?.getWearData())
                } else {
                    ToastUtils.showToast(
                        AppEnvLite.getContext(),
                        "保存形象失败，请重试~",
                        true,
                        true
                    )
                }
            }
        }
    }

    /**
     * A Dialog runs onCreate once, on the first show. The isSideDialog value from the first
     * showDialog call therefore decides the window size and the compact layout for the dialog's
     * lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            // Side mode is a right-aligned full-height drawer 304dp wide. Otherwise the dialog is
            // a full-width 445dp bottom sheet, and each mode has its own window animation.
            if (isSideDialog) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.width = DisplayUtils.dpToPx(304f)
                lp.gravity = Gravity.RIGHT
                lp.windowAnimations = R.style.gy
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = DisplayUtils.dpToPx(445f)
                lp.gravity = Gravity.BOTTOM
                lp.windowAnimations = R.style.ez
            }
            dialogWindow.attributes = lp
        }

        if (isSideDialog) {
            var params = wearButton?.layoutParams
            params?.width = DisplayUtils.dpToPx(143f)
            params = wearButton?.layoutParams
            params?.height = DisplayUtils.dpToPx(39f)

            wearButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            senderNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            // The plain `as` cast requires listContainer and titleText to exist with margin layout
            // params, and it throws otherwise.
            var mlp = listContainer?.layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(0, DisplayUtils.dpToPx(45f), 0, 0)

            mlp = titleText?.layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(0, DisplayUtils.dpToPx(12f), 0, 0)
        }

        // wearAdapter is initialized in the constructor, so it is ready here.
        wearAdapter.compactMode = isSideDialog
    }

    /**
     * Only updates views and transient state. The virtual and list modes clear the goods selection
     * and pendingMessageId, and the list mode also strips goods from the avatar. The modify mode
     * keeps both.
     */
    fun applyVirtualType(type: LiveVirtualType) {
        when (type) {
            LiveVirtualType.virtual -> {
                virtualConstraints.applyTo(rootLayout)
                listHeader?.visibility = View.INVISIBLE
                modifyPanel?.visibility = View.INVISIBLE
                backgroundImage?.visibility = View.VISIBLE
                imageView?.visibility = View.VISIBLE
                imageView?.setPreviewMode(true)
                hintText?.visibility = View.VISIBLE
                tabGroup?.visibility = View.VISIBLE
                goodsPanel?.visibility = View.INVISIBLE
                listContainer?.visibility = View.INVISIBLE
                updateUnreadBadge(messageAdapter?.unreadCount ?: 0)
                sendBar?.visibility = View.INVISIBLE
                titleText?.visibility = View.INVISIBLE
                senderNameView?.visibility = View.INVISIBLE
                wearButton?.visibility = View.INVISIBLE
                resetButton?.visibility = View.INVISIBLE
                goodsList?.visibility = View.INVISIBLE
                closeButton?.visibility = View.INVISIBLE
                selectedGoodsIds.clear()
                pendingMessageId = null
            }
            LiveVirtualType.list -> {
                listHeader?.visibility = View.VISIBLE
                modifyPanel?.visibility = View.INVISIBLE
                backgroundImage?.visibility = View.INVISIBLE
                imageView?.visibility = View.INVISIBLE
                hintText?.visibility = View.INVISIBLE
                goodsPanel?.visibility = View.VISIBLE
                tabGroup?.visibility = View.VISIBLE
                listContainer?.visibility = View.VISIBLE
                updateUnreadBadge(messageAdapter?.unreadCount ?: 0)
                sendBar?.visibility = View.INVISIBLE
                titleText?.visibility = View.INVISIBLE
                senderNameView?.visibility = View.INVISIBLE
                wearButton?.visibility = View.INVISIBLE
                resetButton?.visibility = View.INVISIBLE
                goodsList?.visibility = View.INVISIBLE
                closeButton?.visibility = View.INVISIBLE
                selectedGoodsIds.clear()
                imageView?.showGoods(null, true)
                pendingMessageId = null
            }
            LiveVirtualType.modify -> {
                modifyConstraints.applyTo(rootLayout)
                listHeader?.visibility = View.INVISIBLE
                modifyPanel?.visibility = View.VISIBLE
                backgroundImage?.visibility = View.INVISIBLE
                goodsPanel?.visibility = View.INVISIBLE
                tabGroup?.visibility = View.INVISIBLE
                // The badge is hidden directly here, matching updateUnreadBadge's rule for modify
                // mode.
                unreadBadge?.visibility = View.INVISIBLE
                imageView?.visibility = View.VISIBLE
                // Preview mode is on in the virtual mode and off in the modify mode.
                imageView?.setPreviewMode(false)
                listContainer?.visibility = View.VISIBLE
                sendBar?.visibility = View.VISIBLE
                titleText?.visibility = View.VISIBLE
                senderNameView?.visibility = View.VISIBLE
                wearButton?.visibility = View.VISIBLE
                resetButton?.visibility = View.VISIBLE
                goodsList?.visibility = View.VISIBLE
                closeButton?.visibility = View.VISIBLE
            }
        }
    }

    fun setVirtualLiveListener(listener: OnVirtualLiveListener?) {
        this.listener = listener
    }

    fun setVirtualType(type: LiveVirtualType) {
        virtualType = type
    }

    fun getVirtualType(): LiveVirtualType {
        return virtualType
    }

    /**
     * Sets isSideDialog before super.show so that onCreate can read it on the first show.
     */
    fun showDialog(isSideDialog: Boolean, resetTab: Boolean) {
        // Returns without showing anything if the cached avatar property is blocked.
        val checkProperty = VirtualConfig.isPropertyBlocked(false, VirtualHallDataManager.getInstance().getCachedInfo()?.current?.property)
        if (checkProperty) return
        this.isSideDialog = isSideDialog
        super.show()
        // Checking the message tab fires the group listener, and the mode is then set and applied
        // again. The dialog's own loading overlay is shown until the list request answers.
        if (resetTab) {
            messageTab?.isChecked = true
            virtualType = LiveVirtualType.list
            applyVirtualType(virtualType)
            listHeader?.visibility = View.VISIBLE
            loadingView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
        }

        // Runs on every show, so the avatar and message list are rebound each time.
        loadHallData()
    }

    private fun requestHallData() {
        // Type 1 is the network-error prompt and type 2 is the resource-failure prompt; both close
        // the dialog when confirmed.
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            showDataFailDialog(1)
            return
        }
        VirtualHallDataManager.getInstance().requestData(object : VirtualHallDataManager.IVirtualHallDataListener {
            override fun onSuccess(data: VirtualHallImageInfo?) {
                // A response with null data or null current is ignored, and the avatar and list
                // are then not loaded.
                if (data != null && data.current != null) {
                    bindHallInfo(data)
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                showDataFailDialog(2)
            }
        })
    }

    private fun bindHallInfo(data: VirtualHallImageInfo) {
        // Rechecks the cached info with the same block test as showDialog and dismisses the dialog
        // if the property is blocked.
        if (VirtualConfig.isPropertyBlocked(false, VirtualHallDataManager.getInstance().getCachedInfo()?.current?.property)) {
            dismiss()
            return
        }
        val bg = data.backGroundImg
        if (bg != null) {
            backgroundImage?.let {
                GlideImageLoader.getInstance().loadWithFloatCornersSize(
                    bg,
                    it,
                    Resource.dpToPx(15f),
                    Resource.dpToPx(15f),
                    0f, 0f,
                    R.drawable.cs6,
                    R.drawable.cs6
                )
            }
        }

        // The gender must be stored before the refresh below, because the message list request
        // posts it.
        imageUid = data.current.uid
        imageProperty = data.current.property
        currentGender = data.current.currentGender
        imageView?.loadImage(imageProperty, imageUid, data.current.id.toString(), data.current.currentGender, false, null)

        // 形象数据加载后刷新消息列表
        listWrapper?.refresh()
    }

    private fun loadHallData() {
        val cache = VirtualHallDataManager.getInstance().getCachedInfo()
        // The cache is reused only when it has a current entry with a non-empty property.
        // Otherwise, for example when the property is empty, a fresh request is made.
        val canReuse = cache != null && cache.current != null && !TextUtils.isEmpty(cache.current.property)
        if (canReuse && cache != null) {
            bindHallInfo(cache)
        } else {
            requestHallData()
        }
    }

    fun loadReceiveGoods(msg: VirtualReceiveMsgInfo?) {
        if (msg == null) return
        // Kept for the goods error view's retry button.
        currentMsg = msg
        listLoading?.visibility = View.VISIBLE
        listEmpty?.visibility = View.GONE
        listError?.visibility = View.GONE
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                listLoading?.visibility = View.GONE
                if (response != null) {
                    val data = response.optJSONObject("data")
                    if (data != null) {
                        val info = JSONUtils.parseList(Array<VirtualReceiveGoodsInfo>::class.java, data.optString("receiveGoods"))
                        if (info != null) {
                            // pendingMessageId and the read mark are set only when receiveGoods
                            // parses. A failed or unparsable response leaves the message unread.
                            pendingMessageId = msg.id
                            wearAdapter.setData(info)
                            messageAdapter?.markRead(msg)
                        }
                    }
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, errorMsg: String?, jsonObject: JSONObject?) {
                listLoading?.visibility = View.GONE
                listError?.visibility = View.VISIBLE
            }
        }
        val request = JsonRequest(1, HttpConstant.VirtualImage.RECEIVE_GOODS, listener)
        request.addPostParameter("messageId", msg.id)
        HttpClient.send(request)
    }

    /**
     * Clears the selection first, so resetGoods gets an empty list, and then clears the adapter's
     * checked items.
     */
    private fun resetToInitialImage() {
        ToastUtils.showToast(context, "已恢复为初始形象", true, true)
        selectedGoodsIds.clear()
        imageView?.resetGoods(selectedGoodsIds, true)
        wearAdapter.clearSelection()
    }

    private fun updateAllowSwitch(allowSwitchOpen: Boolean) {
        if (HttpUtilsLite.isNetworkAvailable(context)) {
            // The switch is updated before the server answers. On failure, onFailure rolls it back
            // by passing the opposite value, and it shows the server's message if there is one.
            allowSwitch?.isSelected = allowSwitchOpen
            EventAgentWrapper.onEvent(
                AppEnvLite.getContext(),
                "AnchorMessage_AllowSwitch",
                "action",
                if (allowSwitchOpen) "1" else "0"
            )
            val listener = object : JsonRequestListener {
                override fun onResponse(response: JSONObject?) {}

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), msg, true, true)
                    }
                    updateAllowSwitchState(showAllowConfig, !allowSwitchOpen)
                }
            }
            val request = JsonRequest(1, HttpConstant.VirtualImage.ALLOW_SWITCH, listener)
            // The value is sent as the string "true" or "false".
            request.addPostParameter("allow", allowSwitchOpen.toString())
            HttpClient.send(request)
        } else {
            ToastUtils.showToast(
                AppEnvLite.getContext(),
                "网络异常，请稍后再试",
                true,
                true
            )
        }
    }

    /**
     * Sends the request and ignores the result. A null id, which happens when no goods were loaded
     * or the mode was reset, sends nothing.
     */
    private fun sendWearNotify(messageId: String?) {
        if (messageId == null) return
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {}
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {}
        }
        val request = JsonRequest(1, HttpConstant.VirtualImage.WEAR_NOTIFY, listener)
        request.addPostParameter("messageId", messageId)
        HttpClient.send(request)
    }

    /**
     * Receives the result of imageView.save through the listener registered in the constructor.
     */
    private fun onImageLoaded(isFinish: Boolean) {
        isSubmitting = false
        setCanceledOnTouchOutside(true)
        imageLoading?.visibility = View.GONE
        if (isFinish) {
            // Must run before the tab switch below, because applying the virtual mode clears
            // pendingMessageId.
            sendWearNotify(pendingMessageId)
            virtualTab?.isChecked = true
            applyVirtualType(LiveVirtualType.virtual.also { virtualType = it })
            ToastUtils.showToast(context, "穿戴成功", true, true)
        } else {
            ToastUtils.showToast(context, "保存形象失败，请重试~", true, true)
        }
    }

    private fun showDataFailDialog(type: Int) {
        val customDialog = CustomDialogNew(context)
        customDialog.setCanceledOnTouchOutside(false)
        // Consumes the back key, so the prompt can only be closed with its OK button.
        customDialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        customDialog.setTitleText("提示")
        customDialog.setConfirmText("确定")


        // Any other type leaves the content text unset.
        when (type) {
            1 -> customDialog.setContentText("网络异常，请稍后重试")
            2 -> customDialog.setContentText("资源获取失败了，请退出此页面后，再重新进入试试～")
        }

        customDialog.setCancelVisible(false)

        customDialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            // OK closes both the prompt and this dialog.
            override fun onCLickOk() {
                customDialog.dismiss()
                dismiss()
            }

            override fun onClickCancel() {
                customDialog.dismiss()
            }

            override fun Trigger(obj: Any?) {}
        })

        customDialog.show()
    }
}
