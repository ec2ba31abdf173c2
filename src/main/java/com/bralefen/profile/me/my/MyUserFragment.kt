/*
 * Shows the signed-in user's own profile page. It fills a header, the wallet balance and gold,
 * level, VIP and club cards, a medal strip, a mini-game row and a set of entries. Most entries
 * open an in-app web page, start an activity or pass the tap to the host through listener. The
 * host hands data to setUserData, which only stores it; the views are filled when onViewCreated
 * ends by calling refreshBadges, which sets the message and notice badges and then runs
 * updateContent with the stored beans. updateContent can be called again later to redraw with
 * fresh beans, and setMessageCount, setMessageIndicator and setNoticeCount change badges alone.
 * All view fields are looked up in onViewCreated, so calls made earlier find them null and change
 * nothing on screen.
 */
package com.bralefen.profile.me.my

import com.bralefen.network.HttpConstant
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.XpackConfig
import com.bralefen.base.BaseFragment
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.MemberInfo
import com.bralefen.bean.MiniGame
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.KnightGroupStatistics
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity
import com.bralefen.knightgroup.activities.KnightGroupListActivity
import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.manager.VoiceSignatureManager
import com.bralefen.me.UserPlayVoiceSignActvity
import com.bralefen.me.UserRecordVoiceSignActivity
import com.bralefen.me.voicerecognition.VoiceSignViewModel
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.profile.adapter.AchievementAdapter
import com.bralefen.profile.me.MeBtnView
import com.bralefen.profile.me.PersonalHeaderInfoViewMe
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.tagging.SetMakingsTagsActivity
import com.bralefen.task.H5TaskManager
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.vip.VipMemberManager
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean
import com.qihoo.qchat.R

/**
 * 我的
 */
class MyUserFragment : BaseFragment(), View.OnClickListener, WeakHandler.IHandler {
    /**
     * 消息跳转按钮
     */
    private var messageBtn: MeBtnView? = null
    /**
     * 通知按钮
     */
    private var noticeBtn: MeBtnView? = null

    /**
     * 余额money
     */
    private var balanceView: TextView? = null
    /**
     * 金币
     */
    private var goldView: TextView? = null
    private var achievementList: RecyclerView? = null

    /**
     * Club id from the last clubInfo given to updateContent; it is null before that call or when
     * no club info is present, which makes openKnightGroup start KnightGroupListActivity instead
     * of KnightGroupBelongsActivity.
     */
    private var clubId: Int? = null
    private var levelCard: MyCardItemView? = null
    private var vipCard: MyCardItemView? = null
    private var clubCard: MyCardItemView? = null
    private var clubsCard: MyCardItemView? = null
    private var miniGameTitle: TextView? = null
    private var miniGameContainer: LinearLayout? = null

    init {
        WeakHandler(this)
    }

    private var listener: Listener? = null
     /**
      * Only stores the beans and badge state for refreshBadges to use when the view is created. No
      * view is touched here, so calling it after onViewCreated shows nothing new until
      * updateContent or refreshBadges runs again.
      */
     fun setUserData(
        anchorBean: AuchorBean?,  walletBean: WalletBean?,
        rankGiftBean: RankGiftDataBean?,  clubInfo: KnightGroupMyClubInfo?,
        medalListBean: AchievementMedalListBean?,  isShowMemberCenter: Boolean,
         msgIndicatorState: Int,  cacheMsgIndicatorState: Boolean
    ) {
         this.anchorBean = anchorBean
        this.walletBean = walletBean
        this.rankGiftBean = rankGiftBean
        this.clubInfo = clubInfo
        this.medalListBean = medalListBean
        this.msgIndicatorState = msgIndicatorState
         this.cacheMsgIndicatorState = cacheMsgIndicatorState
    }

    // 头部用户个人信息
    private var headerInfoView: PersonalHeaderInfoViewMe? = null

    private var anchorBean: AuchorBean? = null
    private var walletBean: WalletBean? = null
    private var rankGiftBean: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var medalListBean: AchievementMedalListBean? = null
    /**
     * 消息提示点的数量
     */
    private var msgIndicatorState: Int = -1
    /**
     * When true and no positive count is stored, refreshBadges puts a plain dot on the message
     * button instead of a number.
     */
    private var cacheMsgIndicatorState : Boolean = false

    /**
     * Posts a MinisizeWatchInfo of type 0 on the shared event bus; openVoiceSignature sends it
     * before leaving the page.
     */
    private fun postMinisizeWatchInfo() {
        val watchInfo = MinisizeWatchInfo()
        watchInfo.setType(0)
        EventBusManager.getInstance().getBus().post(watchInfo)
    }

    /**
     * 更新红点显示
     *
     */
    private fun refreshBadges() {
        // Starts at -1, so a stored state of zero or below counts as no unread messages. For
        // example, state 5 shows a count badge of 5, state 0 with cacheMsgIndicatorState true
        // shows a dot, and state 0 with false leaves the badge as it was.
        var typeUnreadCount = -1
        if (msgIndicatorState > 0) {
            typeUnreadCount = msgIndicatorState
        }

        if (typeUnreadCount > 0) {
            messageBtn?.updateBadge(MeBtnView.getCountType(), typeUnreadCount)
        } else if (cacheMsgIndicatorState) {
            messageBtn?.updateBadge(MeBtnView.getDotType(), -1)
        }

        //设置通知的红点提示
        val noticeNum: Int = PreferenceManager.getUnreadNoticeCount(UserUtilsLite.getUserId())
        // The notice count is read from preferences for the current user id, not from the fields
        // stored by setUserData.
        setNoticeCount(noticeNum)

        // Draws the rest of the page from the stored beans; any that setUserData never set are
        // null, and updateContent then uses its empty-state texts and defaults.
        updateContent(anchorBean, walletBean, rankGiftBean, clubInfo, medalListBean)
    }

    /**
     * rv添加监听放行所有事件
     *
     * @param view
     */
    private fun dispatchAchievementTouch(llAchievement: LinearLayout, view: View, event: MotionEvent): Boolean {
        // Hands each touch on the medal list to the enclosing achievement row and returns its
        // result. A tap on the list thus fires the row's click listener, which onClick routes to
        // onAchievementClient.
        return llAchievement.onTouchEvent(event)
    }


    /**
     * 更新uid颜色 / 帮助按钮
     * @param authorBean 用户信息
     */
    private fun updateUidColor(authorBean: AuchorBean?) {//更新uid颜色变化
        // Gray when the user has no display uid and red when one is set; a null bean also counts
        // as empty.
        if (TextUtils.isEmpty(authorBean?.displayUid)) {
            headerInfoView?.bralefenIdText?.setTextColor(resources.getColor(R.color.color_gray_666666))
        } else {
            headerInfoView?.bralefenIdText?.setTextColor(resources.getColor(R.color.color_red_FF4C26))
        }

        // The help button is hidden on every call, whatever the bean holds.
        headerInfoView?.helpButton?.setVisibility(View.GONE)
    }

    /**
     * 点击打开帮助页
     *
     */
    private fun openHelpPage() {
        val url = H5UrlConstants.HELP_URL
        // Opens the help URL in the in-app browser with a title string and sharing turned off.
        JumpUtils.H5Inner.create(url).setTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c48)).setShowShare(false).start()
    }

    /**
     * 金币r入口
     */
    private fun openGoldCoinPage() {
        // Logs the click event before opening the gold coin page with sharing off.
        EventAgentWrapper.onEvent(getActivity(), "jinbi_mine")
        JumpUtils.H5Inner.create(H5UrlConstants.GOLD_COIN_URL).setShowShare(false).start()
    }

    private fun openKnightGroup() {
        EventAgentWrapper.onEvent(getActivity(), "qishituan_mine")
        KnightGroupStatistics.trackEvent("qishituan_mine")
        // Does nothing while the fragment has no activity. clubId only gets a value from
        // updateContent, so before that call the club list opens.
        activity?.apply {
            if (clubId != null) {
                KnightGroupBelongsActivity.launch(this)
            } else {
                KnightGroupListActivity.launch(this)
            }
        }
    }

    /**
     * 商城
     */
    private fun openMall() {
        EventAgentWrapper.onEvent(getActivity(), "me_market_click")
        // Passes the activity to start and tags the page with the source mall.
        JumpUtils.H5Inner.create(H5UrlConstants.MALL_URL).setFrom("mall").start(activity)
    }

    /**
     * 进入观看记录
     */
    private fun openWatchHistory() {
        // The activity is started first, then the home click and the history event are reported.
        startActivity(Intent(getActivity(), MyWatchHistoryActivity::class.java))
        FinderEventsManager.reportHomeSawClick("我的")
        EventAgentWrapper.onEvent(getActivity(), "my_history_enter")
    }

    /**
     * 打开里你用户的隐身特权信息
     */
    private fun openPrivilegePage() {
        val privilegeBean = UserUtils.getHiddenPrivilege()

        // Nothing opens when there is no hidden privilege bean or its url is empty.
        if (privilegeBean != null && !TextUtils.isEmpty(privilegeBean.url)) {
            JumpUtils.H5Inner.create(privilegeBean.url).setShowShare(false).start()
        }
    }

    /**
     * 打开任务中心页面
     */
    private fun openTaskPage() {
        // Builds the task page parameters: the watch tag as the source and a fixed entrance name.
        // The listener is told only after the page has been asked to open.
        val map: HashMap<String, String> = HashMap()
        map["taskfrom"] = H5TaskManager.getWatchTag()
        map["task_enterance"] = "task_entrance_from_mine"
        H5TaskManager.getInstance().openTaskPage(map)
        listener?.onTaskClick()
    }

    private fun openUserLevelPage() {
        JumpUtils.H5Inner.create(H5UrlConstants.USER_LEVEL_URL).setShowShare(false).start()
        EventAgentWrapper.onEvent(getActivity(), "yonghudengji_mine")
    }

    private fun openRingtonePage() {
        // The ringtone page address goes through HttpConstant.onServer and opens with sharing off
        // and the source crbt.
        val url =  HttpConstant.onServer("https://video.douring.com/#/cailing?lid=1097&vid=600926000000349448&sp=")
        JumpUtils.H5Inner.create(url).setShowShare(false).setFrom("crbt").launch()
        EventAgentWrapper.onEvent(getActivity(), "video_ringtone_enter")
    }

    private fun openVoiceSignature() {
        //放小窗
        postMinisizeWatchInfo()

        // Reads the cached voice signature; a null result shows an error toast instead of opening
        // any page.
        val vs = VoiceSignatureManager.getVoiceSignature()
        if (vs != null) {
            // Status 0 opens the recorder in new mode. A positive status with a timbre opens the
            // recorder in edit mode with the signature attached, and a positive status without one
            // opens the player. A negative status matches no branch and nothing opens.
            if (vs.status == 0) {
                val i = Intent(activity, UserRecordVoiceSignActivity::class.java)
                i.putExtra("isSchema", false)
                i.putExtra("status", vs.status)
                i.putExtra("fromWhere", VoiceSignViewModel.fromWhereNew)
                i.putExtra("reportScene", VoiceSignViewModel.reportSceneSignature)
                startActivity(i)
            } else if (vs.status > 0 && vs.timbre != null) {
                val i = Intent(activity, UserRecordVoiceSignActivity::class.java)
                i.putExtra("voiceSignature", vs)
                i.putExtra("isSchema", false)
                i.putExtra("status", vs.status)
                i.putExtra("fromWhere", VoiceSignViewModel.fromWhereEdit)
                startActivity(i)
            } else if (vs.status > 0 && vs.timbre == null) {
                val i = Intent(activity, UserPlayVoiceSignActvity::class.java)
                i.putExtra("voiceSignature", vs)
                i.putExtra("isSchema", false)
                i.putExtra("status", vs.status)
                startActivity(i)
            }
        } else {
            ToastUtils.showToast(activity, "网络链接错误")
        }
    }

    /**
     * 监听跳转
     *
     * @param v
     */
    override fun onClick(v: View?) {
        // Routes each tap by view id, and ids with no branch are ignored. Many branches only
        // notify listener, so they do nothing when setListener was never called or was given null.
        // The button held in noticeBtn shares its id with the task branch, so tapping it opens the
        // task page.
        when (v?.id) {
            // Logs an event and then asks the host to open the account page.
            com.kailintv.xiaotuailiao.R.id.da3 -> {
                EventAgentWrapper.onEvent(getActivity(), "huajiaodou_mine")
                listener?.onOpenAccount()
            }
            com.kailintv.xiaotuailiao.R.id.d_y -> openGoldCoinPage()
            com.kailintv.xiaotuailiao.R.id.cep -> listener?.onWalletClick()
            com.kailintv.xiaotuailiao.R.id.anc -> listener?.onEquipmentClick()
            com.kailintv.xiaotuailiao.R.id.cfj -> listener?.onVirtualImageClick()
            com.kailintv.xiaotuailiao.R.id.cfl -> openWatchHistory()
            com.kailintv.xiaotuailiao.R.id.ds8 -> openTaskPage()
            com.kailintv.xiaotuailiao.R.id.cf4 -> openMall()
            com.kailintv.xiaotuailiao.R.id.cee -> listener?.onDynamicClick()
            com.kailintv.xiaotuailiao.R.id.w3 -> {
                // Always passes 2 to the host.
                listener?.onFansGroupClick(2)
            }
            com.kailintv.xiaotuailiao.R.id.w5 -> openKnightGroup()
            com.kailintv.xiaotuailiao.R.id.w6 -> openPrivilegePage()
            com.kailintv.xiaotuailiao.R.id.w7 -> openUserLevelPage()
            com.kailintv.xiaotuailiao.R.id.es_ -> openRingtonePage()
            com.kailintv.xiaotuailiao.R.id.ern -> listener?.onLocalVideoClick()
            com.kailintv.xiaotuailiao.R.id.aes -> openHelpPage()
            com.kailintv.xiaotuailiao.R.id.apa -> listener?.onH5Click()
            com.kailintv.xiaotuailiao.R.id.em9 -> listener?.onHelpClick()
            com.kailintv.xiaotuailiao.R.id.c4s -> listener?.onAchievementClient()
            com.kailintv.xiaotuailiao.R.id.bq0 -> listener?.onLabClick()
            // Opens the tag editor for the current user id with the personal_page_tag source.
            com.kailintv.xiaotuailiao.R.id.dr7 -> SetMakingsTagsActivity.start(activity, UserUtilsLite.getUserId(), null, "personal_page_tag")
            com.kailintv.xiaotuailiao.R.id.f12 -> openVoiceSignature()
            R.id.message -> listener?.onMessageClick()
            else -> {
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off every tap that only forwards to the
     * host.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, since the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(com.kailintv.xiaotuailiao.R.layout.uk, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 我的页面显示
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Restyles the header's colors and icons for this page, overwriting the header view's own
        // defaults.
        headerInfoView = view.findViewById(com.kailintv.xiaotuailiao.R.id.c_v)
        headerInfoView?.apply {
            nicknameView.setTextColor(resources.getColor(R.color.color_gray_333333))
            copyButton.setTextColor((resources.getColor(R.color.color_gray_666666)))
            copyButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a_d)

            focusCountNumber.setTextColor(resources.getColor(R.color.color_gray_333333))
            focusCountUnit.setTextColor(resources.getColor(R.color.color_gray_333333))
            focusCountDesc.setTextColor(resources.getColor(R.color.color_gray_666666))

            fansCountNumber.setTextColor(resources.getColor(R.color.color_gray_333333))
            fansCountUnit.setTextColor(resources.getColor(R.color.color_gray_333333))
            fansCountDesc.setTextColor(resources.getColor(R.color.color_gray_666666))

            firstInfoText?.setTextColor(resources.getColor(R.color.color_gray_333333))
            secondInfoText?.setTextColor(resources.getColor(R.color.color_gray_333333))

            lineView.setBackgroundColor(resources.getColor(R.color.color_gray_DDDDDD))
            bralefenIdIcon.setImageResource(com.qihoo.qchatkit.R.drawable.cute_number)
            gotoPersonalButton.setTextColor(resources.getColor(R.color.color_gray_666666))
            gotoPersonalButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.kailintv.xiaotuailiao.R.drawable.c0b, 0)
        }
        // Hides the add control and the living state, turns on white text mode and sends taps on
        // both info rows to onClick.
        headerInfoView?.addInfoVisible = false
        headerInfoView?.showLiving = false
        headerInfoView?.whiteTextMode = true
        headerInfoView?.firstInfoLayout?.setOnClickListener(this)
        headerInfoView?.secondInfoLayout?.setOnClickListener(this)

        // 初始化时优先显示缓存数据
        val cacheInfo: AuchorBean? = UserUtils.getCurrentUserBean()
        // The cached bean is shown only when logged in, so the header has content before fresh
        // data arrives; updateContent rebinds it later.
        if (UserUtilsLite.isLogin()) {
            headerInfoView?.bindAuthor(cacheInfo)
            updateUidColor(cacheInfo)
        }

        //花椒豆
        view.findViewById<View>(com.kailintv.xiaotuailiao.R.id.da3).setOnClickListener(this)
        //金币
        view.findViewById<View>(com.kailintv.xiaotuailiao.R.id.d_y).setOnClickListener(this)

        //消息
        messageBtn = view.findViewById(R.id.message)
        messageBtn?.setOnClickListener(this)

        //通知
        noticeBtn = view.findViewById(com.kailintv.xiaotuailiao.R.id.ds8)
        noticeBtn?.setOnClickListener(this)

        // Arguments from newInstance give an early badge: a positive msgUnreadCount shows a count,
        // or else a true msgIndicatorState shows a dot. Missing keys read as 0 and false, which
        // leaves the badge unchanged. refreshBadges at the end may then override this from the
        // fields set by setUserData.
        val arg = arguments
        if (arg != null) {
            val isLocalIndicatorShown = 	arg.getBoolean("msgIndicatorState")
            val unreadCount = arg.getInt("msgUnreadCount")
            if (unreadCount > 0) {
                messageBtn?.updateBadge(MeBtnView.getCountType(), unreadCount)
            } else if (isLocalIndicatorShown) {
                messageBtn?.updateBadge(MeBtnView.getDotType(), -1)
            }
        }

        balanceView = view.findViewById(com.kailintv.xiaotuailiao.R.id.e_r)
        goldView = view.findViewById(com.kailintv.xiaotuailiao.R.id.e6e)
        val llAchievement: LinearLayout = view.findViewById(com.kailintv.xiaotuailiao.R.id.c4s)
        llAchievement.setOnClickListener(this)
        achievementList = view.findViewById(com.kailintv.xiaotuailiao.R.id.dbw)
        // Each touch goes to the achievement row first; when the row consumes it, the list's own
        // touch handling is skipped.
        achievementList?.setOnTouchListener({ v, event ->
            dispatchAchievementTouch(llAchievement, v, event)
        })

        // Horizontal list of medals; updateContent fills it through the adapter's setData.
        val lm = LinearLayoutManager(context)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        achievementList?.setLayoutManager(lm)
        achievementList?.setAdapter(AchievementAdapter(context, 30, 30, 10))

        //进入观看记录页面
        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.cfl).setOnClickListener(this)

        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.cep).setOnClickListener(this)
        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.anc).apply {
            // The equipment entry shows only when the saved switch equals 1; the default of 0
            // hides it.
            setVisibility(if (PreferenceManagerLite.getInt("my_equipment_switch", 0) == 1) View.VISIBLE else View.GONE)
            setOnClickListener(this@MyUserFragment)
        }
        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.cfj).apply {
            // Hidden when either preference check fails. The click listener is set either way, but
            // a gone view gets no taps.
            if (!PreferenceManager.isEntrySwitchOn() || !PreferenceManager.isEntryAllowed()) {
                setVisibility(View.GONE)
            }
            setOnClickListener(this@MyUserFragment)
        }
        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.cf4).setOnClickListener(this)
        view.findViewById<MeBtnView>(com.kailintv.xiaotuailiao.R.id.cee).setOnClickListener(this)
        levelCard = view.findViewById(com.kailintv.xiaotuailiao.R.id.w7)
        vipCard = view.findViewById(com.kailintv.xiaotuailiao.R.id.w6)
        clubCard = view.findViewById(com.kailintv.xiaotuailiao.R.id.w5)
        clubsCard = view.findViewById(com.kailintv.xiaotuailiao.R.id.w3)
        levelCard?.setOnClickListener(this)
        vipCard?.setOnClickListener(this)
        clubCard?.setOnClickListener(this)
        clubsCard?.setOnClickListener(this)
        miniGameTitle = view.findViewById(com.kailintv.xiaotuailiao.R.id.efx)
        miniGameContainer = view.findViewById(com.kailintv.xiaotuailiao.R.id.c4a)

        //铃声
        view.findViewById<MyFunctionItemView>(com.kailintv.xiaotuailiao.R.id.es_).setOnClickListener(this)
        // Sets the mini-game section label in code, replacing whatever the layout holds.
        val miniGame : TextView = view.findViewById(com.kailintv.xiaotuailiao.R.id.ayn)
        miniGame.text = "第三方服务"
        view.findViewById<MyFunctionItemView>(com.kailintv.xiaotuailiao.R.id.ern).apply {
            // When local video is disabled, the entry is hidden and gets no click listener.
            if (LocalVideoManager.isLocalVideoDisabled()) {
                visibility = View.GONE
            } else {
                setOnClickListener(this@MyUserFragment)
            }
        }

        view.findViewById<MyFunctionItemView>(com.kailintv.xiaotuailiao.R.id.aes).setOnClickListener(this)
        view.findViewById<View>(com.kailintv.xiaotuailiao.R.id.bq0).apply {
            setOnClickListener(this@MyUserFragment)
            // In examine mode this entry is removed from the layout with GONE.
            if (XpackConfig.isExamine()) {
                visibility = View.GONE
            }
        }

        view.findViewById<MyFunctionItemView>(com.kailintv.xiaotuailiao.R.id.apa).setOnClickListener(this)
        view.findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.em9).apply {
            setOnClickListener(this@MyUserFragment)
            // INVISIBLE here, unlike the entry above, keeps the help text's space in the layout.
            if (XpackConfig.isExamine()) {
                visibility = View.INVISIBLE
            }
        }

        // Runs last because updateContent and the badge setters need every view found above.
        refreshBadges()
    }

    /**
     * 更新内容区域
     *
     * @param anchorBean   用户信息
     * @param walletBean   钱包信息
     * @param rankGiftBean 榜单打赏信息
     */
    fun updateContent(
        anchorBean: AuchorBean?,
        walletBean: WalletBean?,
        rankGiftBean: RankGiftDataBean?,
        clubInfo: KnightGroupMyClubInfo?,
        medalListBean: AchievementMedalListBean?
    ) {
        //基础信息
        headerInfoView?.bindAuthor(anchorBean)
        // Rebinds the header with the new bean; a null bean is passed on to bindAuthor and turns
        // the uid gray.
        updateUidColor(anchorBean)

        val kni = clubInfo
        // Stored for openKnightGroup; a null clubInfo, or one without club info, clears it.
        clubId = kni?.clubInfo?.clubId
        //勋章秀场
        if (medalListBean?.list != null) {
            // A null medal list keeps the medals already shown rather than clearing them.
            if (achievementList?.adapter is AchievementAdapter) {
                (achievementList?.adapter as AchievementAdapter).setData(medalListBean.list)
            }
        }
        //设置钱包视图
        val balance = WalletManager.getBalance(UserUtilsLite.getUserId())
        // The balance comes from WalletManager for the current user, not from walletBean.
        balanceView?.text = NumberUtils.formatNumber(balance)

        // Gold falls back to 0 when walletBean or its account is null.
        goldView?.text = NumberUtils.formatNumber(if (walletBean != null && walletBean.account != null) walletBean.account!!.gold_coin_balance else 0)
        //等级 VIP 团体
        if (anchorBean != null) {
            // Only the user bean is kept in a field here. For a null bean this whole block is
            // skipped, leaving the level, VIP, club count and mini-game views as they were.
            this.anchorBean = anchorBean
            if (anchorBean.levelPics != null) {
                levelCard?.loadImage(anchorBean.levelPics!!.userLevel)
                clubsCard?.loadImage(anchorBean.levelPics!!.clubIcon)
            }
            // Official accounts show a fixed official label; others show the numeric level as
            // text.
            levelCard?.setDescription(
                if (anchorBean.isOfficial) StringUtilsLite.getString(R.string.xpack_official) else java.lang.String.valueOf(
                    anchorBean.level
                )
            )
            // With no privilege config for the member's grade, the card shows the open prompt and
            // loads the picture for the fixed level code middle_r. Otherwise it requests the
            // member's own level code and fills the card in the callback.
            if (VipMemberManager.getInstance().getPrivilegeConfig(anchorBean.member?.gradeCode) == null) {
                vipCard?.setDescription("立即开通")
                VipMemberManager.getInstance().requestLevelInfo(
                    "middle_r"
                ) { levelInfo -> vipCard?.loadImage(levelInfo?.levelPic) }
            } else {
                VipMemberManager.getInstance()
                    .requestLevelInfo(anchorBean.member?.levelCode) { levelInfo ->
                        val member: MemberInfo? = anchorBean.member
                        // An expired membership still shows the open prompt, but with the picture
                        // of the member's level.
                        if (member != null && member.expire) {
                            vipCard?.setDescription("立即开通")
                        } else {
                            vipCard?.setDescription(levelInfo?.levelName + " " + anchorBean.member?.gradeCode)
                        }
                        vipCard?.loadImage(levelInfo?.levelPic)
                    }
            }
            // Missing club info counts as 0, which shows as 0 followed by the group unit text.
            val clubsnum: Int = anchorBean.clubinfo?.clubsnum ?: 0
            clubsCard?.setDescription("$clubsnum" + "个团")
            // The row shows only when there is at least one mini game and streamline mode is off;
            // otherwise the title and the container are hidden.
            if (anchorBean.minigames != null && anchorBean.minigames.size > 0 && !CloudControlBlockManager.instance.isStreamlineEnabled) {
                // Cleared first so repeated updateContent calls do not stack duplicate items.
                miniGameContainer?.removeAllViews()
                miniGameTitle?.visibility = View.VISIBLE
                miniGameContainer?.visibility = View.VISIBLE
                // Splits the width left after 40dp and five 48dp icons into four equal gaps. For
                // example, on a 1080px screen where dip2px multiplies by 3: (1080 - 120 - 5 * 144)
                // / 4 = 60px. Every item except the first gets this gap as its left margin, and
                // lists longer than five still add all items.
                val gapOfItem: Int =
                    (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(40f) - DisplayUtils.dip2px(48f) * 5) / 4

                val lastIndex = anchorBean.minigames.size - 1
                val itemContext = context
                // Without a context the container stays cleared and empty while still visible.
                if (itemContext != null && lastIndex >= 0) {
                    for (i in 0..lastIndex) {
                        val inflater: LayoutInflater = LayoutInflater.from(itemContext)
                        val item: View = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.a0e, miniGameContainer, false)
                        val itemParam: LinearLayout.LayoutParams =
                            item.layoutParams as LinearLayout.LayoutParams
                        if (i != 0) itemParam.leftMargin = gapOfItem
                        val miniGameInfo: MiniGame = anchorBean.minigames.get(i)
                        val miniGame: ImageView = item.findViewById<ImageView>(com.kailintv.xiaotuailiao.R.id.de5)
                        val miniGameName: TextView = item.findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.e91)
                        val miniGameBubble: TextView = item.findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.elr)
                        GlideImageLoader.getInstance().loadImage(miniGameInfo.miniGameIcon, miniGame)
                        miniGameName.setText(miniGameInfo.miniGameName)
                        // An empty bubble is made INVISIBLE, so its space in the item is kept.
                        if (!TextUtils.isEmpty(miniGameInfo.bubble)) {
                            miniGameBubble.visibility = View.VISIBLE
                            miniGameBubble.setText(miniGameInfo.bubble)
                        } else {
                            miniGameBubble.visibility = View.INVISIBLE
                        }
                        // On tap, a high-risk block shows the block dialog for that tab instead of
                        // opening the game. Otherwise the game's scheme opens in the in-app
                        // browser and a play event is logged, plus an extra event for two games
                        // matched by name.
                        item.setOnClickListener { view ->
                            if (CloudControlBlockManager.instance
                                    .isBlocked(CloudControlBlockManager.getHighRiskH())
                            ) {
                                val dialog: CloudControlBlockDialog? = view?.context?.let {
                                    CloudControlBlockDialog(
                                        it
                                    )
                                }
                                dialog?.showForTab(CloudControlBlockManager.getHighRiskH())
                            } else {
                                JumpUtils.H5Inner.create(miniGameInfo.scheme).setShowShare(false).start()
                                EventAgentWrapper.onEvent(
                                    getActivity(),
                                    "play_mine"
                                )
                                if ("战神传说" == miniGameInfo.miniGameName) {
                                    EventAgentWrapper.onEvent(
                                        getActivity(),
                                        "zhanshenchuanshuo_mine"
                                    )
                                } else if ("大航海" == miniGameInfo.miniGameName) {
                                    EventAgentWrapper.onEvent(
                                        getActivity(), "dahanghai_mine"
                                    )
                                }
                            }
                        }
                        miniGameContainer?.addView(item)
                    }
                }
            } else {
                miniGameTitle?.visibility = View.GONE
                miniGameContainer?.visibility = View.GONE
            }
        }

        // Runs even for a null anchorBean. Without an icon, the club card shows a bundled
        // drawable, and without club info its description becomes the join prompt. A club with a
        // null name shows empty text.
        val info: KnightGroupClubInfoBean? = clubInfo?.clubInfo
        val iconPrivilege: String? = info?.levelIconPrivilege
        if (TextUtils.isEmpty(iconPrivilege)) clubCard?.loadImageResource(com.kailintv.xiaotuailiao.R.drawable.c19) else clubCard?.loadImage(
            iconPrivilege
        )


            clubCard?.setDescription(if (info == null) "立即加入" else (if (info.clubName != null) info.clubName else ""))


    }

    /**
     * 更新消息提示个数
     *
     * @param num
     */
    fun setMessageCount(num: Int) {
        // Only the count badge changes; a dot set by setMessageIndicator stays as it is.
        if (num > 0) {
            messageBtn?.updateBadge(MeBtnView.getCountType(), num)
        } else {
            messageBtn?.hideBadge(MeBtnView.getCountType())
        }
    }

     /**
      * Shows or hides only the dot badge, passing -1 as the count like the other dot calls.
      */
     fun setMessageIndicator(isShow: Boolean) {
        if (isShow) {
            messageBtn?.updateBadge(MeBtnView.getDotType(), -1)
        } else {
            messageBtn?.hideBadge(MeBtnView.getDotType())
        }
    }

    /**
     * 更新通知提示个数
     *
     * @param num
     */
    fun setNoticeCount(num: Int) {
        // Zero or a negative number hides the count badge on the notice button.
        if (num > 0) {
            noticeBtn?.updateBadge(MeBtnView.getCountType(), num)
        } else {
            noticeBtn?.hideBadge(MeBtnView.getCountType())
        }
    }

    override fun handleMessage(message: Message?) {
        if (message == null) {
            return
        }
        when (message.what) {

        }
    }

    companion object {
        /**
         * The bundle becomes the arguments that onViewCreated reads for the initial message badge;
         * a null bundle skips that step.
         */
        fun newInstance(bundle: Bundle?): MyUserFragment {
            val fragment = MyUserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
