/*
 * Shows a fan club summary card with the anchor avatar, the club name and notice, the level
 * progress, the heat count, the monthly rank and the chat and footer actions. The init block
 * inflates the layout, caches its views and wires every click. bind() stores a FansGroupCardClass
 * and pushes it into those views. Later setters such as setFansNotice, setClubName, decreaseHeat
 * and refreshChat change that same data object and update only the matching view. bind must run
 * before any of them or any click that reads data, because data is lateinit and only
 * setFooterShown checks that it is set.
 */
package com.bralefen.fansgroup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.chat.GroupChat
import com.bralefen.fansgroup.member.Member
import com.bralefen.fansgroup.view.HorizontalProgressBarV2
import com.bralefen.network.HttpConstant
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.Utils
import com.bralefen.views.GoldBorderRoundedView

import java.lang.ref.WeakReference

class FansGroupCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callback that onNoticeClick fires with the bound anchor ID.
     */
    interface GroupChatListener {
        fun apply(anchorID: String)
    }

    private var rankDialogListener: OnShowRankDialog? = null
    /**
     * Picks how onChatClick opens chat: 2 shows a dialog and 1 opens the chat screen. Any other
     * value makes chat clicks do nothing.
     */
    private var mode = 1 // 1: 老版的Im聊天室, 2: PK页面的聊天室
    /**
     * Kept so that bind applies the last value passed to setFooterShown, even when that call came
     * before bind.
     */
    private var footerShown = false // 是否展示底部

    private var activity: FragmentActivity? = null
    /**
     * Holds the last dialog from createDialog so the next chat click can hand it back. Being weak,
     * it does not keep the dialog alive.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    /**
     * Set by bind. The setters change fields of this same object, so the caller's instance sees
     * those changes.
     */
    private lateinit var data: FansGroupCardClass
    private var isSelf = false
    private var listener: GroupChatListener? = null


    private lateinit var borderView: GoldBorderRoundedView
    private lateinit var fansNoticePrefix: String
    /**
     * The prefix plus a default text, shown when the bound notice is empty.
     */
    private lateinit var fullNotice: String
    private lateinit var bottomImage: ImageView
    private lateinit var nameView: TextView
    private lateinit var clubNameView: TextView
    private lateinit var levelView: TextView
    private lateinit var progressBar: HorizontalProgressBarV2
    private lateinit var rankView: TextView
    private lateinit var heatView: TextView
    private lateinit var badgeView: View
    /**
     * These three views are nullable, and every access to them goes through a safe call.
     */
    private var chatView: View? = null
    private var actionView: TextView? = null
    private var footerView: View? = null

    @SuppressLint("SetTextI18n")
    fun setFansNotice(clubNotice: String?) {
        if (TextUtils.isEmpty(clubNotice)) {
            return
        }
        data.fansNotice = clubNotice!!
        clubNameView.text = fansNoticePrefix + clubNotice
    }

    fun setClubName(clubName: String?) {
        // A null or empty name is ignored. Otherwise both data and nameView are updated.
        if (TextUtils.isEmpty(clubName)) {
            return
        }
        data.clubName = clubName!!
        nameView.text = clubName
    }

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    fun getActivity(): FragmentActivity? = activity

    fun setGroupChatListener(listener: GroupChatListener?) {
        this.listener = listener
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    init {
        // The click listeners read data only when they run, so they can be wired here before bind
        // supplies the data.
        inflate(context, R.layout.j, this)

        val resource = context.resources

        findViewById<View>(R.id.T).apply {
            setOnClickListener(::onRankClick)
        }

        borderView = findViewById<GoldBorderRoundedView>(R.id.f).apply {
            setOnClickListener { onAvatarClick(context, it) }
        }
        bottomImage = findViewById(R.id.H0)
        nameView = findViewById<TextView>(R.id.j1).apply {
            setOnClickListener { onAnchorNameClick(context, it) }
        }
        badgeView = findViewById<View>(R.id.A).apply {
            setOnClickListener { onGroupNameClick(context, it) }
        }
        clubNameView = findViewById<TextView>(R.id.r1).apply {
            setOnClickListener {
                onFansNameClick(context, it)
            }
        }
        levelView = findViewById<TextView>(R.id.Y0).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }


        progressBar = findViewById(R.id.I0)
        heatView = findViewById<TextView>(R.id.c1).apply {
            setOnClickListener(::onRuleClick)
        }
        findViewById<View>(R.id.d1).apply {
            setOnClickListener(::onEntryClick)
        }
        rankView = findViewById<TextView>(R.id.f1).apply {
            setOnClickListener(::onInfoClick)
        }
        findViewById<View>(R.id.g1).apply {
            setOnClickListener(::onOpenH5Click)
        }
        chatView = findViewById<View>(R.id.S).apply {
            setOnClickListener(::onChatClick)
        }

        footerView = findViewById(R.id.r)
        actionView = findViewById<TextView>(R.id.R).apply {
            setOnClickListener(::onNoticeClick)
        }

        // The prefix is read once here, and fullNotice is built from it, so later resource changes
        // are not picked up.
        fansNoticePrefix = resource.getString(R.string.i)
        fullNotice = fansNoticePrefix + resource.getString(R.string.O)
        val mSelfHighColor: Int = resource.getColor(R.color.f)

    }

    // 跳转粉丝团编辑页面
    private fun jumpToClubEdit(context: Context) {
        // Only a manager, meaning a non-empty uid equal to the anchor or colonel uid, opens the
        // edit screen. For anyone else the three name and badge clicks do nothing.
        if (data.isManager) {
            startModifyClubActivity(context, data.anchorID, data.clubId, data.clubName, data.fansNotice)
        }
    }


    private fun startModifyClubActivity(context: Context, anchorUid: String?, clubId: String?, clubName: String?, clubNotice: String?) {
        // With an invalid context nothing is launched.
        if (Utils.isContextInvalid(context)) {
            return
        }
        val intent = Intent(context, ModifyClubNameActivity::class.java)
        intent.putExtra("anchor_uid", anchorUid)
        intent.putExtra("club_id", clubId)
        intent.putExtra("club_name", clubName)
        intent.putExtra("club_notice", clubNotice)
        context.startActivity(intent)
    }

    private fun openFansGroupH5() {
        JumpUtils.H5Inner.create(FansGroupCardClass.shareUrl).start(context)
    }


    private fun onRuleClick(view: View) {
        openFansGroupH5()
    }

    private fun onEntryClick(view: View) {
        openFansGroupH5()
    }

    private fun onInfoClick(view: View) {
        openFansGroupH5()
    }

    private fun onOpenH5Click(view: View) {
        openFansGroupH5()
    }

    private fun onAvatarClick(context: Context, view: View?) {
        // On the viewer's own card the avatar click does nothing.
        if (isSelf) return;
        InjectHelper.memberInterface?.jumpToMember(context, data.anchorID)
    }

    private fun onChatClick(view: View) {
        when (mode) {
            2 -> {
                // In dialog mode the click needs both a set activity and a group ID, and it
                // returns silently if either is missing.
                val activity = activity ?: return
                val groupId = data.groupChat?.groupId ?: return
                val gcdi = InjectHelper.groupChatDialogInterface
                // The screen width is passed for both size arguments.
                val newDialog = gcdi?.createDialog(dialogRef?.get(), activity, groupId, data.anchorID,
                        DisplayUtils.getScreenWidth(), DisplayUtils.getScreenWidth(), isSelf)
                // If no dialog is created, the earlier reference is kept for the next click.
                if (newDialog != null) {
                    dialogRef = WeakReference(newDialog)
                }
            }
            1 -> {
                val id = data.groupChat?.groupId ?: return
                InjectHelper.groupChatInterface?.openGroupChat(view.context, id)
            }
        }
    }

    private fun updateActionViews(data: FansGroupCardClass, footerShown: Boolean) {
        // Only joinedStatus 1 shows any action. Any other value hides the chat, footer and action
        // views and skips the checks below.
        if (data.joinedStatus != 1) {
            chatView?.isVisible = false
            footerView?.isVisible = false
            actionView?.isVisible = false
            return
        }
        // A null result counts as hidden.
        chatView?.isVisible = data.isGroupChatOpen ?: false
        footerView?.isVisible = footerShown

        actionView?.run {
            isVisible = data.isChatEnabled ?: false
            // With status 2 the action is shown, enabled and uses R.string.r. With status 3 it is
            // shown but disabled and uses R.string.s. In both cases the viewer must not be the
            // anchor.
            val hasGroup = data.isChatJoinable
            isEnabled = hasGroup
            setText(if (hasGroup) R.string.r else R.string.s)
        }

    }


    private fun onNoticeClick(view: View) {
        listener?.apply(data.anchorID)
    }


    private fun onAnchorNameClick(context: Context, view: View?) {
        jumpToClubEdit(context)
    }

    private fun onGroupNameClick(context: Context, view: View?) {
        jumpToClubEdit(context)
    }

    private fun onFansNameClick(context: Context, view: View?) {
        jumpToClubEdit(context)
    }

    private fun onRankClick(view: View) {
        FansGroupManagerV2.getInstance().showRank(data.anchorID)
    }

    interface OnShowRankDialog {

    }

    fun setRankDialogListener(rankDialogListener: OnShowRankDialog?) {
        this.rankDialogListener = rankDialogListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    fun bind(data: FansGroupCardClass, uid: String) {
        this.data = data
        // This is computed from the uid argument, not from data.uid, which the data class's own
        // isSelf uses.
        isSelf = data.anchorID == uid
        borderView.showWithFallback(null, data.headerImage, 0, null)
        val config = data.groupStageConfig
        bottomImage.setImageResource(config.stageIcon)
        nameView.text = data.clubName
        clubNameView.text = if (data.fansNotice.isEmpty()) fullNotice else fansNoticePrefix + data.fansNotice
        levelView.text = "Lv." + data.groupLevel
        val colors = config.gradientColor
        // gradientColor must hold at least three colors.
        progressBar.setGradientColors(colors[0], colors[1], colors[2])
        if (data.isMaxLevel) {
            // At max level only process is passed, because there is no target to fill toward.
            progressBar.showMaxProgress(data.process, true)
        } else {
            progressBar.updateProgress(data.target, data.process, true)
        }
        heatView.text = data.fansCount.toString()

        // For example, a rank of 1000 shows "999+" and a rank of 999 shows "999".
        val monthRankText = if (data.monthRank > 999) {
            "999+"
        } else {
            data.monthRank.toString()
        }
        rankView.text = monthRankText
        if (data.isManager) {
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.GONE
        }

        // Uses the stored footerShown, so a value set before bind still applies.
        updateActionViews(data, footerShown)
    }

    fun decreaseHeat() {
        // The count never drops below zero. At 0 the call changes nothing.
        if (data.fansCount > 0) {
            data.fansCount--
            heatView.text = data.fansCount.toString()
        }
    }

    fun setFooterShown(footerShown: Boolean) {
        this.footerShown = footerShown
        // Showing re-runs the full visibility rules, which also need joinedStatus 1, but only once
        // data is bound. Hiding just hides the footer view directly.
        if (footerShown) {
            if (this::data.isInitialized) updateActionViews(data, footerShown)
        } else footerView?.isVisible = footerShown
    }

    fun refreshChat() {
        // Replaces the chat with a copy whose status is 3, so it can still be used but not joined.
        // The chat view hides and the action view turns disabled. A null groupChat stays null.
        data.groupChat = data.groupChat?.copy(status = 3)
        // Passes false, so the footer hides, but the stored footerShown field is not changed.
        updateActionViews(data, false)
    }

    /**
     * Holds one card's state. The computed properties below derive each visibility rule from uid,
     * anchorID, colonel_uid and groupChat.status.
     */
    data class FansGroupCardClass(
            val anchorID: String, //主播id
            val clubId: String, //粉丝团id
            val anchorName: String, //主播昵称
            val headerImage: String, //主播头像
            val groupStageConfig: ClubInfo.StageConfig,
            var fansCount: Long, //粉丝数
            var fansNotice: String,//粉丝团公告
            val groupLevel: Int,//等级
            val process: Long,//当前经验与当前等级经验差值
            val colonel_uid: String,
            val target: Long,//升级上限
            val isMaxLevel: Boolean, //是否满级
            val monthScore: Long,//月经验
            val monthRank: Long, // 用户粉丝团月贡献排名
            var clubName: String,//粉丝团名
            val uid: String,//用户id
            val vipInfo: Member.VipInfo?,//用户视频vip信息
            var groupChat: GroupChat? = null,
            var imChatStyle: Int = 1,
            val joinedStatus: Int,
            val rankStyle: Int = 1
    ) {

        companion object {
            /**
             * Built once from HttpConstant in the init block, when the companion is first used.
             */
            private val SHARE_URL: String
            val shareUrl: String
                get() = SHARE_URL

            init {
                // The host comes from HttpConstant.SHARE_HOST and is read once when the companion is first
                // used.
                SHARE_URL = HttpConstant.SCHEME + HttpConstant.SHARE_HOST + "/web/share/banner/ssr/2020/reaLoveTeam/index.html";
            }
        }

        val isSelf: Boolean
            get() = anchorID == uid
        val isManager: Boolean
            get() = if (uid.isNotEmpty()) {
                uid == anchorID || uid == colonel_uid
            } else {
                false
            }

        val hasVip: Boolean
            get() = vipInfo != null

        // 是否开启聊天室
        val isChatEnabled: Boolean?
            get() {
                // The anchor never gets the action button.
                if (isSelf) return false
                // With no groupChat this returns null, which the card treats as false.
                return groupChat?.let { it.status == 2 || it.status == 3 }
            }

        // 是否可进入聊天室
        val isChatJoinable: Boolean
            get() = groupChat?.status == 2

        // 是否开启聊天室
        val isGroupChatOpen: Boolean?
            get() = groupChat?.status == 1

    }

}
