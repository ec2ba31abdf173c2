package com.bralefen.dialog.user

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.knightgroup.KnightGroupStatistics
import com.bralefen.knightgroup.NetManagerUtils
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.dpToPx
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

/**
 * Mini profile card for the current user's own profile: the target uid is the logged-in user,
 * isOwner is always true and the detail view never opens.
 */
class MiniCardForMe(context: Activity, dialogUserProfileManager: DialogUserProfileManager, isAuchor: Boolean, isPRoom: Boolean, liveId: String, isShowContributionRank: Boolean, livingJumpId: String?, requestNetWorkData: Boolean) : MiniCard(context, dialogUserProfileManager, liveId, requestNetWorkData, isPRoom), View.OnClickListener {
    private var isAnchor = false
    private var dividerView: View? = null
    private var hiddenLayout: LinearLayout? = null

    private var showContributionRank = false
    private var jumpLiveId: String? = null
    private var liveId2: String = ""

    /**
     * liveId is kept as liveId2 so liveIdValue can pass it to the knight club dialogs.
     */
    init {
        isAnchor = isAuchor
        showContributionRank = isShowContributionRank
        jumpLiveId = livingJumpId
        this.liveId2 = liveId
    }

    private val currentUserId = UserUtilsLite.getUserId()


    /**
     * The xsb counter is zeroed only in a P room, the only case where resetViews shows its layout.
     */
    override fun resetGiftStats() {
        sendTotalText?.setText("0")
        receiveTotalText?.setText("0")
        if (isPRoom()) {
            xsbTotalText?.setText("0")
        }
    }

    override fun refreshRewardTotal() {
        super.refreshRewardTotal()

        val pProfileBean = profileBean
        if (pProfileBean != null) {
            // The hint image is never shown for the anchor; for anyone else it follows
            // isMiniUserAreaController.
            if (isAnchor) {
                hintImage?.visibility = View.GONE
            } else {
                if (pProfileBean.isMiniUserAreaController) {
                    hintImage?.visibility = View.VISIBLE
                } else {
                    hintImage?.visibility = View.GONE
                }
            }
        }

    }


    override fun bindUserInfo() {
        super.bindUserInfo()

        // Runs after super binding, so in a P room this hides the profile layout even for the
        // anchor.
        if (isPRoom()) {
            profileLayout?.visibility = View.GONE
        }

        // A logged-in viewer who is not a proom user sees the gift row instead of charm level in a
        // P room.
        if (isPRoom() && !TextUtils.isEmpty(this.currentUserId) && !WatchesLiveFloatWindowHelper.isProomUser(this.currentUserId)) {
            giftRelativeLayout?.visibility = View.VISIBLE
            charmLevelLayout?.visibility = View.GONE
        } else {
            if (isPRoom() || isAnchor) {
                giftRelativeLayout?.visibility = View.GONE

                // In a P room or for the anchor, charm level shows only when it is 1 or more.
                if (userBean?.charmlevel!! < 1) {
                    charmLevelLayout?.visibility = View.GONE
                } else {
                    charmLevelLayout?.visibility = View.VISIBLE
                }
            } else {
                giftRelativeLayout?.visibility = View.VISIBLE

                charmLevelLayout?.visibility = View.GONE
            }
        }
    }


    /**
     * Follows the anchor flag, not ownership.
     */
    override fun isSelfUser(): Boolean {
        return isAnchor
    }

    override fun getTargetUid(): String {
        return UserUtilsLite.getUserId()
    }

    /**
     * Both outcomes are handled only on response; a failure is just logged and no dialog opens.
     */
    override fun joinKnightClub(authorId: String) {
        NetManagerUtils.getMyClubInfo(object : ModelRequestListener<KnightGroupMyClubInfo?> {
            override fun onFailure(arg0: HttpError?, i: Int, msg: String?, response: KnightGroupMyClubInfo?) {
                LivingLog.d("KnightGroupTag", String.format("LiveMoreMenuView getMyClubInfo msg:%s", msg))
            }

            override fun onResponse(result: KnightGroupMyClubInfo?) {
                KnightGroupStatistics.trackEvent("Profile_Card_mini_click")
                // Already in a club opens the belongs dialog; otherwise the list opens, tied to
                // the author only outside a P room.
                if (result?.clubInfo != null) {
                    KnightGroupBelongsDialogActivity.launch(activity, authorId, liveIdValue, result)
                } else {
                    if (isPRoom()) {
                        KnightGroupListDialogActivity.launch(activity, liveIdValue)
                    } else {
                        KnightGroupListDialogActivity.launchWithAuthor(activity, liveIdValue, authorId)
                    }
                }
            }

            override fun onAsyncResponse(p0: KnightGroupMyClubInfo?) {

            }


        })
    }

    private fun openProfile(userId: String?) {
        if (profileManager.isActivityInvalid) {
            return
        }
        // A jump live id that differs from the current live opens that live through
        // ActivityJumpCenter; an empty or equal id opens the personal page.
        if (!TextUtils.isEmpty(jumpLiveId) && !TextUtils.equals(this.liveId2, jumpLiveId)) {
            if (userBean == null || TextUtils.isEmpty(jumpLiveId)) return
            val mIntent = Intent(activity, ActivityJumpCenter::class.java)
            mIntent.putExtra("playtid", jumpLiveId)
            activity.startActivity(mIntent)
        } else {
            PersonalActivity.start(activity, userId, "profile_card", 0)
        }
    }

    override fun getSignature(): String? {
        return UserUtilsLite.getUserSignature()
    }

    override val clickListener: View.OnClickListener
        get() = this

    override fun canOpenDetail(): Boolean {
        return false
    }

    override fun isOwner(): Boolean {
        return true
    }

    override fun shouldShowExtraButton(mUserBean: AuchorBean): Boolean {
        return true
    }

    override fun isKnightEnabled(): Boolean {
        return true
    }

    override fun bindViews() {
        super.bindViews()
        dividerView = layout.findViewById(com.qihoo.qchatkit.R.id.view_line)
        dividerView?.visibility = View.INVISIBLE
        hiddenLayout = layout.findViewById(R.id.c3u)
        // INVISIBLE keeps the view in layout; the 1x1 size makes its footprint negligible.
        hiddenLayout?.visibility = View.INVISIBLE
        val metaData = hiddenLayout?.layoutParams
        metaData?.width = 1
        metaData?.height = 1
        hiddenLayout?.layoutParams = metaData
        tagsEmptyText?.visibility = View.GONE
        xsbLabelText?.visibility = View.GONE
        followClickArea?.visibility = View.VISIBLE

        //more position fix
        val layoutParams = moreButton?.layoutParams as? RelativeLayout.LayoutParams
        // 25dp is converted to pixels before use as the left margin.
        layoutParams?.leftMargin = dpToPx(25f).toInt()
        moreButton?.layoutParams = layoutParams
    }

    override fun resetViews() {
        super.resetViews()
        if (!isPRoom()) {
            // INVISIBLE, not GONE, so the rank label keeps its space when hidden.
            giftRankText?.visibility = if (showContributionRank) View.VISIBLE else View.INVISIBLE
        } else {
            // In a P room the receiver counter is replaced by the xsb counter.
            receiverLayout?.visibility = View.GONE
            xsbLayout?.visibility = View.VISIBLE
            giftRankText?.visibility = View.INVISIBLE
        }

        if (isAnchor) {
            knightLayout?.visibility = View.GONE

            profileLayout?.visibility = View.VISIBLE

            // The anchor sees the profile layout with the fan club count reset to 0 instead of the
            // knight layout.
            fanClubMembersText?.text = "0"
        } else {
            knightLayout?.visibility = View.VISIBLE

            profileLayout?.visibility = View.GONE
        }
        setFollowersCount(0)
    }

    override fun onProfileBound(profileModel: MiniProfileBean) {

    }

    override fun onCardDismissed() {
        // Clears the flag set in showDialog; the two calls must stay paired with the same id.
        DialogDisturbWatcher.getInstance().setDialogShowing(3, false)
    }

    override fun showDialog() {
        super.showDialog()
        DialogDisturbWatcher.getInstance().setDialogShowing(3, true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.qihoo.qchatkit.R.id.root_layout -> {
                dismissIfShowing()
            }
            R.id.epk, R.id.ep1, R.id.el2 -> {
                // Profile entries do nothing for the anchor.
                if (!isAnchor) {
                    openProfile(UserUtilsLite.getUserId())
                }
            }

            R.id.d_x -> {
                openGiftWall()
            }

            R.id.e6q -> {
                openH5Url(StringUtils.getHostRankUrl(true))
            }

            R.id.ae6 -> {
                onVirtualHallClick(v)
            }

            R.id.brh -> {
                openPersonalPage(rankUser?.uid)
            }
        }
    }

    val liveIdValue: String
        get() = liveId2



    override fun setVisitorActionEnabled(enabled: Boolean) {

    }

    override fun setFollowEnabled(enabled: Boolean) {

    }
}
