/*
 * Builds a profile page for the current user: a header, a picture wall, three gift-rank avatars,
 * three cards, a horizontal medal list and many buttons that open in-app H5 pages, start
 * activities or call back into a host Listener. Data stored by setAnchorData before the view
 * exists is drawn by onViewCreated, which ends with refreshBadges; refreshBadges sets the message
 * badge and then calls updateHeaderData with those fields. Later changes arrive through
 * updateHeaderData and the badge and charm setters. A one-time voice-signature tip follows its
 * anchor button through a layout listener, and a network reply decides whether one hidden button
 * is shown.
 */
package com.bralefen.profile.me.my

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.XpackConfig
import com.bralefen.base.BaseFragment
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.LevelPics
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.manager.VoiceSignatureManager
import com.bralefen.me.UserPlayVoiceSignActvity
import com.bralefen.me.UserRecordVoiceSignActivity
import com.bralefen.me.voicerecognition.VoiceSignViewModel
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.profile.adapter.AchievementAdapter
import com.bralefen.profile.me.MeBtnView
import com.bralefen.profile.me.PersonalHeaderInfoViewMe
import com.bralefen.proom.PRoomConstants
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.ranklist.bean.RankGiftItemBean
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.tagging.SetMakingsTagsActivity
import com.bralefen.task.H5TaskManager
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean
import com.kailintv.xiaotuailiao.R

import java.util.HashMap

import org.json.JSONObject

/**
 * Acts as the click listener for every button it wires up in onViewCreated and routes them all
 * through one onClick switch. It also implements WeakHandler.IHandler so that its handler can be
 * built from the fragment itself.
 */
class MyAnchorFragment : BaseFragment(), View.OnClickListener, WeakHandler.IHandler {
    private var headerView: PersonalHeaderInfoViewMe? = null
    private var messageBtn: MeBtnView? = null
    private var badgeBtn: MeBtnView? = null
    private var wallLayout: LinearLayout? = null
    private var wallImage1: ImageView? = null
    private var wallImage2: ImageView? = null
    private var wallImage3: ImageView? = null
    private var wallHintText: TextView? = null
    private var wallHintSubText: TextView? = null
    private var wallTitleText: TextView? = null
    private var achievementList: RecyclerView? = null
    private var rankAvatar1: ImageView? = null
    private var rankAvatar2: ImageView? = null
    private var rankAvatar3: ImageView? = null
    private var clubCard: MyCardItemView? = null
    private var charmCard: MyCardItemView? = null
    private var coinCard: MyCardItemView? = null
    /**
     * The fields from here to achievementMedalList hold what setAnchorData stored, and
     * refreshBadges reads them back when the view is created.
     */
    private var anchorInfo: AuchorBean? = null
    private var walletInfo: WalletBean? = null
    private var rankGiftData: RankGiftDataBean? = null
    /**
     * Stays -1 until setAnchorData stores a total count. refreshBadges shows a count badge only
     * when this is above zero, so -1 or 0 falls through to the red-dot check.
     */
    private var rankNumber: Int = -1
    private var showRedDot = false
    private var knightGroupClubInfo: KnightGroupMyClubInfo? = null
    private var achievementMedalList: AchievementMedalListBean? = null
    private var hiddenBtnView: MeBtnView? = null
    private var bubbleAnchorView: MeBtnView? = null
    private var tipLayout: LinearLayout? = null
    /**
     * Preference key for the one-shot voice tip. It reads true when it has never been written, and
     * showTipOnce sets it to false the first time the tip is shown.
     */
    private val showVoiceTipsKey: String = "anchor_show_voice_tips"
    /**
     * Bound to the main looper. The only work posted to it here is the delayed task that hides the
     * tip, so that task runs on the UI thread.
     */
    private var handler: Handler? = WeakHandler(this, Looper.getMainLooper())
    /**
     * Zero means the ten-second hide has not been scheduled yet. alignTipLayout sets it once the
     * tip first gets a non-zero margin, so later layout passes do not post the hide again.
     */
    private var lastLeftMargin: Int = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var listener: Listener? = null

    companion object {
        /**
         * Attaches the given Bundle, which may be null, as the fragment's arguments. Nothing shown
         * here reads those arguments back.
         */
        fun newInstance(args: Bundle?): MyAnchorFragment {
            val fragment = MyAnchorFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes every touch on the medal list to the enclosing layout, whose click listener opens
         * the achievement page. The list therefore reacts to a tap as the container would. The
         * result is the container's onTouchEvent return value, and the touched view is not used.
         */
        private fun forwardTouchEvent(llAchievement: LinearLayout, v: View, event: MotionEvent): Boolean {
            return llAchievement.onTouchEvent(event)
        }
    }

    /**
     * Runs only while the preference still reads true, then writes false right away, so the tip
     * appears once for as long as that preference is kept. The listener is created once and
     * reused, and it places the tip on every global layout of the anchor button.
     */
    private fun showTipOnce() {
        if (PreferenceManagerLite.getBoolean(showVoiceTipsKey, true)) {
            tipLayout?.visibility = View.VISIBLE
            if (layoutListener == null) {
                layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    alignTipLayout()
                }
            }
            bubbleAnchorView?.viewTreeObserver?.run {
                addOnGlobalLayoutListener(layoutListener)
            }
            PreferenceManagerLite.putBoolean(showVoiceTipsKey, false)
        }
    }

    /**
     * Does nothing until the anchor button has been measured with a width above zero. It then sets
     * the tip's left margin to the button's x position in the window minus 88dp in pixels. For
     * example, at x = 500px and density 3, the margin is 500 - 264 = 236px. The tip's layout
     * params must be RelativeLayout params, or the cast throws.
     */
    private fun alignTipLayout() {
        if (bubbleAnchorView!!.width > 0) {
            val location = IntArray(2)
            bubbleAnchorView?.getLocationInWindow(location)
            val lp = tipLayout?.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = location[0] - DisplayUtils.dip2px(88F)
            tipLayout?.layoutParams = lp
            // The hide is posted only on the first pass that yields a non-zero margin. If the
            // computed margin happens to be exactly 0, nothing is scheduled, and the check repeats
            // on the next layout.
            if (lastLeftMargin == 0 && lp.leftMargin != 0) {
                // hide the tip after ten seconds and stop tracking layout changes
                handler?.postDelayed({
                    tipLayout?.visibility = View.GONE
                    bubbleAnchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
                }, 10000)
                lastLeftMargin = lp.leftMargin
            }
        }
    }

    /**
     * All the openXxxH5 helpers follow one pattern: build an in-app H5 page for a fixed URL
     * constant, turn off sharing and launch. This one also sets a title from a string resource.
     */
    private fun openTitledH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.TITLED_URL)
        builder.setShowShare(false)
        builder.setTitle(StringUtils.getString(R.string.c5c))
        builder.launch()
    }

    private fun openRuleH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.RULE_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    /**
     * Builds the contribute-list URL, then asks for the current user id, a login and full screen
     * before launching. The click event is logged after the launch call.
     */
    private fun openContributeList() {
        val builder = JumpUtils.H5Inner.create(StringUtils.getContributeListUrl(false, true))
        builder.setShowShare(false)
        builder.setUserId(UserUtilsLite.getUserId())
        builder.setNeedLogin(true)
        builder.setFullScreen(true)
        builder.launch()
        EventAgentWrapper.onEvent(getActivity(), "personal_contribute_list_click")
    }

    private fun openHelpH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.HELP_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openFamilyH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.FAMILY_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openNoticeH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.NOTICE_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openGuideH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.GUIDE_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openEventH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.EVENT_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openShopH5() {
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.SHOP_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    private fun openMineH5() {
        // Appends a source query part with '&' directly to the URL constant and launches from the
        // fragment's context. It does not turn sharing off as the other H5 helpers do.
        JumpUtils.H5Inner.create(H5UrlConstants.MINE_URL + "&source=mine").launchFrom(getContext())
    }

    /**
     * Logs the click event before the page opens, and so unlike openContributeList, which logs
     * after launch.
     */
    private fun openCharmRankH5() {
        EventAgentWrapper.onEvent(activity, "meilidengji_mine")
        val builder = JumpUtils.H5Inner.create(H5UrlConstants.CHARM_RANK_URL)
        builder.setShowShare(false)
        builder.launch()
    }

    /**
     * Tags the task page with the anchor source tag and a fixed entrance name. The listener is
     * told after the page is requested, whatever the result.
     */
    private fun openTaskCenter() {
        val params = HashMap<String, String>()
        params["taskfrom"] = H5TaskManager.getAnchorTag()
        params["task_enterance"] = "task_entrance_from_mine"
        H5TaskManager.getInstance().openTaskPage(params)
        listener?.onTaskClick()
    }

    /**
     * Always posts the watch-state event first, even when no signature is available. The next step
     * depends on status: 0 opens the recorder in new mode; above 0 with a timbre opens the
     * recorder in edit mode with the signature; above 0 with no timbre opens the player. A
     * negative status matches no branch and does nothing. A null signature only shows a fixed
     * toast.
     */
    private fun openVoiceSignature() {
        postMinisizeWatchInfo()
        val voiceSignature = VoiceSignatureManager.getVoiceSignature()
        if (voiceSignature != null) {
            val status = voiceSignature.status
            if (status == 0) {
                val intent = Intent(activity, UserRecordVoiceSignActivity::class.java)
                intent.putExtra("isSchema", false)
                intent.putExtra("status", voiceSignature.status)
                intent.putExtra("fromWhere", VoiceSignViewModel.fromWhereNew)
                intent.putExtra("reportScene", VoiceSignViewModel.reportSceneSignature)
                startActivity(intent)
            } else if (status > 0 && voiceSignature.timbre != null) {
                val intent = Intent(activity, UserRecordVoiceSignActivity::class.java)
                intent.putExtra("voiceSignature", voiceSignature)
                intent.putExtra("isSchema", false)
                intent.putExtra("status", voiceSignature.status)
                intent.putExtra("fromWhere", VoiceSignViewModel.fromWhereEdit)
                startActivity(intent)
            } else if (status > 0 && voiceSignature.timbre == null) {
                val intent = Intent(activity, UserPlayVoiceSignActvity::class.java)
                intent.putExtra("voiceSignature", voiceSignature)
                intent.putExtra("isSchema", false)
                intent.putExtra("status", voiceSignature.status)
                startActivity(intent)
            }
        } else {
            ToastUtils.showToast(getActivity(), "网络链接错误")
        }
    }

    /**
     * Posts a MinisizeWatchInfo with state 0 on the shared event bus. Any subscriber to that type
     * receives it before a voice-signature screen opens.
     */
    private fun postMinisizeWatchInfo() {
        val watchInfo = MinisizeWatchInfo()
        watchInfo.setState(0)
        EventBusManager.getInstance().getBus().post(watchInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uh, container, false)
    }

    /**
     * Looks up and wires every view, applies the XpackConfig styling and visibility rules, and
     * then runs three steps in order. refreshBadges has to come after all the card, wall and
     * avatar views are bound, because it redraws them. The voice tip runs only when XpackConfig is
     * off, and the radio-family request is sent last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = view.findViewById(R.id.c_v)
        // With XpackConfig on, the header text changes to gray colors, the ID icon and arrow
        // drawable are swapped, one of two images is switched for the other, and one container is
        // fixed at 222dp high.
        if (XpackConfig.isEnabled()) {
            headerView?.run {
                nicknameView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                copyButton.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_666666))
                copyButton.setBackgroundResource(R.drawable.a_d)
                focusCountNumber.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                focusCountUnit.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                focusCountDesc.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_666666))
                fansCountNumber.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                fansCountUnit.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                fansCountDesc.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_666666))
                firstInfoText?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                secondInfoText?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                lineView.setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_DDDDDD))
                bralefenIdIcon.setImageResource(com.qihoo.qchatkit.R.drawable.cute_number)
                gotoPersonalButton.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_666666))
                gotoPersonalButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.c0b, 0)
            }
            view.findViewById<ImageView>(R.id.ceu)?.visibility = View.GONE
            view.findViewById<ImageView>(R.id.cev)?.visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.ced).layoutParams.height = Resource.dpToPx(222)

        }
        headerView?.run {
            addInfoVisible = false
            showLiving = false
            whiteTextMode = false
        }
        val authorBean = UserUtils.getCurrentUserBean()
        // The header is filled from the current user bean only when logged in. Otherwise it stays
        // empty until refreshBadges calls updateHeaderData.
        if (UserUtilsLite.isLogin()) {
            headerView?.bindAuthor(authorBean)
        }
        headerView?.firstInfoLayout?.setOnClickListener(this)
        headerView?.secondInfoLayout?.setOnClickListener(this)
        val starIcon = headerView?.firstInfoLayout?.findViewById<ImageView>(R.id.f10)
        val femaleIcon = headerView?.firstInfoLayout?.findViewById<ImageView>(R.id.a7g)
        val levelIcon = headerView?.secondInfoLayout?.findViewById<ImageView>(R.id.a7h)
        if (!XpackConfig.isEnabled()) {
            starIcon?.setImageResource(R.drawable.c0e)
            femaleIcon?.setImageResource(R.drawable.c0a)
            levelIcon?.setImageResource(R.drawable.c0a)
        }

        wallLayout = view.findViewById(R.id.c54)
        wallLayout?.setOnClickListener(this)
        wallImage1 = view.findViewById(R.id.df5)
        wallImage2 = view.findViewById(R.id.df6)
        wallImage3 = view.findViewById(R.id.df7)
        wallHintText = view.findViewById(R.id.elp)
        wallHintSubText = view.findViewById(R.id.elo)
        wallTitleText = view.findViewById(R.id.elq)

        messageBtn = view.findViewById(com.qihoo.qchat.R.id.message)
        messageBtn?.setOnClickListener(this)
        badgeBtn = view.findViewById(R.id.ds8)
        badgeBtn?.setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c46).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.cep).setOnClickListener(this)
        // The equipment button is shown only when the stored switch equals exactly 1. A missing
        // value counts as 0 and hides it, but the click listener is attached either way.
        val equipmentSwitch = PreferenceManagerLite.getInt("my_equipment_switch", 0)
        view.findViewById<MeBtnView>(R.id.anc).run {
            this.visibility = if (equipmentSwitch == 1) View.VISIBLE else View.GONE
            setOnClickListener(this@MyAnchorFragment)
        }
        var knight_group__contribute_list_btn = view.findViewById<MeBtnView>(R.id.cfj)
        // Hidden unless both knight-group flags are on. The listener is set in every case, so
        // showing the button later needs no more wiring.
        if (!PreferenceManager.isKnightGroupOpen() || !PreferenceManager.isKnightGroupContributeOpen()) {
            knight_group__contribute_list_btn.visibility = View.GONE
        }
        knight_group__contribute_list_btn.setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.cen).run {
            setOnClickListener(this@MyAnchorFragment)
            if (XpackConfig.isEnabled()) {
                visibility = View.GONE
            }
        }
        view.findViewById<MeBtnView>(R.id.cee).setOnClickListener(this)
        val guideBtn = view.findViewById<MeBtnView>(R.id.cer)
        guideBtn.setOnClickListener(this)
        val eventBtn = view.findViewById<MeBtnView>(R.id.cf7)
        eventBtn.setOnClickListener(this)
        val helpBtn = view.findViewById<MeBtnView>(R.id.cew)
        // The help button is always GONE after this block. The XpackConfig check below hides it
        // again.
        helpBtn.run {
            setOnClickListener(this@MyAnchorFragment)
            visibility = View.GONE
        }
        // Starts GONE. Only a successful reply to requestRadioSignStatus can make it visible.
        hiddenBtnView = view.findViewById<MeBtnView>(R.id.cex)
            ?.apply {
                visibility = View.GONE
            }
        hiddenBtnView?.setOnClickListener(this)

        bubbleAnchorView = view.findViewById(R.id.cey)
        bubbleAnchorView?.setOnClickListener(this)
        tipLayout = view.findViewById(R.id.bx3)


        view.findViewById<LinearLayout>(R.id.c48)
            .setOnClickListener(this)
        rankAvatar1 = view.findViewById(R.id.d_2)
        rankAvatar2 = view.findViewById(R.id.d_3)
        rankAvatar3 = view.findViewById(R.id.d_4)
        clubCard = view.findViewById(R.id.w3)
        charmCard = view.findViewById(R.id.w2)
        coinCard = view.findViewById(R.id.w4)

        clubCard?.setOnClickListener(this)
        charmCard?.setOnClickListener(this)
        coinCard?.setOnClickListener(this)

        val llAchievement: LinearLayout = view.findViewById(R.id.c4s)
        llAchievement
            .setOnClickListener(this)
        achievementList = view.findViewById(R.id.dbw)
        achievementList
            ?.setOnTouchListener { v, event ->
                forwardTouchEvent(llAchievement, v, event)
            }

        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        achievementList?.layoutManager = layoutManager
        achievementList?.adapter = AchievementAdapter(getContext(), 30, 30, 10)

        view.findViewById<MyFunctionItemView>(R.id.bpl)
            .setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.fg).setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.cf8).setOnClickListener(this)

        var privateChatBtn = view.findViewById<MyFunctionItemView>(R.id.ern)
        // When the entry is hidden, no click listener is attached at all, so the button stays
        // inert even if it is made visible later.
        if (LocalVideoManager.isEntryHidden()) {
            privateChatBtn.visibility = View.GONE
        } else {
            privateChatBtn.setOnClickListener(this)
        }
        var petBtn = view.findViewById<MyFunctionItemView>(R.id.bq0)
        petBtn.setOnClickListener(this)

        if (XpackConfig.isEnabled()) {
            petBtn.visibility = View.GONE

            eventBtn.visibility = View.GONE
            helpBtn.visibility = View.GONE
            guideBtn.visibility = View.GONE
        }

        view.findViewById<MyFunctionItemView>(R.id.apa).setOnClickListener(this)
        view.findViewById<TextView>(R.id.em9).setOnClickListener(this)
        if (XpackConfig.isEnabled()) {
            // INVISIBLE rather than GONE, so the view still takes up its space in the layout.
            view.findViewById<TextView>(R.id.em9).visibility = View.INVISIBLE
        }

        refreshBadges()
        if (!XpackConfig.isEnabled()) {
            showTipOnce()
        }
        requestRadioSignStatus()
    }

    /**
     * Only stores its arguments and does not touch any view. To be shown, the call must come
     * before onViewCreated, where refreshBadges reads the fields, or be followed by a separate
     * updateHeaderData call. The showPendant flag is not stored.
     */
    fun setAnchorData(anchor: AuchorBean?, wallet: WalletBean?, rank: RankGiftDataBean?, clubInfo: KnightGroupMyClubInfo?, medalList: AchievementMedalListBean?, showPendant: Boolean, totalCount: Int, redDot: Boolean) {
        anchorInfo = anchor
        walletInfo = wallet
        rankGiftData = rank
        knightGroupClubInfo = clubInfo
        achievementMedalList = medalList
        rankNumber = totalCount
        showRedDot = redDot
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * A count above zero shows the count badge. Zero or a negative count hides only the count
     * badge, and any dot badge is left as it is.
     */
    fun setMessageCount(count: Int) {
        messageBtn?.run {
            if (count > 0) {
                updateBadge(MeBtnView.getCountType(), count)
            } else {
                hideBadge(MeBtnView.getCountType())
            }
        }
    }

    fun setRedDotVisible(visible: Boolean) {
        if (visible) {
            // The dot badge is given -1 as its count, the same value refreshBadges passes for the
            // dot.
            messageBtn?.updateBadge(MeBtnView.getDotType(), -1)
        } else {
            messageBtn?.hideBadge(MeBtnView.getDotType())
        }
    }

    fun setBadgeCount(count: Int) {
        if (count > 0) {
            badgeBtn?.updateBadge(MeBtnView.getCountType(), count)
        } else {
            badgeBtn?.hideBadge(MeBtnView.getCountType())
        }
    }

    /**
     * Routes by view id. Some ids call the host Listener, and the others open H5 pages, start
     * activities or log an event first. A null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.c54 -> {
                listener?.onEditProfileClick()
                EventAgentWrapper.onEvent(activity, "visitpicswall_mine")
            }
            com.qihoo.qchat.R.id.message -> listener?.onMessageClick()
            R.id.ds8 -> openTaskCenter()
            R.id.c46 -> openRuleH5()
            R.id.cep -> listener?.onWalletClick()
            R.id.anc -> listener?.onEquipmentClick()
            R.id.cfj -> listener?.onVirtualImageClick()
            R.id.cen -> openTitledH5()
            R.id.cee -> listener?.onDynamicClick()
            R.id.cer -> openGuideH5()
            R.id.cf7 -> openEventH5()
            R.id.cew -> openHelpH5()
            R.id.cey, R.id.f12 -> openVoiceSignature()
            R.id.c48 -> openContributeList()
            R.id.w3 -> listener?.onFansGroupClick(1)
            R.id.w2 -> openCharmRankH5()
            R.id.w4 -> {
                EventAgentWrapper.onEvent(activity, "huajiaobi_mine")
                listener?.onOpenAccount()
            }
            R.id.c4s -> listener?.onAchievementClient()
            R.id.bpl -> openNoticeH5()
            R.id.fg -> openFamilyH5()
            R.id.cf8 -> openShopH5()
            R.id.ern -> listener?.onLocalVideoClick()
            R.id.bq0 -> listener?.onLabClick()
            R.id.apa -> listener?.onH5Click()
            R.id.em9 -> listener?.onHelpClick()
            R.id.dr7 -> SetMakingsTagsActivity.start(activity, UserUtilsLite.getUserId(), null, "personal_page_tag")
            R.id.cex -> openMineH5()
        }
    }

    /**
     * Hides the tip on every pause. showTipOnce has already cleared the preference, so the tip
     * does not come back on resume.
     */
    override fun onPause() {
        super.onPause()
        tipLayout?.visibility = View.GONE
    }

    override fun handleMessage(msg: Message?) {
    }

    /**
     * Redraws the header, the medals, the rank avatars, the wall and the three cards. The coin
     * card text always comes from WalletManager's balance for the current user, not from the
     * wallet argument. When anchor is null, the wall and the club and charm cards keep what they
     * showed before.
     */
    fun updateHeaderData(anchor: AuchorBean?, wallet: WalletBean?, rank: RankGiftDataBean?, clubInfo: KnightGroupMyClubInfo?, medalList: AchievementMedalListBean?) {
        headerView?.bindAuthor(anchor)
        if (medalList?.list != null) {
            // Medals are set only when the list is non-null and the adapter is an
            // AchievementAdapter, as set in onViewCreated.
            if (achievementList?.adapter is AchievementAdapter) {
                (achievementList?.adapter as AchievementAdapter).setData(medalList.list)
            }
        }
        loadRankAvatars(rank)
        if (anchor != null) {
            bindWallImages(anchor)
            var levelPics: LevelPics? = anchor.levelPics
            if (levelPics != null) {
                clubCard?.loadImage(levelPics.clubIcon)
                var charmLevel = levelPics.charmLevel
                // An empty or null charm-level image falls back to a local drawable.
                if (TextUtils.isEmpty(charmLevel)) {
                    charmCard?.loadImageResource(R.drawable.c18)
                } else {
                    charmCard?.loadImage(charmLevel)
                }
                coinCard?.loadImage(levelPics.peppercoinIcon)
            }
            // The club member number defaults to 0 when clubinfo or membernum is null, and a fixed
            // suffix character is appended.
            clubCard?.setDescription("" + (anchor.clubinfo?.membernum ?: 0) + "人")
            charmCard?.setDescription(anchor.charmlevel.toString())
        }
        val coinBalance = WalletManager.getBalance(UserUtilsLite.getUserId())
        coinCard?.setDescription(NumberUtils.formatNumber(coinBalance))
    }

    /**
     * Puts the placeholder in all three avatars first, then loads each avatar whose index exists
     * in the list. For example, a list of two fills slots one and two, while slot three keeps the
     * placeholder. A null rank or list leaves all three as placeholders.
     */
    private fun loadRankAvatars(rank: RankGiftDataBean?) {
        rankAvatar1?.let {
            GlideImageLoader.getInstance().loadResource(R.drawable.c12, it)
        }
        rankAvatar2?.let {
            GlideImageLoader.getInstance().loadResource(R.drawable.c12, it)
        }
        rankAvatar3?.let {
            GlideImageLoader.getInstance().loadResource(R.drawable.c12, it)
        }
        var giftList: List<RankGiftItemBean?>? = rank?.rank
        if (giftList != null) {
            if (giftList.size > 0) {
                rankAvatar1?.let {
                    GlideImageLoader.getInstance().loadImage(giftList?.get(0)?.user?.avatar
                            ?: "", it)
                }
            }
            if (giftList.size > 1) {
                rankAvatar2?.let {
                    GlideImageLoader.getInstance().loadImage(giftList?.get(1)?.user?.avatar
                            ?: "", it)
                }
            }
            if (giftList.size > 2) {
                rankAvatar3?.let {
                    GlideImageLoader.getInstance().loadImage(giftList?.get(2)?.user?.avatar
                            ?: "", it)
                }
            }
        }
    }

    /**
     * A null wall counts as size 0. Below 2 entries, the layout shows one placeholder image, both
     * hint texts and an empty title. With 2 or more, it shows three images with the placeholder
     * and then loads wall entries starting at index 1: wall[1] goes into the first image, wall[2]
     * when the size is above 2, and wall[3] when it is above 3. For example, size 3 loads wall[1]
     * and wall[2], and the third image keeps the placeholder.
     */
    private fun bindWallImages(anchor: AuchorBean) {
        var size = anchor.wall?.size ?: 0
        if (size < 2) {
            wallLayout?.setBackgroundResource(R.drawable.a_m)
            wallImage1?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(R.drawable.c0z, it, DisplayUtils.dip2px(6.0F))
            }
            wallImage2?.visibility = View.GONE
            wallImage3?.visibility = View.GONE
            wallHintText?.visibility = View.VISIBLE
            wallHintSubText?.visibility = View.VISIBLE
            wallTitleText?.text = ""
        } else {
            wallImage1?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(R.drawable.c0z, it, DisplayUtils.dip2px(6.0F))
            }
            wallImage2?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(R.drawable.c0z, it, DisplayUtils.dip2px(6.0F))
            }
            wallImage3?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(R.drawable.c0z, it, DisplayUtils.dip2px(6.0F))
            }
            wallHintText?.visibility = View.GONE
            wallHintSubText?.visibility = View.GONE
            wallImage2?.visibility = View.VISIBLE
            wallImage3?.visibility = View.VISIBLE
            wallTitleText?.text = StringUtils.getString(R.string.c10)
            wallLayout?.setBackgroundResource(R.drawable.a_n)
            wallImage1?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(anchor.wall[1], it, DisplayUtils.dip2px(6.0F), R.drawable.c0z)
            }
            if (size > 2) {
                wallImage2?.let {
                    GlideImageLoader.getInstance().loadRoundedCorners(anchor.wall[2], it, DisplayUtils.dip2px(6.0F), R.drawable.c0z)
                }
            }
            if (size > 3) {
                wallImage3?.let {
                    GlideImageLoader.getInstance().loadRoundedCorners(anchor.wall[3], it, DisplayUtils.dip2px(6.0F), R.drawable.c0z)
                }
            }
        }
    }

    /**
     * Fetches the radio-family info and reads data.info.is_sign_radio_family, where a missing
     * object or key counts as not signed. The hidden button is shown only if the user is signed
     * and PRoomConstants.enabled is true. A null reply or a failure leaves its visibility
     * unchanged, which means GONE from onViewCreated.
     */
    private fun requestRadioSignStatus() {
        val listener = object : JsonRequestListener {
            override fun onResponse(data: JSONObject?) {
                data?.let {
                    val isSigned = it.optJSONObject("data")?.optJSONObject("info")?.optBoolean("is_sign_radio_family") == true
                    if (isSigned) {
                        hiddenBtnView?.visibility = if (PRoomConstants.enabled) View.VISIBLE else View.GONE
                    } else {
                        hiddenBtnView?.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(httpError: HttpError?, errno: Int, error: String?, obj: JSONObject?) {
            }
        }
        val request = JsonRequest(HttpConstant.USER.RADIO_FAMILY_INFO, listener)
        HttpClient.addRequest(request)
    }

    /**
     * Overwrites only the charm card's text and leaves its image as it is.
     */
    fun setCharmCount(count: Int) {
        charmCard?.setDescription(count.toString())
    }

    /**
     * The message button shows a count badge when rankNumber is above zero, otherwise a dot when
     * showRedDot is set, and otherwise nothing here. The task badge count is then read from
     * preferences for the current user. Finally the header is redrawn from the fields stored by
     * setAnchorData.
     */
    private fun refreshBadges() {
        if (rankNumber > 0) {
            messageBtn?.updateBadge(MeBtnView.getCountType(), rankNumber)
        } else if (showRedDot) {
            messageBtn?.updateBadge(MeBtnView.getDotType(), -1)
        }
        val upgradeCount = PreferenceManager.getBadgeCount(UserUtilsLite.getUserId())
        setBadgeCount(upgradeCount)
        updateHeaderData(anchorInfo, walletInfo, rankGiftData, knightGroupClubInfo, achievementMedalList)
    }
}
