/*
 * A bottom-sheet dialog that lets the room owner switch the live room to another room type, with a
 * topic, a title and a background. loadPrepareInfo fetches the options from the server, and
 * refreshViewState then fills them in through refreshRoomGroups, which calls the topic, title and
 * background refreshers. Choices are held partly in the dialog (targetName, targetDesc,
 * selectedBackground) and partly in the shared PersonPartyManager.instance (name, topic,
 * background id, url and video). The child picker views report back through
 * IPersonalSelectListener. Confirming depends on a dynamically loaded module being ready, then on
 * live permissions and a confirmation prompt, before the change request is sent.
 */
package com.bralefen.personparty.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bralefen.base.permission.PermissionManager
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils
import com.bralefen.detail.view.DownloadIndicator
import com.bralefen.dialog.CustomDialogV2
import com.bralefen.dialog.DownloadIndicatorDialog
import com.bralefen.dynamicloader.DynamicLoadListener
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.live.manager.GreenLiveManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newuser.manager.NewUserManager
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.personparty.listener.IPersonalSelectListener
import com.bralefen.personparty.manager.PersonPartyManager
import com.bralefen.personparty.view.PersonPartyToPicView
import com.bralefen.personparty.view.PersonalPartyBackgroundListener
import com.bralefen.personparty.view.PersonalPartyChooseBackgroundsPageView
import com.bralefen.personparty.view.PersonalRoomTypeView
import com.bralefen.proom.ProomStateGetter
import com.bralefen.uploadS3.UploadS3Manager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.TopBarView
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.kailintv.xiaotuailiao.R

import org.json.JSONObject

/**
 * Acts as the selection listener for the room-type and topic views, as the click handler for the
 * shuffle button, and as the download listener for the module loader behind downloadIndicator.
 */
class PersonalRoomChangeDialog : Dialog, IPersonalSelectListener, View.OnClickListener, DownloadIndicatorDialog.DownloadListener {

    /**
     * Sent as room_id in the change request. This class never assigns it, so the creator must set
     * it before the user confirms.
     */
    var roomId: String? = null
    private var roomGroupLayout: LinearLayout? = null
    private var roomTopicLayout: LinearLayout? = null
    /**
     * Index into prepareInfo.room_title. A shuffle sets it to a random value from 0 to 99999, and
     * refreshRoomTitle reduces it modulo the title count before use.
     */
    private var titleIndex = 0
    private var scrollView: View? = null
    private var backgroundsPage: PersonalPartyChooseBackgroundsPageView? = null
    private var shuffleButton: ImageView? = null
    private var topBar: TopBarView? = null

    var roomNameInput: EditText? = null
    var confirmButton: TextView? = null
    var prepareInfo: PersonalPrepareInfo? = null
    var emptyView: ViewEmpty? = null
    var errorView: ViewError? = null
    var loadingView: ViewLoading? = null
    var downloadIndicator: DownloadIndicator? = null
    var topicTitle: TextView? = null
    /**
     * Background currently highlighted in the backgrounds page, which reads it through
     * getSelectedBackground. It decides which background parameters changeRoom sends.
     */
    var selectedBackground: PersonalPrepareInfo.PersonalBackgroundBean? = null


    /**
     * The room type chosen in this dialog. It is only copied into PersonPartyManager and
     * ProomStateGetter after the server accepts the change.
     */
    var targetDesc: String? = ""
    var targetName: String? = ""

    /**
     * Called when the module download fails. Only a toast is shown, and the indicator keeps its
     * own failure state through the state delegate's texts.
     */
    override fun onFailed(completeType: DynamicLoadListener.CompleteType?) {
        ToastUtils.showToast(AppEnvLite.getContext(), "初始化失败，请检查网络")
    }

    /**
     * Order matters here: initViews binds the views that loadPrepareInfo toggles and that
     * initDownload configures, so it must run first.
     */
    fun initLayout() {
        initTopBar()
        initViews()
        loadPrepareInfo()
        initDownload()
    }



    private fun isModuleLoaded(): Boolean {
        return DynamicLoaderMgr.getInstance().isLoaded()
    }

    /**
     * A null result from a successful request shows the empty view. The error view is reserved for
     * request failures in loadPrepareInfo.
     */
    private fun refreshViewState() {
        if (prepareInfo != null) {
            scrollView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            loadingView?.visibility = View.GONE
            refreshRoomGroups()
        } else {
            scrollView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            errorView?.visibility = View.GONE
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Nothing to do here, because the indicator's click handler checks isModuleLoaded afresh on
     * every tap.
     */
    override fun onSuccess() {
    }

    /**
     * Starts the module load only when it isn't already loaded. The state delegate supplies the
     * label for each indicator state either way.
     */
    private fun initDownload() {
        if (!isModuleLoaded()) {
            downloadIndicator?.setDownloadListener(this)
            downloadIndicator?.startLoad()
        }
        downloadIndicator?.setStateDelegate(object : DownloadIndicator.StateDelegate() {
            override fun getNormalText(): String {
                return "更换"
            }

            override fun getFailText(): String {
                return "更换模块升级失败"
            }

            override fun getLoadingText(): String {
                return "更换模块升级中"
            }

            override fun getInitText(): String {
                return "更换模块初始化0%"
            }

        })
        // A tap while downloading only shows a toast. Once the module is loaded it starts the
        // change flow, and otherwise it shows a longer toast.
        downloadIndicator?.setOnClickListener {
            if (downloadIndicator?.isDownloading() == true) {
                ToastUtils.showToast(context, context.getString(R.string.c37))
            } else {
                if (isModuleLoaded()) {
                    checkAndChangeRoom()
                } else {
                    ToastUtils.showLongToast(AppEnvLite.getContext(), context.getString(R.string.c36), true)
                }
            }
        }
    }

    private fun initViews() {
        roomGroupLayout = findViewById(R.id.bwb)
        roomTopicLayout = findViewById(R.id.bwu)
        topicTitle = findViewById(R.id.dw2)
        scrollView = findViewById(R.id.scrollview)
        backgroundsPage = findViewById(R.id.k6)
        roomNameInput = findViewById(R.id.dbe)
        roomNameInput?.setFocusableInTouchMode(true)
        shuffleButton = findViewById(R.id.dbf)
        shuffleButton?.setOnClickListener(this)
        val confirmLayout: RelativeLayout? = findViewById(R.id.d4p)

        downloadIndicator = findViewById(R.id.dtu)
        confirmButton?.setOnClickListener(this)
        // Copies every edit into PersonPartyManager's name, which makes refreshRoomTitle keep
        // user-typed text, and switches the confirm button between its filled and greyed styles.
        // setText in refreshRoomTitle also fires this watcher.
        roomNameInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    confirmButton?.setBackgroundResource(R.drawable.i5)
                    confirmButton?.setTextColor(Color.parseColor("#ffffffff"))
                    PersonPartyManager.instance.setName(s.toString())
                } else {
                    confirmButton?.setBackgroundResource(R.drawable.i4)
                    confirmButton?.setTextColor(Color.parseColor("#ffaaaaaa"))
                    PersonPartyManager.instance.setName("")
                }
            }

        })
        emptyView = findViewById(R.id.empty_view)
        errorView = findViewById(R.id.error_view)
        loadingView = findViewById(R.id.loading_view)
        // Retrying repeats the whole fetch, including reloading the saved select type.
        errorView?.retryView?.setOnClickListener {
            loadPrepareInfo()
        }
    }

    private fun initTopBar() {
        topBar = findViewById(R.id.actionbar_view_layout)
        topBar?.titleView?.text = "更换类型"
        topBar?.leftButton?.visibility = View.GONE
    }

    /**
     * Rebuilds the room-type list with one PersonalRoomTypeView per group. It must run before
     * refreshTopics, because it resets targetName, which decides which topics are shown.
     */
    private fun refreshRoomGroups() {
        //fill content
        roomGroupLayout?.let { roomType ->
            if (prepareInfo?.room_group != null && prepareInfo?.room_group?.size!! > 0) {  //groups
                roomType.visibility = View.VISIBLE
                roomType.removeAllViews()
                // The default target is always the first room of the first group, so any earlier
                // choice is replaced on each refresh. This expects the first group to hold at
                // least one room.
                targetName = prepareInfo?.room_group!![0].room[0].name
                targetDesc = prepareInfo?.room_group!![0].room[0].content
                for (item in prepareInfo?.room_group!!) {
                    val roomTypeView = PersonalRoomTypeView(context)
                    roomTypeView.selectListener = this
                    roomTypeView.bindRoomGroup(item)
                    targetName?.let {
                        roomTypeView.updateSelection(it)
                    }
                    roomType.addView(roomTypeView, LinearLayout.LayoutParams(-1, -2))
                }
            } else {
                roomType.visibility = View.GONE
            }
        }
        // refreshRoomTitle expects room_title to be non-null, as it dereferences it with !!.
        refreshTopics()
        refreshRoomTitle(false)
        refreshBackgrounds()
    }

    /**
     * Shows only topic lists whose room_name equals targetName. If the manager's current topic
     * isn't in such a list, the list's first topic becomes current. For example, with target "A",
     * list ["x","y"] and current topic "z", the topic becomes "x".
     */
    private fun refreshTopics() {
        roomTopicLayout?.let { topics ->
            if (prepareInfo?.room_topic != null && prepareInfo?.room_topic?.size!! > 0) {  //topics
                topics.removeAllViews()
                var topicTitleShowing = false
                for (item in prepareInfo?.room_topic!!) {
                    if (TextUtils.equals(targetName, item.room_name) && item.list != null && item.list.size > 0) {
                        var hasSelected = false
                        for (topic in item.list) {
                            if (TextUtils.equals(PersonPartyManager.instance.topic, topic)) {
                                hasSelected = true
                            }
                        }
                        if (!hasSelected) {
                            PersonPartyManager.instance.topic = item.list[0]
                        }
                        val topicView = PersonPartyToPicView(context)
                        topicView.setTopics(item.list, PersonPartyManager.instance.topic)
                        topicView.setListener(this)
                        topics.addView(topicView, LinearLayout.LayoutParams(-1, -2))
                        topicTitleShowing = true
                    }
                }

                // The topic title and layout are visible only if at least one list matched the
                // current target.
                if (topicTitleShowing) {
                    topics.visibility = View.VISIBLE
                    topicTitle?.visibility = View.VISIBLE
                } else {
                    topics.setVisibility(View.GONE)
                    topicTitle?.setVisibility(View.GONE)
                }
            } else {
                topics.setVisibility(View.GONE)
                topicTitle?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Replaces the room name when it is empty or when shuffle is requested, and otherwise leaves
     * the user's text alone.
     */
    private fun refreshRoomTitle(shuffle: Boolean) {
        if (TextUtils.isEmpty(PersonPartyManager.instance.getName()) || shuffle) {
            val count = prepareInfo?.room_title?.size!!
            if (count > 0) {
                // Example: with 5 titles, a shuffle index of 12345 becomes 12345 % 5 = 0.
                if (titleIndex >= count) {
                    titleIndex %= count
                }
                if (shuffle) {

                    // If the chosen title equals the current name, it advances one step with
                    // wrap-around, so a shuffle shows a different title whenever neighbouring
                    // titles differ. With 5 titles and index 4 matching, the index becomes 0.
                    if (TextUtils.equals(PersonPartyManager.instance.getName(), "" + prepareInfo?.room_title!![titleIndex])) {
                        titleIndex++
                        if (titleIndex >= count) {
                            titleIndex %= count
                        }
                        PersonPartyManager.instance.setName("" + prepareInfo?.room_title!![titleIndex])

                    } else {
                        PersonPartyManager.instance.setName("" + prepareInfo?.room_title!![titleIndex])

                    }
                } else {
                    PersonPartyManager.instance.setName("" + prepareInfo?.room_title!![titleIndex])
                }
            }
        }
        if (shuffle) {
            FinderEventsManager.reportUserEventB(UserUtilsLite.getUserId())
        }
        // Writing the text fires the TextWatcher, which stores the same name back into
        // PersonPartyManager.
        roomNameInput?.setText(PersonPartyManager.instance.getName())
    }

    /**
     * Chooses the initially selected background in priority order. First, an active party with an
     * empty or default background id keeps the page's default background with the current url.
     * Second, a local upload is matched by url or video. Third, an entry is matched by id. Last,
     * the first entry is used.
     */
    private fun refreshBackgrounds() {
        if (prepareInfo?.room_background != null && prepareInfo?.room_background?.size!! > 0) {
            backgroundsPage?.let {
                it.visibility = View.VISIBLE
                var hasSelected = false
                if (PersonPartyManager.isPartyActive) {
                    if (TextUtils.isEmpty(PersonPartyManager.instance.backgroundId) ||
                            TextUtils.equals(PersonPartyManager.instance.backgroundId, "default_background")) {
                        selectedBackground = it.getDefaultBackground()
                        selectedBackground!!.background_url = PersonPartyManager.instance.backgroundUrl
                        hasSelected = true
                    }
                }

                // Only the first entry whose category_id is "6" is handed to the page as its
                // upload entry.
                prepareInfo?.room_background?.let { list ->
                    for (item in list) {
                        if (TextUtils.equals(item.category_id, "6")) {
                            it.setUploadBackground(item)
                            break
                        }
                    }
                }

                if (!hasSelected && TextUtils.equals(PersonPartyManager.instance.backgroundId, "local_upload_background")) {
                    prepareInfo?.room_background?.forEach {
                        // Both alternatives require a non-empty backgroundVideo. When that holds,
                        // a stored url equal to an entry's image or thumb_image, or a stored video
                        // equal to its video, adopts that entry. There is no break, so the last
                        // match wins.
                        if ((!TextUtils.isEmpty(PersonPartyManager.instance.backgroundVideo) &&
                                        (TextUtils.equals(PersonPartyManager.instance.backgroundUrl, it.image)
                                                || TextUtils.equals(PersonPartyManager.instance.backgroundUrl, it.thumb_image)))
                                ||
                                (!TextUtils.isEmpty(PersonPartyManager.instance.backgroundVideo)
                                        && TextUtils.equals(PersonPartyManager.instance.backgroundVideo, it.video))) {
                            selectedBackground = it
                            // Clearing url and video after a list match means changeRoom will send
                            // background_id rather than raw media links.
                            PersonPartyManager.instance.backgroundId = it.id
                            PersonPartyManager.instance.backgroundUrl = ""
                            PersonPartyManager.instance.backgroundVideo = ""
                            hasSelected = true
                        }
                    }
                }

                if (!hasSelected) {
                    prepareInfo?.room_background?.forEach {
                        if (TextUtils.equals(PersonPartyManager.instance.backgroundId, it.id)) {
                            selectedBackground = it
                            PersonPartyManager.instance.backgroundId = it.id
                            PersonPartyManager.instance.backgroundUrl = ""
                            PersonPartyManager.instance.backgroundVideo = ""
                            hasSelected = true
                        }
                    }
                }

                if (!hasSelected) {
                    val first = prepareInfo?.room_background!![0]
                    selectedBackground = first
                    PersonPartyManager.instance.backgroundId = first.id
                    PersonPartyManager.instance.backgroundUrl = ""
                    PersonPartyManager.instance.backgroundVideo = ""
                }

                // Picking the local-background entry opens the media picker on ownerActivity with
                // request code 10006, passing a different mode string depending on
                // PersonPartyManager.isEnabled. Any other entry is applied at once, and the
                // adapter is refreshed to move the highlight.
                it.setBackgroundClickListener(object : PersonalPartyBackgroundListener {
                    override fun onBackgroundSelected(item: PersonalPrepareInfo.PersonalBackgroundBean?) {
                        FinderEventsManager.reportUserEventC(UserUtilsLite.getUserId())
                        if (isLocalBackground(item)) {
                            ProomUtils.startLocalMediaPicker(ownerActivity, 10006, if (PersonPartyManager.isEnabled) "INTENT_SHOW_BOTH"
                            else "INTENT_SHOW_PIC")
                        } else {
                            applyBackground(item)
                            it.refreshAdapter()
                        }
                    }

                    override fun getSelectedBackground(): PersonalPrepareInfo.PersonalBackgroundBean? {
                        return this@PersonalRoomChangeDialog.selectedBackground
                    }

                })
                // The listener is set before the list, so the page can query getSelectedBackground
                // as it binds items.
                it.setBackgrounds(prepareInfo?.room_background!!, true)
            }
        } else {
            backgroundsPage?.visibility = View.GONE
        }
    }

    /**
     * Null input returns false. Only the exact id "local_background" counts.
     */
    fun isLocalBackground(background: PersonalPrepareInfo.PersonalBackgroundBean?): Boolean {
        background ?: return false
        return TextUtils.equals(background.id, "local_background")
    }

    /**
     * The url prefers image over thumb_image, falling back to an empty string. For example, with
     * image "" and thumb_image "t.jpg", the url becomes "t.jpg". Video is copied, or cleared when
     * empty.
     */
    private fun applyBackground(item: PersonalPrepareInfo.PersonalBackgroundBean?) {
        item?.let { itemBeans ->
            selectedBackground = itemBeans
            PersonPartyManager.instance.backgroundId = item.id.toString()
            if (!TextUtils.isEmpty(item.image)) {
                PersonPartyManager.instance.backgroundUrl = item.image
            } else if (!TextUtils.isEmpty(item.thumb_image)) {
                PersonPartyManager.instance.backgroundUrl = item.thumb_image
            } else {
                PersonPartyManager.instance.backgroundUrl = ""
            }

            if (!TextUtils.isEmpty(item.video)) {
                PersonPartyManager.instance.backgroundVideo = item.video
            } else {
                PersonPartyManager.instance.backgroundVideo = ""
            }
        }
    }

    /**
     * Reloads the manager's saved select type, then shows only the loading view while the prepare
     * info is requested with type=switch.
     */
    fun loadPrepareInfo() {
        PersonPartyManager.instance.loadSelectType()
        scrollView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE

        val jsonRequest = ModelRequest(0, HttpConstant.Personal.PREPARE_INFO,
                object : ModelRequestListener<PersonalPrepareInfo?> {
                    // A failure keeps any earlier prepareInfo and shows the error view, whose
                    // retry button calls this method again.
                    override fun onFailure(httpError: HttpError?, errno: Int, msg: String?, data: PersonalPrepareInfo?) {
                        Log.e(NewUserManager.getTag(), "failed $httpError")
                        loadingView?.visibility = View.GONE
                        errorView?.visibility = View.VISIBLE
                    }

                    override fun onAsyncResponse(data: PersonalPrepareInfo?) {
                    }

                    override fun onResponse(data: PersonalPrepareInfo?) {
                        loadingView?.visibility = View.GONE
                        prepareInfo = data
                        refreshViewState()
                    }

                })
        jsonRequest.addGetParameter("type", "switch")
        HttpClient.addRequest(jsonRequest)
    }

    /**
     * An empty name stops with a toast. The name is read again after permissions are granted, so
     * an edit made during the permission prompt is what gets sent. A denied permission does
     * nothing.
     */
    fun checkAndChangeRoom() {
        if (roomNameInput?.text?.length!! <= 0) {
            ToastUtils.showToast(context, "房间名称不能为空")
            return
        }
        val manager = PermissionManager()
        manager.requestLivePermissions(ownerActivity, object : PermissionManager.PermissionRequstCallBack() {
            override fun onSuccess() {
                roomNameInput?.text?.let { text -> changeRoom(text.toString()) }
            }

            override fun onFail() {
            }

        })
    }

    /**
     * Does nothing without a live owner activity. fromName is captured when the prompt is built
     * and is reported as the transfer source on success.
     */
    fun changeRoom(title: String) {
        if (ownerActivity == null || ownerActivity!!.isFinishing) {
            return
        }
        val fromName = ProomStateGetter.ownerUid()
        val dialog = CustomDialogV2(ownerActivity)
        dialog.messageView.visibility = View.VISIBLE
        dialog.messageView.setLineSpacing(DisplayUtils.dip2px(5f).toFloat(), 1f)
        dialog.messageView.setTextSize(1, 14f)
        dialog.messageView.gravity = Gravity.LEFT
        // The prompt names the current mode by its extra text, or by selectType when extra is
        // empty.
        dialog.messageView.text = "切换后将关闭“" + PersonPartyManager.instance.extra.ifEmpty { PersonPartyManager.instance.selectType } + "”模式，确认切换吗？"
        dialog.setPositiveText(StringUtils.getString(R.string.ai4))
        dialog.setNegativeText(StringUtils.getString(R.string.z3))
        dialog.setDismissListener(object : CustomDialogV2.DismissListener {
            override fun Trigger(`object`: Any?) {
            }

            override fun onCLickOk() {
                // The loading view stays up until either response callback hides it.
                loadingView?.visibility = View.VISIBLE
                val jsonRequest = JsonRequest(0, HttpConstant.Personal.CHANGE_ROOM,
                        object : JsonRequestListener {
                            override fun onResponse(data: JSONObject?) {
                                try {
                                    loadingView?.visibility = View.GONE
                                    FinderEventsManager.reportAnchorTransfer(UserUtilsLite.getUserId(), fromName, targetName
                                            ?: "")
                                    // Shared state and the room mode are updated only after the
                                    // server accepts the change, then saved, and the dialog
                                    // closes. Any exception here is only printed.
                                    targetName?.let { PersonPartyManager.instance.selectType = it }
                                    targetDesc?.let { PersonPartyManager.instance.extra = it }
                                    ProomStateGetter.setRoomMode(targetName)
                                    ProomStateGetter.getInstance().setExtraInfo(targetDesc)
                                    PersonPartyManager.instance.saveSelection()
                                    dismiss()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // On failure the dialog stays open, and the server message is shown
                            // only when present.
                            override fun onFailure(httpError: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                                loadingView?.visibility = View.GONE
                                msg?.let { ToastUtils.showToast(AppEnvLite.getContext(), it) }
                            }
                        })
                jsonRequest.addGetParameter("room_id", roomId)
                jsonRequest.addGetParameter("target_name", targetName)
                jsonRequest.addGetParameter("topic", PersonPartyManager.instance.topic)
                jsonRequest.addGetParameter("title", title)
                // Sends "1" or "0" depending on GreenLiveManager's watch state.
                if (GreenLiveManager.instance.isWatchStateTrue()) {
                    jsonRequest.addGetParameter("watched_green_video", "1")
                } else {
                    jsonRequest.addGetParameter("watched_green_video", "0")
                }
                // A local upload sends its url as thumb_image, plus background_url when there is
                // no video, or video when there is one. Every other choice sends only
                // background_id. With no selected background, no background parameter is sent.
                selectedBackground?.let { itemBeans ->
                    if (TextUtils.equals(itemBeans.id, "local_upload_background")) {
                        jsonRequest.addGetParameter("thumb_image", PersonPartyManager.instance.backgroundUrl)
                        if (TextUtils.isEmpty(PersonPartyManager.instance.backgroundVideo)) {
                            jsonRequest.addGetParameter("background_url", PersonPartyManager.instance.backgroundUrl)
                        } else {
                            jsonRequest.addGetParameter("video", PersonPartyManager.instance.backgroundVideo)
                        }
                    } else {
                        jsonRequest.addGetParameter("background_id", PersonPartyManager.instance.backgroundId)
                    }
                }
                HttpClient.addRequest(jsonRequest)

            }

            override fun onClickCancel() {
            }
        })
        dialog.show()
    }

    /**
     * Sizes the window to 540dp tall and full width, anchors it to the bottom, and keeps the soft
     * keyboard hidden, panning the window when the keyboard opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FinderEventsManager.reportUserEventA(UserUtilsLite.getUserId())
        val win = window ?: return
        val params = win.attributes
        params.height = DisplayUtils.dip2px(540.0f)
        // -1 is the value of WindowManager.LayoutParams.MATCH_PARENT.
        val deviceWidth = -1
        params.width = deviceWidth
        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.ez
        win.attributes = params
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Releases the download indicator and hides the keyboard before the window goes away. This
     * also runs after a successful change.
     */
    override fun dismiss() {
        downloadIndicator?.release()
        Utils.hideSoftInput(ownerActivity)
        super.dismiss()
    }


    /**
     * ownerActivity is set only when the context is an Activity. Without it, changeRoom returns
     * early and the permission and picker calls get null. setContentView must come before
     * initLayout, whose findViewById calls need the inflated layout.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        if (context is Activity) {
            ownerActivity = context
        }
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.e6)
        initLayout()
        UploadS3Manager()
    }


    /**
     * Called when a topic is picked. The topic is stored and the topic views are rebuilt so the
     * highlight follows it.
     */
    override fun onTypeSelected(type: String) {
        PersonPartyManager.instance.topic = type
        refreshTopics()
    }

    /**
     * Re-selecting the current type is ignored. Otherwise the target changes, the manager loads
     * that type's topic, and every child's highlight is updated. The cast holds because
     * refreshRoomGroups adds only PersonalRoomTypeView children.
     */
    override fun onValueSelected(type: String, des: String) {
        if (TextUtils.equals(targetName, type)) {
            return
        }
        targetName = type
        targetDesc = des
        PersonPartyManager.instance.loadTopic(type)
        roomGroupLayout?.let { grouco ->
            var childCount = grouco.childCount
            for (i in 0 until childCount) {
                var view = grouco.getChildAt(i)
                (view as PersonalRoomTypeView).updateSelection(type)
            }
        }
        refreshTopics()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dbf -> {
                // The random index is reduced modulo the title count inside refreshRoomTitle.
                titleIndex = (100000 * Math.random()).toInt()
                refreshRoomTitle(true)
            }

            R.id.dtu -> {
                checkAndChangeRoom()
            }
        }
    }
}
