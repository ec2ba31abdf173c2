/*
 * Builds a user mini profile card, shows it in a bottom-anchored Dialog and fills it from the
 * user's data. showCard and refreshCard run four steps in a fixed order: bindViews looks up the
 * views, resetViews writes placeholders, showDialog puts the layout into a fresh Dialog, and
 * loadUserData binds cached data or starts requests. Four loads run from one call: the user bean,
 * the mini profile, the top gift-rank entry and the achievement wall. Each keeps its result in a
 * field (userBean, profileBean, rankUser/rankGiftItem, achievementWall) and reuses it when not
 * forced. Every response handler first checks that the activity is still valid and that clickUid
 * still equals the uid captured when the request was made, so a late reply for another user is
 * dropped. Subclasses decide ownership, knight visibility, the extra button, gift-stat reset,
 * detail access and click handling through the abstract members.
 */
package com.bralefen.dialog.user

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.engine.glide.GlideImageLoader
import com.bralefen.network.utils.EncryptBean
import com.bralefen.GlobalFunctionsLite
import com.bralefen.XpackConfig
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.AuchorMeBean
import com.bralefen.bean.FanClubInfo
import com.bralefen.bean.GiftWallMiniCardBean
import com.bralefen.bean.KnightGroupInfo
import com.bralefen.bean.LevelIconInfo
import com.bralefen.bean.Tags
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.FansGroupDialogFragment
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.kmusic.KMusicManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.HttpParseBean
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.proom.ProomStateGetter
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.ranklist.bean.RankGiftItemBean
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserRemarkUtils
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.CircleImageView
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.kailintv.xiaotuailiao.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base for the card. Subclasses supply clickListener, which bindViews attaches to most
 * tappable views, and the policy hooks that decide owner, knight and P-room behaviour.
 */
abstract class MiniCard {
    var activity: Activity
        private set
    private var dialog: Dialog? = null
    val inflater: LayoutInflater
    /**
     * Inflated on the first read of layout. The orientation is checked at that moment, so an
     * instance keeps the layout it first inflated for its whole life, even if the device rotates
     * later.
     */
    private val layoutLazy: Lazy<View>
    var profileManager: DialogUserProfileManager
        private set
    private var achievementImage: ImageView? = null
    private var achievementBackground: ImageView? = null
    var backImage: ImageView? = null
        private set
    /**
     * 位置
     */
    private var locationText: TextView? = null
    var profileLayout: RelativeLayout? = null
        private set
    var knightLayout: RelativeLayout? = null
        private set
    private var fanClubLayout: RelativeLayout? = null
    var charmLevelLayout: RelativeLayout? = null
        private set
    private var userLevelIcon: ImageView? = null
    private var charmLevelIcon: ImageView? = null
    private var fanClubIcon: ImageView? = null
    private var knightIcon: ImageView? = null
    private var levelText: TextView? = null
    private var charmLevelText: TextView? = null
    protected var fanClubMembersText: TextView? = null
        private set
    private var knightMembersText: TextView? = null
    private var achievementCountText: TextView? = null
    var hintImage: ImageView? = null
        private set
    var hintText: TextView? = null
        private set
    var moreButton: ImageView? = null
        private set
    /**
     * 我关注了多少人
     */
    private var followingsText: TextView? = null
    var followersText: TextView? = null
        private set
    var xsbTotalText: TextView? = null
        private set
    var sendTotalText: TextView? = null
        private set
    var receiveTotalText: TextView? = null
        private set
    var profileExtraText: TextView? = null
        private set
    private var verifiedText: TextView? = null
    private var displayIdText: TextView? = null
    private var tagText1: TextView? = null
    private var tagText2: TextView? = null
    private var tagText3: TextView? = null
    private var tagText4: TextView? = null
    private var tagText5: TextView? = null
    /**
     * Built in bindViews in a fixed order of five views. setTagText indexes into it, so at most
     * five tags can show. It stays null until bindViews has run.
     */
    private var tagViews: List<TextView?>? = null
    var tagsEmptyText: TextView? = null
        private set
    var nicknameText: TextView? = null
        private set
    private var messageText: TextView? = null
    private var tagsScrollView: HorizontalScrollView? = null
    var achievementContainer: LinearLayout? = null
        private set
    var receiverLayout: LinearLayout? = null
        private set
    private var senderLayout: LinearLayout? = null
    var xsbLayout: LinearLayout? = null
        private set
    var actionLayout: LinearLayout? = null
        private set
    var followClickArea: View? = null
        private set
    var bottomLayout: LinearLayout? = null
        private set
    private var bottomDivider: View? = null
    private var cardView: View? = null
    private var makeFriendLayout: View? = null
    private var makeFriendText: TextView? = null
    private var makeFriendIcon: ImageView? = null
    private var channelVerifyText: TextView? = null
    private var hiddenSenderLabel: TextView? = null
    private var hiddenReceiverLabel: TextView? = null
    var xsbLabelText: TextView? = null
        private set
    /**
     * 签名文字
     */
    var signatureText: TextView? = null
        private set
    var signatureIcon: ImageView? = null
        private set
    private var noTagsText: TextView? = null
    var giftRankText: TextView? = null
        private set
    var titleText: TextView? = null
        private set
    var subtitleText: TextView? = null
        private set
    var badgeView: ImageView? = null
        private set
    private var avatarView: CircleImageView? = null
    var extraButtonView: View? = null
        private set
    var titleCardView: TitleCardView? = null
        private set

    var clickableView: View? = null
        private set
    var rankLayout: LinearLayout? = null
        private set

    private var coverImage: ImageView? = null

    private var rankGiftItem: RankGiftItemBean? = null

    /**
     * Cached achievement-wall result. loadAchievementWall reuses it instead of requesting again
     * unless it is forced.
     */
    private var achievementWall: MiniAchievementWallBean? = null//成就墙 数据

    private var giftWallImage: ImageView? = null
    private var giftWallLightText: TextView? = null
    var giftRelativeLayout: RelativeLayout? = null
        private set
    /**
     * Passed by refreshCard as the force flag to loadUserData. When true, all four loads refetch
     * even if cached data exists.
     */
    private var requestNetwork: Boolean = false

    private var contentLayout: LinearLayout? = null
    var borderView: GoldBorderRoundedView? = null
        private set

    /**
     * Sent as "rid" with the mini-profile request and set as the live id on H5 pages opened
     * through openH5Url.
     */
    var liveId: String = ""
        private set
    var hostName: String? = null
        private set
    var hostUid: String? = null
        private set
    /**
     * The uid the card is showing. Each request captures it as requestUid, and its response is
     * dropped if the value has changed in the meantime.
     */
    var clickUid: String = ""

    /**
     * Top gift-rank user from the last rank response. loadRankGift binds it again without a
     * request when not forced.
     */
    var rankUser: AuchorBean? = null
    private var isPRoomMode: Boolean = false

    /**
     * Copies ids and names from the manager. clickUid stays empty when the manager has no
     * mTargetUid. userBean is seeded from the manager's mClickUserBean, so a non-forced
     * loadUserData can bind it at once without fetching.
     */
    constructor(context: Activity, dialogUserProfileManager: DialogUserProfileManager, liveId: String,
                requestNetWorkData: Boolean, isPRoom: Boolean) {
        activity = context
        isPRoomMode = isPRoom
        this.liveId = liveId
        this.requestNetwork = requestNetWorkData
        profileManager = dialogUserProfileManager
        clickUid = ""
        hostUid = dialogUserProfileManager.targetAvatar
        hostName = dialogUserProfileManager.targetNickname
        // Overrides the empty default only when a target uid is present.
        dialogUserProfileManager.mTargetUid?.let { clickUid = it }
        userBean = dialogUserProfileManager.mClickUserBean

        LivingLog.d("jdoe", "clickUid: ${clickUid} UserUtils.getUserId(): ${UserUtilsLite.getUserId()}")

        // The inflater is kept because bindViews also inflates the extra gift-wall button with it.
        inflater = LayoutInflater.from(activity)
        // portrait and landscape use different layouts
        layoutLazy = lazy { inflater.inflate(if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) R.layout.ny else R.layout.nz, null) }

    }

    /**
     * The first read triggers inflation. bindViews, dismissCard and showDialog all go through this
     * getter, so they share one view tree.
     */
    val layout: View
        get() = layoutLazy.value

    abstract val clickListener: View.OnClickListener


    /**
     * Set by a successful loadProfile response and cleared by resetViews. refreshRewardTotal reads
     * disRewardTotal from it.
     */
    var profileBean: MiniProfileBean? = null

    /**
     * Current user data. It is replaced by the fetch in loadUserData and read by every bind step.
     */
    var userBean: AuchorBean? = null


    abstract fun isOwner(): Boolean
    abstract fun isKnightEnabled(): Boolean
    abstract fun shouldShowExtraButton(bean: AuchorBean): Boolean
    abstract fun onProfileBound(profile: MiniProfileBean)

    abstract fun joinKnightClub(clubId: String)
    /**
     * Does nothing when the manager reports the activity invalid or when no uid is given.
     */
    protected fun openPersonalPage(s: String?) {
        if (profileManager.isActivityInvalid()) return
        if (s != null) {
            PersonalActivity.start(activity, s, "profile_card", 0)
        }
    }
    val isPRoom: Boolean get() = isPRoomMode

    /**
     * Writes the following count. The hidden-from-stranger check decides whether viewers other
     * than the owner see the number or a mask.
     */
    private fun bindFollowings(bean: AuchorBean?) {//我关注了多少人
        if (bean != null && this.followingsText != null && activity != null) {
            if (UserUtils.isHiddenFromStranger(bean)) {
                // This reduces to isOwner() && !isPRoom. The real count is shown only to the
                // owner outside a P-room; everyone else sees a masked value and a toast on tap.
                if (isOwner() && (!isOwner() || !isPRoom)) {
                    followingsText?.text = NumberUtils.formatCount(bean.followings)
                } else {
                    // In the masked branch, tapping the follow area shows a toast instead of the
                    // count. resetViews later clears this listener.
                    followingsText?.text = "***"
                    followingsText?.setTextColor(AppEnvLite.getContext().resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                    followClickArea?.setOnClickListener {
                        ToastUtils.showToast(AppEnvLite.getContext(), R.string.ari)
                    }
                }
            } else {
                // Users not hidden from strangers always show the formatted count, whoever is
                // viewing.
                followingsText?.text = NumberUtils.formatCount(bean.followings)
            }
        }

    }

    /**
     * Captures clickUid once, so all callbacks compare against the uid that was current at request
     * time. With force false and userBean already cached, it binds immediately and skips the user
     * fetch. The profile, rank and achievement loads run every time and apply their own cache
     * checks with the same flag.
     */
    private fun loadUserData(force: Boolean) {
        val requestUid: String = clickUid
        var userListener = object : ModelRequestListener<AuchorMeBean?> {
            override fun onAsyncResponse(bean: AuchorMeBean?) {
            }

            override fun onResponse(bean: AuchorMeBean?) {
                if (profileManager.isActivityInvalid()) {
                    return
                }
                // A response that arrives after setUserId switched users belongs to the old uid
                // and must not overwrite the new one's views.
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                if (bean == null) {
                    return
                }
                userBean = bean
                // Writes the fresh bean back to the manager, so a later card built from the same
                // manager starts from it.
                profileManager.mClickUserBean = bean
                bindUserInfo()

            }

            // A failed user fetch leaves the placeholders from resetViews, or any earlier bind,
            // unchanged.
            override fun onFailure(e: HttpError?, errno: Int, message: String?, errData: AuchorMeBean?) {

            }
        }
        if (!force && userBean != null) {
            bindUserInfo()
        } else {
            UserHttpManager.getInstance()
                .fetchUserById(requestUid, isSelfUser(), userListener)
        }
        loadProfile(requestUid, force)
        loadRankGift(force)
        loadAchievementWall(force)//成就墙
    }

    /**
     * Hides the cover when Utils.isCoverHidden says so. Otherwise it loads the mini-card URL, and
     * a null URL also hides the view through setCoverImage.
     */
    private fun updateCover() {
        if (Utils.isCoverHidden(activity)) {
            resetCoverImage()
        }else {

            setCoverImage(userBean?.getMiniCardUrl())
        }

    }

    /**
     * Hides the cover and issues a load into it with the placeholder drawable, so a previous
     * user's image is not left behind.
     */
    private fun resetCoverImage() {
        coverImage?.visibility = View.GONE
        coverImage?.let {
            GlideImageLoader.instance.loadImage(
                    "", it,
                    GlideImageLoader.ImageFitType.Default, R.drawable.ajo,
                    R.drawable.ajo)

        }

    }

    /**
     * Only a null URL hides the view. Any non-null string makes it visible and is passed to the
     * loader.
     */
    private fun setCoverImage(str: String?) {
        val imageView = coverImage ?: return
        if(str != null) {
            imageView.visibility = View.VISIBLE
            var multiTransformation:MultiTransformation<Bitmap>? = null

            // In landscape, only the top-left and top-right corners are rounded, by 10dp each; the
            // bottom corners are 0. In portrait the transformation stays null.
            if(activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                multiTransformation = MultiTransformation(GranularRoundedCorners(DisplayUtils.dip2px(10f).toFloat(),DisplayUtils.dip2px(10f).toFloat(),0f, 0f));
            }
            GlideImageLoader.instance.loadTransformed(
                    str,imageView,multiTransformation,
                    R.drawable.ajo,R.drawable.ajo)
        } else {
            imageView.visibility = View.GONE
        }

    }

    /**
     * A null or empty location falls back to a fixed string resource, so the field never shows
     * blank.
     */
    private fun setLocation(location: String?) {
        locationText?.text = if (TextUtils.isEmpty(location)) StringUtils.getString(R.string.ww) else location
    }

    /**
     * bindUserInfo calls this on every bind, so the button may already sit in the container. It is
     * detached first because a View with a parent cannot be added again; addView would throw
     * IllegalStateException. Inserting at index 2 requires the container to hold at least two
     * children, otherwise addView throws IndexOutOfBoundsException.
     */
    private fun addExtraButton() {

        val extraView = extraButtonView
        if (extraView != null) {
            val parent = extraView.parent
            if (parent != null) {
                val viewGroup: ViewGroup? = parent as? ViewGroup
                viewGroup?.removeView(extraView)
            }
            achievementContainer?.addView(extraView, 2)
        }
    }

    /**
     * With a non-empty display_uid, a horizontal gradient shader is applied across the view's
     * current width. The width is read at call time, so it is 0 if the view has not been laid out
     * yet. Without a display_uid, the shader is removed and a solid colour is picked from the
     * flag.
     */
    private fun updateDisplayIdStyle(isMale: Boolean) {
        val textView = this@MiniCard.displayIdText
        if (textView != null) {
            if (!TextUtils.isEmpty(userBean?.display_uid)) {
                val paint = textView.paint
                val width = textView.width.toFloat()
                val shader = LinearGradient(0.0f, 0.0f, width, 0.0f,
                    Color.parseColor("#FFFF2398"),
                    Color.parseColor("#FFFF962A"),
                    Shader.TileMode.CLAMP)
                paint.shader = shader
            } else {
                val paint = textView.paint
                paint.shader = null
                if (isMale) {
                    textView.setTextColor(Color.parseColor("#FFFF51AE"))
                } else {
                    textView.setTextColor(Color.parseColor("#FF999999"))
                }
            }
        }

    }

    /**
     * An empty or null description is replaced by the default verified text from preferences.
     */
    private fun setDisplayIdText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            displayIdText?.text = PreferenceManager.getDefaultVerifiedDes()
        } else {
            displayIdText?.text = text
        }
    }

    /**
     * Also removes the layout from its FrameLayout parent, so showDialog can pass the same view to
     * a new Dialog. A parent of any other ViewGroup type is left in place.
     */
    fun dismissCard() {
        this@MiniCard.dialog?.dismiss()
        if (layout.parent != null) {
            val parent = layout.parent
            val viewGroup: FrameLayout? = parent as? FrameLayout
            viewGroup?.removeView(layout)
        }
    }

    /**
     * A local remark takes the place of the verified name in the nickname field. When a remark
     * exists, verifiedText shows a prefix plus the real verified name, so the original name stays
     * visible.
     */
    open fun bindVerifyName() {
        val remark = UserRemarkUtils.getRemark(userBean?.uid);
        var nicknameText = this@MiniCard.nicknameText
        if (nicknameText != null) {
            val showText = if (TextUtils.isEmpty(remark)) {
                userBean?.getVerifiedName()
            } else {
                remark
            }
            nicknameText.text = showText
        }
        if (!TextUtils.isEmpty(remark)) {
            verifiedText?.visibility = View.VISIBLE
            verifiedText?.setText(StringUtils.getString(R.string.y5) + userBean?.getVerifiedName())
        }
    }

    /**
     * Requires bindViews to have run; before that every view field is null and each write is
     * skipped. It does nothing when userBean is null. It fills every section from the bean and
     * ends with the cover, tags and title card.
     */
    open fun bindUserInfo() {
        val bean = userBean ?: return
        sexAgeView?.setTextSize(10)
        sexAgeView?.setGenderAge(bean.gender, 0)
        if (isPRoom) {
            // P-room cards and other cards call different border methods with different flags.
            borderView?.show(bean, true)
        } else {
            borderView?.showWithFlags(bean, false, true)
        }
        bindVerifyName()
        val makeFriendVerifyText = bean.make_friend_verify_text
        // A make-friend verification text takes precedence over the channel verification text.
        // When it is present, the channel text is left as resetViews set it, which is hidden.
        if (makeFriendVerifyText.isNullOrEmpty()) {
            val channelVerify = bean.channel_verify_text
            if (channelVerify != null) {
                channelVerifyText?.visibility = View.VISIBLE
                channelVerifyText?.text = channelVerify
            } else {
                channelVerifyText?.visibility = View.GONE
            }
        } else {
            makeFriendLayout?.visibility = View.VISIBLE
            val makeFriendVerifyIcon = bean.make_friend_verify_icon
            makeFriendText?.text = makeFriendVerifyText
            makeFriendIcon?.let {
                GlideImageLoader.instance.loadImage(makeFriendVerifyIcon, it)
            }
        }
        val levelIcon: LevelIconInfo? = bean.level_icon
        if (levelIcon != null) {
            if (!TextUtils.isEmpty(levelIcon.user)) {
                userLevelIcon?.let {
                    GlideImageLoader.instance.loadTransformed(levelIcon.user, it, Resource.transformation(4))
                }
            }
            if (!TextUtils.isEmpty(levelIcon.charm)) {
                charmLevelIcon?.let {
                    GlideImageLoader.instance.loadTransformed(levelIcon.charm, it, Resource.transformation(4))
                }
            }
        }
        val fanClub: FanClubInfo? = bean.fan_club
        if (fanClub != null) {
            if (!TextUtils.isEmpty(fanClub.icon)) {
                fanClubIcon?.let {
                    GlideImageLoader.instance.loadTransformed(fanClub.icon, it, Resource.transformation(4))
                }
            }
            // The member count is shown as a raw integer, e.g. 1234 shows as "1234", not formatted
            // like the follower count.
            fanClubMembersText?.text = fanClub.members.toString()
        }
        // In manager mode 3 the profile area is not tappable. Otherwise a tap opens the fans group
        // and closes the card.
        if (profileManager.mode != 3) {
            profileLayout?.setOnClickListener {
                openFansGroup(bean)
                dismissCard()
            }
        } else {
            profileLayout?.setOnClickListener(null)
        }
        // Tapping this area opens the subclass's achievement-wall URL. The area is only made
        // visible by showAchievement.
        fanClubLayout?.setOnClickListener {
            profileManager.openUrl(getAchievementWallUrl())
            dismissCard()
        }
        LivingLog.d("jdoe", "dialogUserProfileManager.isLookHost : " + profileManager.isTargetValid())
        // The knight section shows only when the subclass enables knights and the bean carries a
        // non-empty club id. Otherwise it is hidden.
        val knightInfo: KnightGroupInfo? = if (isKnightEnabled()) bean.knight_info else null
        if (knightInfo != null && !TextUtils.isEmpty(knightInfo.clubId)) {
            LivingLog.d("jdoe", "显示 骑士团")
            knightLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bean.knight_info.icon)) {
                knightIcon?.let {
                    GlideImageLoader.instance.loadTransformed(bean.knight_info.icon, it, Resource.transformation(4))
                }
            }
            knightMembersText?.text = bean.knight_info.clubMembers.toString()
            if (profileManager.mode != 3) {
                knightLayout?.setOnClickListener {
                    // Joining a club needs a login, so guests are sent to the login flow and the
                    // card stays open.
                    if (!UserUtilsLite.isLogin()) {
                        profileManager.jumpToLogin()
                        return@setOnClickListener
                    }
                    if (activity != null) {
                        joinKnightClub(bean.knight_info.clubId)
                        dismissCard()
                    }
                }
            } else {
                knightLayout?.setOnClickListener(null)
            }
        } else {
            LivingLog.d("jdoe", "隐藏 骑士团")
            knightLayout?.visibility = View.GONE
        }
        levelText?.text = bean.level.toString()
        // A charm level below 1, e.g. 0, hides the whole charm section. A level of 3 shows it with
        // the text "3".
        if (bean.charmlevel < 1) {
            charmLevelLayout?.visibility = View.GONE
        } else {
            charmLevelLayout?.visibility = View.VISIBLE
            charmLevelText?.text = bean.charmlevel.toString()
        }
        if (shouldShowExtraButton(bean)) {
            addExtraButton()
        }
        // In a P-room the profile area is hidden after its listener was set, so that listener
        // cannot be reached there.
        if (isPRoom) {
            profileLayout?.visibility = View.GONE
        }
        val giftWall: GiftWallMiniCardBean? = bean.gift_wall
        if (giftWall != null) {
            // An empty light_num_str clears the text instead of leaving the previous user's value.
            giftWallLightText?.text = if (TextUtils.isEmpty(giftWall.light_num_str)) "" else giftWall.light_num_str
            if (!TextUtils.isEmpty(giftWall.bg_skin_gift_panel_url)) {
                giftWallImage?.let {
                    GlideImageLoader.instance.loadImage(giftWall.bg_skin_gift_panel_url, it)
                }
            }
        }
        setDisplayIdText(bean.getVerifiedDes())
        // signature_style is passed as the isMale flag. It only matters when display_uid is empty.
        updateDisplayIdStyle(bean.signature_style)
        bindFollowings(bean)
        setFollowersCount(bean.followers)
        setLocation(bean.location)
        // Only tags.makings feeds the tag row. A null tags object or null makings gives an empty
        // list, which setTags handles as the no-tag case.
        val tagList = ArrayList<String>()
        val tags: Tags? = bean.tags
        if (tags != null) {
            val makings = tags.makings
            if (makings != null) {
                tagList.addAll(makings)
            }
        }
        updateCover()
        setTags(tagList)
        updateTitleCard()
    }

    /**
     * Must run before resetViews and any bind step. Running it again finds the same views, because
     * the layout is cached. The extra button, however, is inflated anew each time, so the
     * gift-wall image and text fields then point into the new instance.
     */
    open fun bindViews() {
        this@MiniCard.backImage = layout.findViewById(R.id.ccs)
        titleText = layout.findViewById(R.id.edj)
        this@MiniCard.coverImage = layout.findViewById(R.id.k3)
        borderView = layout.findViewById(R.id.ep1)//边框
        nicknameText = layout.findViewById(R.id.epk)//昵称
        verifiedText = layout.findViewById(R.id.el6)
        badgeView = layout.findViewById(R.id.bhz)
        channelVerifyText = layout.findViewById(R.id.el_)
        makeFriendLayout = layout.findViewById(com.qihoo.qchatkit.R.id.ll_verify_make_friend)
        makeFriendText = layout.findViewById(com.qihoo.qchatkit.R.id.tv_verify_make_friend)
        makeFriendIcon = layout.findViewById(com.qihoo.qchatkit.R.id.iv_verify_make_friend)
        displayIdText = layout.findViewById(R.id.dla)
        achievementContainer = layout.findViewById(R.id.c4r)
        charmLevelLayout = layout.findViewById(R.id.d_9)
        knightLayout = layout.findViewById(R.id.da8)
        fanClubLayout = layout.findViewById(R.id.d_7)
        profileLayout = layout.findViewById(R.id.d_r)

        extraButtonView = inflater.inflate(R.layout.app, null)
        // The extra button gets fixed 84x36dp size params with a 10dp left margin. These apply
        // when addExtraButton places it in achievementContainer.
        val params = ViewGroup.MarginLayoutParams(
            DisplayUtils.dip2px(84f), DisplayUtils.dip2px(36f))
        params.leftMargin = DisplayUtils.dip2px(10f)
        extraButtonView?.layoutParams = params
        extraButtonView?.setOnClickListener(clickListener)
        giftWallImage = extraButtonView?.findViewById(R.id.bi7)
        giftWallLightText = extraButtonView?.findViewById(R.id.e9e)

        giftRelativeLayout = layout.findViewById(R.id.db7)

        userLevelIcon = layout.findViewById(R.id.df4)//用户等级icon
        levelText = layout.findViewById(R.id.el3)//用户等级文字

        charmLevelIcon = layout.findViewById(R.id.de8)
        fanClubIcon = layout.findViewById(R.id.deg)
        knightIcon = layout.findViewById(R.id.deq)
        achievementImage = layout.findViewById(R.id.de7)
        achievementBackground = layout.findViewById(R.id.mn)

        charmLevelText = layout.findViewById(R.id.e42)
        fanClubMembersText = layout.findViewById(R.id.e8f)
        knightMembersText = layout.findViewById(R.id.ear)
        achievementCountText = layout.findViewById(R.id.e3a)
        // This lookup is not null-checked, so both the portrait and the landscape layout must
        // contain this id.
        val achievementText2 = layout.findViewById<TextView>(R.id.e3b)
        achievementText2.setText(AppEnvLite.getContext().resources.getString(R.string.bvu))

        levelText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        charmLevelText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        fanClubMembersText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        knightMembersText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        achievementCountText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

        profileExtraText = layout.findViewById(R.id.eoz)
        bottomLayout = layout.findViewById(R.id.bre)
        followClickArea = layout.findViewById(R.id.asl)
        followingsText = layout.findViewById(R.id.e8v)
        followersText = layout.findViewById(R.id.aok)
        locationText = layout.findViewById(R.id.b4s)
        subtitleText = layout.findViewById(R.id.ei0)

        clickableView = layout.findViewById(R.id.bta)


        receiverLayout = layout.findViewById(R.id.c4b)
        senderLayout = layout.findViewById(R.id.c4c)

        val divider: TextView? = layout.findViewById(R.id.epe)

        contentLayout = layout.findViewById(R.id.btb)
        contentLayout?.setOnClickListener(clickListener)
        bottomDivider = layout.findViewById(R.id.bsm)
        cardView = layout.findViewById(R.id.brh)
        // The top gift-rank card starts hidden and is shown only by bindRankUser with a non-null
        // user.
        cardView?.visibility = View.GONE
        avatarView = layout.findViewById(R.id.bbd)
        signatureText = layout.findViewById(R.id.el2)
        signatureIcon = layout.findViewById(R.id.e_w)
        messageText = layout.findViewById(com.qihoo.qchatkit.R.id.tv_message)
        sexAgeView = layout.findViewById(R.id.bdd)


        hintImage = layout.findViewById(R.id.b_b)
        titleCardView = layout.findViewById(R.id.cwd)
        rankLayout = layout.findViewById(R.id.bsr)
        actionLayout = layout.findViewById(R.id.bqe)
        hintText = layout.findViewById(R.id.e4m)
        sendTotalText = layout.findViewById(R.id.e9c)
        receiveTotalText = layout.findViewById(R.id.e9a)
        hiddenSenderLabel = layout.findViewById(R.id.e9d)
        hiddenReceiverLabel = layout.findViewById(R.id.e9b)
        xsbTotalText = layout.findViewById(R.id.e_b)
        // The root view uses the same listener as the other tappable views, so the subclass tells
        // them apart by view.
        layout.findViewById<View>(com.qihoo.qchatkit.R.id.root_layout).setOnClickListener(clickListener)
        xsbLayout = layout.findViewById(R.id.b3v)

        bottomLayout?.setOnClickListener(clickListener)
        borderView?.setOnClickListener(clickListener)
        nicknameText?.setOnClickListener(clickListener)
        signatureText?.setOnClickListener(clickListener)

        clickableView?.setOnClickListener(clickListener)
        cardView?.setOnClickListener(clickListener)
        messageText?.setOnClickListener(clickListener)
        backImage?.setOnClickListener(clickListener)
        titleText?.setOnClickListener(clickListener)
        actionLayout?.setOnClickListener(clickListener)

        this@MiniCard.tagsScrollView = layout.findViewById(R.id.drx)
        tagText1 = layout.findViewById(R.id.c_b)
        tagText2 = layout.findViewById(R.id.c_d)
        tagText3 = layout.findViewById(R.id.c_k)
        tagText4 = layout.findViewById(R.id.c_c)
        tagText5 = layout.findViewById(R.id.c_a)
        tagsEmptyText= layout.findViewById(R.id.c__)
        giftRankText = layout.findViewById(R.id.e6q)
        tagViews = listOf(tagText1, tagText2, tagText3, tagText4, tagText5)
        xsbLabelText = layout.findViewById(R.id.e_c)

        giftRankText?.setOnClickListener(clickListener)
        tagsEmptyText?.setOnClickListener(clickListener)
        noTagsText = layout.findViewById(R.id.eeb)
        moreButton = layout.findViewById(R.id.ae6)
        moreButton?.setOnClickListener(clickListener)
    }


    /**
     * Shows the title card only when the bean reports a valid title card. Both other paths, no
     * bean and an invalid card, hide the view.
     */
    private fun updateTitleCard() {
        val bean = userBean
        // Stays false only when there is no bean, or when the card is valid but titleCardView is
        // null. The final block then hides the view.
        var handled = false
        if (bean != null) {
            if (bean.isTitleCardValid()) {
                titleCardView?.visibility = View.VISIBLE
                LivingLog.d("jdoe", "设置称号牌：setTitleCard ${userBean?.getTitleCardBean()}")
                titleCardView?.let {
                    it.setTitleCard(userBean?.getTitleCardBean())
                    handled = true
                }
            } else {
                LivingLog.w("jdoe", "隐藏称号牌1")
                titleCardView?.visibility = View.GONE
                handled = true
            }
        }
        if (!handled) {
            LivingLog.w("jdoe", "隐藏称号牌2")
            titleCardView?.visibility = View.GONE
        }
    }

    /**
     * Disabling also replaces the hint text. Enabling again does not restore the earlier hint.
     */
    fun setActionEnabled(enabled: Boolean) {
        actionLayout?.setEnabled(enabled)
        if (!enabled) {
            hintText?.setText(StringUtils.getString(R.string.xn))
        }
    }

    abstract fun isSelfUser(): Boolean

    /**
     * Guests are sent to login instead. Without a bound user uid nothing opens. The page gets both
     * the user id and liveId, and opens untitled, in dialog mode and transparent.
     */
    protected fun openH5Url(url: String) {
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        val uid = userBean?.uid ?: return
        val inner = JumpUtils.H5Inner.create(url)
        inner.setUserId(uid)
        inner.setLiveId(liveId)
        inner.setShowTitle(false)
        inner.setDialogMode(true)
        inner.setTransparent(true)
        inner.start()
    }

    /**
     * Does nothing without a user or without a half-screen gift-wall URL. The reported entrance
     * label depends on stage and P-room state, checked in that order.
     */
    protected fun openGiftWall() {
        val bean = userBean ?: return
        bean.gift_wall?.jump_url_half?.let { url ->
            FinderEventsManager.reportEntranceEvent(
                "mini_${if (ProomStateGetter.getInstance().isOnStage()) "交友" else if (ProomStateGetter.isInProom()) "个播" else "秀场"}",
                if (ProomStateGetter.getInstance().isOnStage()) "交友" else "秀场")
            if (isPRoom && isOwner()) {//是个播间，且是房主
                // The parameter is concatenated directly, so jump_url_half must already end where
                // a query parameter can start, e.g. "...?" gives "...?author=<uid>".
                val inner = JumpUtils.H5Inner.create(url + "author=" + userBean?.uid)
                inner.setShowTitle(false)
                inner.setDialogMode(true)
                inner.setTransparent(true)
                inner.start()
            } else {
                // Outside the owner-in-P-room case, the page opens at full screen height from the
                // activity, and the card is closed.
                val inner = JumpUtils.H5Inner.create(url)
                inner.setHeight(DisplayUtils.getScreenHeight())
                inner.startWith(activity)
                dismissIfShowing()
            }
        }
    }

    /**
     * Dismisses only when the activity is neither finishing nor destroyed. Any exception from
     * dismiss is swallowed, so callers never see a failure here.
     */
    fun dismissIfShowing() {
        try {
            val context = activity
            if (context != null && !context.isFinishing && !activity.isDestroyed) {
                this@MiniCard.dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun setFollowersCount(count: Int) {
        followersText?.text = NumberUtils.formatCount(count)
    }

    /**
     * Does nothing until a profile has loaded, because profileBean is null until then.
     */
    open fun refreshRewardTotal() {
        profileBean?.let {
            bindGiftStats(it.disRewardTotal)
        }
    }


    /**
     * Null input resets through the subclass hook. A missing display_config leaves the views as
     * they are. For the user's own card, formatted numbers are shown together with the hidden
     * labels. For other viewers, a hidden total is shown exactly as the server sent it, and
     * tapping it shows a toast when canOpenDetail allows.
     */
    fun bindGiftStats(gift: MiniGiftBean?) {
        if (gift == null) {
            resetGiftStats()
            return
        }
        val config = gift.display_config ?: return
        if (config.self) {
            sendTotalText?.text = NumberUtils.formatDisplayNumber(gift.display_totalsend)
            hiddenSenderLabel?.visibility = if (config.hidden_sender) View.VISIBLE else View.GONE
            receiveTotalText?.text = NumberUtils.formatDisplayNumber(gift.display_totalreceive)
            hiddenReceiverLabel?.visibility = if (config.hidden_receiver) View.VISIBLE else View.GONE
            if (isPRoom) {
                // The xsb total is filled only in a P-room. Outside one, the xsb views keep
                // whatever they held.
                xsbTotalText?.text = NumberUtils.formatDisplayNumber(gift.display_totalxsb)
                xsbLabelText?.visibility = if (config.hidden_receiver_xsb) View.VISIBLE else View.GONE
            }
            return
        }
        // E.g. with hidden_sender true, display_totalsend is shown as given, without going through
        // formatDisplayNumber. With it false, the value is formatted.
        sendTotalText?.text = if (config.hidden_sender) gift.display_totalsend else NumberUtils.formatDisplayNumber(gift.display_totalsend)
        receiveTotalText?.text = if (config.hidden_receiver) gift.display_totalreceive else NumberUtils.formatDisplayNumber(gift.display_totalreceive)

        if (config.hidden_sender && canOpenDetail()) {
            // The toast listeners are set here but not cleared in this method.
            senderLayout?.setOnClickListener {
                ToastUtils.showToast(AppEnvLite.getContext(), R.string.ari)
            }
        }
        if (config.hidden_receiver && canOpenDetail()) {
            receiverLayout?.setOnClickListener {
                ToastUtils.showToast(AppEnvLite.getContext(), R.string.ari)
            }
        }
        if (isPRoom) {
            val xsbTotal = if (config.hidden_receiver_xsb) gift.display_totalxsb else NumberUtils.formatDisplayNumber(gift.display_totalxsb)
            xsbTotalText?.text = xsbTotal
            if (config.hidden_receiver_xsb && canOpenDetail()) {
                xsbLayout?.setOnClickListener {
                    ToastUtils.showToast(AppEnvLite.getContext(), R.string.ari)
                }
            }
        }
        // Viewers never see the hidden labels; these labels appear only in the self branch above.
        hiddenSenderLabel?.visibility = View.GONE
        hiddenReceiverLabel?.visibility = View.GONE
        xsbLabelText?.visibility = View.GONE
    }

    /**
     * A null user hides the card. A gift item with is_hide equal to 1 disables the card, so taps
     * on it are ignored. A null gift item leaves the enabled state as it was.
     */
    fun bindRankUser(highestRankUser: AuchorBean?, giftItem: RankGiftItemBean?) {
        if (highestRankUser == null) {
            cardView?.visibility = View.GONE
            return
        }
        cardView?.visibility = View.VISIBLE
        avatarView?.let {
            GlideImageLoader.instance.loadImage(
                    highestRankUser.avatar, it)
        }

        giftItem?.let { cardView?.isEnabled = it.is_hide != 1 }
    }

    fun setCardVisibility(visibility: Int) {
        cardView?.visibility = visibility
    }


    private var sexAgeView: SexAgeView? = null


    /**
     * Guests are sent to the login activity instead of the fans-group dialog.
     */
    private fun openFansGroup(bean: AuchorBean?) {
        if (activity == null) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            return
        }
        if(activity is Activity) {
            FansGroupDialogFragment.showFansGroupForAnchor(activity, bean)
        }
    }

    /**
     * All five tag views are hidden first, so tags from a previous bind never remain. The scroll
     * row is shown for a valid target, or also for a P-room user when in a P-room. A non-empty
     * list always shows it. An empty list hides it, and shows the no-tags text, for a non-owner
     * whose target is invalid or for the owner in a P-room. In any other empty case the earlier
     * visibility stays.
     */
    fun setTags(tags: List<String>?) {
        hideTagViews()
        if (isPRoom) {
            if (profileManager.isTargetValid() || profileManager.isPRoomUser) {
                tagsScrollView?.visibility = View.VISIBLE
            }
        } else {
            if (profileManager.isTargetValid()) {
                tagsScrollView?.visibility = View.VISIBLE
            }
        }

        if (tags != null && tags.isNotEmpty()) {
            tagsScrollView?.visibility = View.VISIBLE
            LivingLog.d("jdoe", "初始化标签信息，mMakingsScrollView?.visibility: ${tagsScrollView?.visibility}")
            noTagsText?.visibility = View.GONE
        }else {
            if ((!isOwner() && !profileManager.isTargetValid()) || (isOwner() && isPRoom)) {
                LivingLog.d("jdoe", "mMakingsScrollView?.visibility = View.GONE")
                tagsScrollView?.visibility = View.GONE
                noTagsText?.visibility = View.VISIBLE
            }

        }

        if (tags != null && tags.isNotEmpty()) {
            // Caps the count at the five tag views, e.g. seven tags show only the first five.
            val maxCount = minOf(5, tags.size)
            for (i in 0 until maxCount) {
                setTagText(i, tags[i])
            }
        }


        // The delay lets the newly visible tags lay out before the row scrolls to its right end.
        tagsScrollView?.postDelayed( {
            // 确保Activity仍然存活
            if (!activity.isFinishing) {
                tagsScrollView?.fullScroll(View.FOCUS_RIGHT)
            }
        }, 200)

    }

    /**
     * index must be below the size of tagViews; setTags keeps it under five. Nothing happens
     * before bindViews builds the list.
     */
    private fun setTagText(index: Int, text: String?) {
        val views = tagViews ?: return
        views[index]?.visibility = View.VISIBLE
        views[index]?.text = text
    }

    private fun hideTagViews() {
        tagViews?.forEach {
            it?.visibility = View.GONE
        }
    }

    /**
     * With a cached profile and no force, only the reward totals are bound again and no request is
     * sent. The request sends the viewer's id as "userid", the card's uid as "uid" and liveId as
     * "rid".
     */
    fun loadProfile(requestUid: String, forceRefresh: Boolean) {
        var listener = object : ModelRequestListener<MiniProfileBean> {
            override fun onAsyncResponse(bean: MiniProfileBean?) {
            }

            override fun onResponse(bean: MiniProfileBean?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                if (bean != null) {
                    profileBean = bean
                    bindProfile(bean)
                    return
                }
                // A null body is handed to onFailure, which only logs a non-empty message, so the
                // views keep their placeholders.
                onFailure(null, -1, "", bean)
            }

            override fun onFailure(httpError: HttpError?, errno: Int, message: String?, data: MiniProfileBean?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.d("pkl", message)
                }
            }
        }
        // resetViews clears profileBean first, so after a refreshCard this cache is always empty.
        if (!forceRefresh && this.profileBean != null) {
            refreshRewardTotal()
            return
        }
        val params = HashMap<String, String>()
        val userId = UserUtilsLite.getUserId()
        params["userid"] = userId
        params["uid"] = requestUid
        params["rid"] = liveId
        val request: ModelRequest<MiniProfileBean> = ModelRequest<MiniProfileBean>(
            1,
            HttpConstant.AreaController.MINI_PROFILE,
            listener)
        request.setPostParameters(params)
        HttpClient.addRequest(request)
    }

    /**
     * Does nothing while clickUid is empty, so the rank card keeps its current visibility. When
     * not forced, a cached rankUser is bound again without a request.
     */
    private fun loadRankGift(force: Boolean) {
        if (TextUtils.isEmpty(clickUid)) {
            return
        }
        val requestUid = clickUid
        val listener = object : JsonRequestListener {
            // A failed request hides the rank card.
            override fun onFailure(httpError: HttpError?, errno: Int, message: String?, errData: JSONObject?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                setCardVisibility(View.GONE)
            }

            override fun onResponse(json: JSONObject?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                val data = EncryptBean<RankGiftDataBean>().parseString(json, RankGiftDataBean::class.java)
                if (data != null) {
                    val rank = data.rank
                    // Only the first rank entry is used. An empty list, or a first entry without a
                    // user, hides the card.
                    if (rank != null && rank.size > 0) {
                        val item = rank[0]
                        rankGiftItem = item
                        if (item?.user != null) {
                            rankUser = item.user
                            bindRankUser(item.user, rankGiftItem)
                            return
                        }
                    }
                }
                setCardVisibility(View.GONE)
            }
        }
        if (!force) {
            val user = rankUser
            if (user != null) {
                bindRankUser(user, rankGiftItem)
                return
            }
        }
        val params: MutableMap<String, String> = HashMap()
        // The channel goes in the URL query as "f". The other values go in the secured POST body.
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.appendParams(HttpConstant.RANK.GIFT_RANK, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("offset", 0)
        // A uid that cannot be parsed is sent as 0.
        request.addSecurityPostParameter("feed_uid", NumberUtils.parseLong(clickUid, 0))
        request.addSecurityPostParameter("uid", NumberUtils.parseLong(UserUtilsLite.getUserId(), 0))
        HttpClient.addRequest(request)
    }

    /**
     * When not forced, a cached wall is shown if its count is above 0. A cached count of 0 returns
     * without showing anything, and only a null cache leads to a request.
     */
    private fun loadAchievementWall(forceRefresh: Boolean) {
        if(!forceRefresh) {
            if ( this.achievementWall != null) {
                if(this.achievementWall!!.count > 0 ) {
                    showAchievement(this.achievementWall?.icon, this.achievementWall?.count.toString())
                }
                return
            }
        }

        var requestUid = clickUid
        var listener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                if (json != null) {
                    this@MiniCard.achievementWall = HttpParseBean.parseBaseBean(
                        json.toString(), MiniAchievementWallBean::class.java)
                    LivingLog.d(DialogUserProfileManager.TAG, "===getAchievementWall===response:" + json)
                    // A wall that fails to parse, or has a count of 0, goes to onFailure. The
                    // achievement area then keeps the state resetViews gave it, which is hidden.
                    if (this@MiniCard.achievementWall != null && this@MiniCard.achievementWall!!.count > 0) {

                        showAchievement(this@MiniCard.achievementWall?.icon, this@MiniCard.achievementWall?.count.toString())
                        return
                    }
                }
                onFailure(null, -1, "", json)
            }

            override fun onFailure(httpError: HttpError?, errno: Int, message: String?, errData: JSONObject?) {
                if (this@MiniCard.profileManager.isActivityInvalid()) return
                if (!TextUtils.equals(requestUid, clickUid)) {
                    return
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.e(DialogUserProfileManager.TAG, "===getAchievementWall===error:", message)
                }
            }
        }
        // The request body is a JSON object holding only the card's uid.
        val item = JSONObject()
        try {
            item.put("uid", requestUid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request: JsonPostRequest = JsonPostRequest(
            HttpConstant.AchievementWall.WALL_URL, listener, item.toString())
        HttpClient.addRequest(request)
    }

    /**
     * Making fanClubLayout visible here is what reveals the achievement area. Its background is
     * always the same local drawable, and the icon loads only when given.
     */
    fun showAchievement(icon: String?, count: String?) {
        fanClubLayout?.visibility = View.VISIBLE
        achievementBackground?.let {
            GlideImageLoader.instance.loadTransformed(R.drawable.c2e, it, Resource.transformation(4))
        }
        if (icon != null) {
            achievementImage?.let {
                GlideImageLoader.instance.loadImage(icon, it)
            }
        }
        achievementCountText?.text = count
    }

    fun showHint() {
        hintImage?.visibility = View.VISIBLE
        hintText?.setText(StringUtils.getString(R.string.v4))
    }

    /**
     * Reapplies the reward totals from profileBean, which the loadProfile response set just
     * before, and then calls the subclass hook. When mini cards are supported and a virtual-image
     * screenshot exists, moreButton shows it and keeps the image info in its tag.
     */
    fun bindProfile(model: MiniProfileBean?) {
        if (model != null) {
            LivingLog.d("pkl", model.toString())
            refreshRewardTotal()
            onProfileBound(model)
            if (DialogUserProfileManager.isMiniCardSupported()) {
                val reward = model.disRewardTotal
                if (reward != null) {
                    val vimage = reward.vimage
                    if (vimage != null && vimage.current != null
                            && !TextUtils.isEmpty(model.disRewardTotal.vimage.current.getScreenShot())) {
                        moreButton?.let {
                            // onVirtualHallClick reads this tag back. A tag of any other type
                            // arrives there as null.
                            it.setTag(model.disRewardTotal.vimage)
                            GlideImageLoader.instance.loadImage(model.disRewardTotal.vimage.current.getScreenShot(),
                                    it, GlideImageLoader.ImageFitType.Default, R.drawable.ajo,
                                    R.drawable.ajo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a listener on the manager, nothing happens and the card stays open. Otherwise the
     * viewer's uid and the tag info are passed on, and the card closes.
     */
    protected fun onVirtualHallClick(v: View) {
        val listener = profileManager.clickVirtualListener
        if (listener != null) {
            val info = v.tag as? VirtualHallImageInfo
            listener.onClickVirtual(UserUtilsLite.getCurrentUid(), info)
            dismissIfShowing()
        }
    }

    open fun onCancel() {
        dismissIfShowing()
    }

    /**
     * The order matters: resetViews writes into the fields bindViews fills; showDialog shows the
     * placeholders before any data arrives; loadUserData then binds cached data or the responses.
     */
    fun refreshCard() {
        bindViews()
        resetViews()
        showDialog()
        loadUserData(requestNetwork)
    }

    open fun updateAreaController(enabled: Boolean) {
        // Actions are always re-enabled here, whatever value is passed. The flag only goes to
        // profileBean.
        setActionEnabled(true)
        profileBean?.setMiniUserAreaController(enabled)
        refreshRewardTotal()
    }

    open fun showDialog() {
        // Detaches the layout from the previous Dialog first, so setContentView can attach it
        // again.
        dismissCard()
        dialog = Dialog(activity, com.qihoo.qchatkit.R.style.UserMiniDialogWithTags).also {
            it.setCanceledOnTouchOutside(true)
        }
        LivingLog.d("jdoe", "layout : ${layout} this : ${this}")
        dialog?.setContentView(layout)
        // Any dismissal, including a touch outside the card, reaches the subclass through
        // onCardDismissed.
        dialog?.setOnDismissListener { onCardDismissed() }


        val window: Window? = dialog?.window
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = DisplayUtils.getScreenWidth()
        // The screen-width assignment above is overwritten in both branches. Portrait is full
        // width with wrapped height. Landscape is full height, with a fixed width of 321dp in a
        // P-room or 375dp otherwise.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)  {
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT//全屏
            layoutParams?.gravity = Gravity.BOTTOM
        } else {
            layoutParams?.height = -1//横屏
            layoutParams?.width = KMusicManager.dpToPx(if (this.isPRoomMode) 321 else 375)
            layoutParams?.gravity = Gravity.BOTTOM
        }
        window?.attributes = layoutParams

        dialog?.show()


        // The manager keeps the Dialog that is now showing.
        profileManager.dialog = dialog
    }

    /**
     * profileBean is cleared before the activity check, so the next loadProfile always fetches,
     * even when the rest of the reset is skipped.
     */
    open fun resetViews() {
        profileBean = null
        if (profileManager.isActivityInvalid()) {
            return
        }
        if (DialogUserProfileManager.isMiniCardSupported()) {
            moreButton?.visibility = View.VISIBLE
        }
        sexAgeView?.visibility = View.GONE
        borderView?.clearAvatar()
        setLocation(StringUtils.getString(R.string.wk))
        channelVerifyText?.visibility = View.GONE
        makeFriendLayout?.visibility = View.GONE
        setDisplayIdText("")
        // For a valid target the knight section keeps its current visibility until bindUserInfo
        // decides it.
        if (!profileManager.isTargetValid()) {
            knightLayout?.visibility = View.GONE
        }
        charmLevelLayout?.visibility = View.GONE
        fanClubLayout?.visibility = View.GONE
        levelText?.text = "0"
        charmLevelText?.text = "0"
        fanClubMembersText?.text = "0"
        knightMembersText?.text = "0"
        achievementCountText?.text = "0"
        profileLayout?.setOnClickListener(null)
        knightLayout?.setOnClickListener(null)
        fanClubLayout?.setOnClickListener(null)
        followingsText?.text = "--"
        if (!isPRoomMode) {
            followingsText?.setTextColor(AppEnvLite.getContext().resources.getColor(R.color.a6q))
        }
        followClickArea?.setOnClickListener(null)
        // Passing null routes the gift totals through the subclass's resetGiftStats.
        bindGiftStats(null)
        if (Utils.isCoverHidden(activity)) {
            resetCoverImage()
        } else {
            setCoverImage("")
        }
        // Runs with whatever userBean holds. A seeded bean with a display_uid therefore still gets
        // the gradient here.
        updateDisplayIdStyle(false)
        updateTitleCard()
        // An empty signature shows a fixed prefix followed by the uid, in grey, with the icon
        // hidden. A non-empty one shows in the accent colour with the icon visible.
        if (TextUtils.isEmpty(getSignature())) {
            signatureText?.text = StringUtils.getString(R.string.w2) + clickUid
            signatureText?.setTextColor(Color.parseColor("#999999"))
            signatureIcon?.visibility = View.GONE
        } else {
            signatureIcon?.visibility = View.VISIBLE
            signatureText?.text = getSignature()
            signatureText?.setTextColor(Color.parseColor("#FF4C26"))
        }
        hintImage?.visibility = View.GONE
    }

    /**
     * Called from the Dialog's dismiss listener set in showDialog.
     */
    abstract fun onCardDismissed()

    /**
     * Called by bindGiftStats when it gets no gift data.
     */
    abstract fun resetGiftStats()

    abstract fun setFollowEnabled(enabled: Boolean)

    abstract fun setVisitorActionEnabled(enabled: Boolean)

    abstract fun getAchievementWallUrl(): String

    /**
     * Decides whether hidden gift totals react to taps with a toast.
     */
    abstract fun canOpenDetail(): Boolean

    abstract fun getSignature(): String?

    abstract fun getTargetUid(): String

    open fun getDisplayUid(): String? = null

    /** The card's user: the uid whose data loadUserData requests. */
    fun setUserId(uid: String?) {
        // Null becomes an empty string, which makes loadRankGift skip. Responses still in flight
        // for the old uid are dropped when they arrive.
        clickUid = uid ?: ""
    }

    fun showCard() {
        // Runs the full bind, reset, show and load sequence of refreshCard.
        refreshCard()
    }

    /** Closes the card and every dialog it opened; the manager then drops it. */
    fun destroyCard() {
        // onCancel may be overridden. dismissCard then also runs and detaches the layout, even if
        // the Dialog is already closed.
        onCancel()
        dismissCard()
    }
}
