/*
 * Binds one user profile record to a header layout of nickname, avatar, id, follow/fan/praise
 * counters, badges, verification rows, voice-signature tips, intimacy label and virtual image. The
 * constructor inflates the layout, finds each child view and wires click handlers that read the
 * stored `author` when clicked, so before the first `bindAuthor` call they see null. `bindAuthor`
 * stores the record, fills every row, then calls `bindProfileBadges` and `loadVirtualHallImage`,
 * whose network callback shows or hides the virtual image later. `textColor`, `defaultNickname`
 * and `livingEnabled` are read during binding, so callers set them before calling `bindAuthor`.
 * Most handlers do nothing while `ChildModeDialogHelper.blockIfChildMode()` returns true.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.VoiceSignatureBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.h5.H5UrlConstants
import com.bralefen.lashou.manager.LaShouMedalManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.profile.works.PersonalLivingView
import com.bralefen.user.UserUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.cache.UserPool
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.views.UserLevelView
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.manager.VirtualNetManager
import com.bralefen.virtualimage.view.VirtualImageView
import com.bralefen.voicesign.view.VoiceSignTipsView
import com.kailintv.xiaotuailiao.R

class PersonalHeaderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    @JvmField
    val avatarView: ImageView
    private val nicknameView: TextView
    private val imageIconView: ImageView
    private val bralefenIdText: TextView
    private val focusFansPraiseText: TextView
    /**
     * Nullable views come from `findViewById` with ids from another resource class, and every use
     * goes through `?.`, so a layout without them still binds.
     */
    private val sexAgeView: com.bralefen.views.SexAgeView?
    private val constellationText: TextView?
    private val userLevelView: com.bralefen.views.UserLevelView?
    private val hostLevelView: HostLevelView?
    private val verifyImageView: ImageView?
    private val titleCardView: com.bralefen.views.TitleCardView
    private val ipProvinceText: TextView?
    private val companyNameText: TextView?
    private val fishImageView: ImageView
    /**
     * The three counter containers reuse the same child ids, so each number, description and unit
     * view is looked up inside its own container rather than on this view.
     */
    private val focusCountContainer: ViewGroup
    private val focusNumberText: TextView
    private val focusDescText: TextView
    private val focusUnitText: TextView
    private val fansCountContainer: ViewGroup
    private val fansNumberText: TextView
    private val fansDescText: TextView
    private val fansUnitText: TextView
    private val praiseContainer: ViewGroup
    private val praiseNumberText: TextView
    private val praiseDescText: TextView
    private val praiseUnitText: TextView
    /**
     * Shown only when the bound author's `living` is non-zero and `livingEnabled` is true.
     */
    private val livingView: PersonalLivingView
    /**
     * Visible only while at least one badge view checked in `bindProfileBadges` is visible.
     */
    private val addInfoContainer: ViewGroup
    private val infoImageView: ImageView?
    private val voiceSignTipsView: VoiceSignTipsView
    /**
     * One-time voice tip popup; `bindAuthor` shows it and hides it again after 3000 ms.
     */
    private val voicePopView: LinearLayout
    private val verifyText: TextView
    private val verifyContainer: View
    private val makeFriendVerifyContainer: View
    private val makeFriendVerifyText: TextView
    private val makeFriendVerifyIcon: ImageView
    private val virtualImageView: VirtualImageView

    private val nickNameContainer: LinearLayout
    private val nickNameRemarkText: TextView
    /**
     * Set by `bindAuthor` and read by the click handlers at click time, not at wiring time.
     */
    private var author: AuchorBean? = null
    /**
     * Held as a Long so the literal with its top bit set fits; `toInt()` turns it into the 32-bit
     * color passed to `setTextColor`, used only when the author has no display uid.
     */
    var textColor: Long = 0xBFFFFFFFL
    /**
     * Set by `bindAuthor` to the possibly shortened verified name and used by
     * `updateNicknameAndRemark` as the fallback or remark text.
     */
    var defaultNickname: String? = ""
    var livingEnabled: Boolean = false
    /**
     * Assigned true in `init`, so the early return in `bindProfileBadges` only fires for a null
     * author.
     */
    val extraInfoVisible: Boolean

    init {
        orientation = LinearLayout.HORIZONTAL
        // The two-argument `inflate` attaches the inflated children to this layout, which is why
        // the `findViewById` calls below work.
        LayoutInflater.from(context).inflate(R.layout.ac7, this)

        nickNameContainer = findViewById<LinearLayout>(R.id.c4v)
        nickNameRemarkText = nickNameContainer.findViewById(R.id.ee_)


        avatarView = findViewById<ImageView>(R.id.j5)
        nicknameView = findViewById<TextView>(R.id.chc)
        imageIconView = findViewById<ImageView>(R.id.e_w)

        bralefenIdText = findViewById<TextView>(R.id.b5p)
        focusFansPraiseText = findViewById<TextView>(R.id.asn)
        sexAgeView = findViewById<com.bralefen.views.SexAgeView>(com.qihoo.qchatkit.R.id.sex_age_view)
        sexAgeView?.setStyle(9)
        constellationText = findViewById<TextView>(com.qihoo.qchatkit.R.id.xingzuo_text)
        userLevelView = findViewById<com.bralefen.views.UserLevelView>(com.qihoo.qchatkit.R.id.user_level_view)
        hostLevelView = findViewById<HostLevelView>(com.qihoo.qchatkit.R.id.host_level_view)
        verifyImageView = findViewById<ImageView>(com.qihoo.qchatkit.R.id.img_verify)
        titleCardView = findViewById<com.bralefen.views.TitleCardView>(com.qihoo.qchatkit.R.id.title_card)


        ipProvinceText = findViewById<TextView>(R.id.bfi)
        companyNameText = findViewById<TextView>(R.id.e6x)

        fishImageView = findViewById<ImageView>(R.id.bhz)
        val textTypeface = GlobalFunctionsLite.getDinCondBlackTypeface()

        focusCountContainer = findViewById(R.id.b60)
        focusNumberText = focusCountContainer.findViewById(R.id.edx)

        focusNumberText.typeface = textTypeface
        focusDescText = focusCountContainer.findViewById(R.id.edw)
        focusUnitText = focusCountContainer.findViewById(R.id.edy)
        focusDescText.text = "关注"

        // One listener instance is shared by the focus and fans containers; both pass the current
        // `author`, which may still be null.
        val listener = PersonalInfoViewListenerImpl()
        focusCountContainer.setOnClickListener { v ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                listener.onFocusClick(author, v.getContext())
            }
        }

        fansCountContainer = findViewById(R.id.b5z)
        fansNumberText = fansCountContainer.findViewById(R.id.edx)

        fansNumberText.typeface = textTypeface
        fansDescText = fansCountContainer.findViewById(R.id.edw)
        fansUnitText = fansCountContainer.findViewById(R.id.edy)
        fansDescText.text = "粉丝"

        fansCountContainer.setOnClickListener { v ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                listener.onFansClick(author, v.getContext())
            }
        }

        praiseContainer = findViewById(R.id.b61)
        praiseNumberText = praiseContainer.findViewById(R.id.edx)

        praiseNumberText.typeface = textTypeface
        praiseDescText = praiseContainer.findViewById(R.id.edw)
        praiseUnitText = praiseContainer.findViewById(R.id.edy)
        praiseDescText.text = "获赞"

        // Shows a toast with the formatted praise count; with no author or 0 praises, e.g. a fresh
        // account, the click does nothing.
        praiseContainer.setOnClickListener(OnClickListener { v ->
            val numPrise = if (author == null) 0L else author!!.praises
            if (ChildModeDialogHelper.blockIfChildMode() || numPrise == 0L) {
                return@OnClickListener
            }
            val str = context.getResources().getString(R.string.c2z, NumberUtils.numberFormat(numPrise))
            ToastUtils.showToast(context, str, false)
        })

        // Copies `display_uid` when it is non-empty, otherwise the plain uid; e.g. display "888"
        // and uid "123" copies "888".
        bralefenIdText.setOnLongClickListener(OnLongClickListener { v ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                var uid: String? = author?.getUid()
                if (!TextUtils.isEmpty(author?.display_uid)) {
                    uid = author?.display_uid
                }
                UserUtils.copyToClipboard(uid, StringUtils.getString(com.qihoo.qchat.R.string.profile_copy_huajiaoid))
            }
            // Returning true consumes the long press, even in child mode, so no ordinary click
            // follows it.
            true
        })

        // `LinkMovementMethod` lets clickable spans inside this text react to taps.
        focusFansPraiseText.setClickable(true)
        focusFansPraiseText.setMovementMethod(LinkMovementMethod.getInstance())


        livingView = findViewById<PersonalLivingView>(R.id.c3h)
        livingView.setOnClickListener { v ->
            // 子母模式
            if (ChildModeDialogHelper.blockIfChildMode()) {
                return@setOnClickListener
            }
            // A null or 0 `living` value means no live session, so nothing opens; otherwise the id
            // is passed as a string with "personal_page" as source.
            val live = author?.living
            if (live != null && live != 0L) {
                ActivityJumpCenter.jumpToLive(context, live.toString(), "personal_page")
            }
        }

        addInfoContainer = findViewById(R.id.e6)
        infoImageView = findViewById<ImageView>(R.id.fv)

        // Opens the score info page through the in-app web container, not full screen.
        infoImageView?.setOnClickListener(OnClickListener {

            if (ChildModeDialogHelper.blockIfChildMode()) {
                return@OnClickListener
            }
            val inner: JumpUtils.H5Inner = JumpUtils.H5Inner.create(H5UrlConstants.SCORE_INFO_URL)
            inner.setFullScreen(false)
            inner.start()

        })

        voiceSignTipsView = findViewById<VoiceSignTipsView>(R.id.bnp)
        voicePopView = findViewById<LinearLayout>(R.id.c5x)
        val voiceTipText = findViewById<TextView>(R.id.ele)
        verifyText = findViewById<TextView>(R.id.el_)

        verifyContainer = findViewById(R.id.c5v)
        makeFriendVerifyContainer = findViewById(com.qihoo.qchatkit.R.id.ll_verify_make_friend)
        makeFriendVerifyText = findViewById(com.qihoo.qchatkit.R.id.tv_verify_make_friend)
        makeFriendVerifyIcon = findViewById(com.qihoo.qchatkit.R.id.iv_verify_make_friend)

        virtualImageView = findViewById(R.id.cfa)
        virtualImageView.setShowInProfile(true)
        virtualImageView.setPreviewSize(900)

        // These run after the property initializers, so `livingEnabled` starts as true despite its
        // declared false default.
        livingEnabled = true
        extraInfoVisible = true
    }

    /**
     * Called from the virtual-image response; the value returned by `showVirtualImage` alone
     * decides whether the view is VISIBLE or GONE.
     */
    private fun refreshVirtualImage(virtualImageInfo: VirtualHallImageInfo) {
        val virtualCurrent = virtualImageInfo.current
        val isVip = VirtualConfig.isPropertyBlocked(false, virtualCurrent?.property)
        // Images that cannot be shown now return before touching the view, so its visibility stays as it was.
        if (isVip) {
            return
        }
        val uid = virtualImageInfo.current.uid
        val property = virtualImageInfo.current.property
        val currentGender = virtualImageInfo.current.currentGender

        // Returns whether the virtual image entrance was shown for this uid, property, image id
        // and gender.
        val isVMEntranceShowed = virtualImageView.showVirtualImage(
            property,
            uid,
            virtualImageInfo.current.id.toString(),
            virtualImageInfo.current.currentGender,
            false,
            null
        )

        if (isVMEntranceShowed) {
            virtualImageView.visibility = VISIBLE
        } else {
            virtualImageView.visibility = GONE
        }
    }

    /**
     * Each badge row is shown or hidden from the author's data, then `addInfoContainer` follows
     * the five views in the list below; the title card is not part of that check.
     */
    private fun bindProfileBadges(author: AuchorBean?) {
        if (author == null || !extraInfoVisible) {
            return
        }
        // Age is computed from the birthday string in yyyy-MM-dd form and passed with gender to
        // the sex/age view, whose visibility is never changed here.
        val age = NumberUtils.getAge("yyyy-MM-dd", author.birthday)
        sexAgeView?.setSexAndAge(author.gender, age)
        val astro = StringUtilsLite.getAstroText(author.astro)
        if (TextUtils.isEmpty(astro)) {
            constellationText?.visibility = View.GONE
        } else {
            constellationText?.visibility = View.VISIBLE
            constellationText?.setText(astro)
        }

        // Official accounts always get the official level view, whatever their level; others show
        // it only for level > 0, so a non-official level 0 hides it.
        val level = author.level
        if (author.isOfficial()) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setOfficialLevel(level, true, false, false)
        } else if (level > 0) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setLevel(level, author.isVIPClub(), false)
        } else {
            userLevelView?.visibility = View.GONE
        }

        // The host level view appears only for a charm level above 0.
        val charmlevel = author.charmlevel
        if (charmlevel > 0) {
            hostLevelView?.visibility = View.VISIBLE
            hostLevelView?.setLevel(charmlevel)
        } else {
            hostLevelView?.visibility = View.GONE
        }

        // A medal bitmap, when one exists for this author, is shown in the verify image; null
        // hides it.
        val verifyInfo = LaShouMedalManager.getInstance().getMedalBitmap(author)
        if (verifyInfo != null) {
            verifyImageView?.setImageBitmap(verifyInfo)
            verifyImageView?.visibility = View.VISIBLE
        } else {
            verifyImageView?.visibility = View.GONE
        }

        // The title card text comes from the equipment's activity title, which may be null when no
        // equipment is attached.
        if (author.isTitleCardValidOutProom()) {
            titleCardView.visibility = View.VISIBLE
            val equipmentBean = author.getEquipment()
            titleCardView.setTitleCard(equipmentBean?.activity?.title)
        } else {
            titleCardView.visibility = View.GONE
        }

        // Views missing from the layout are null and count as not visible.
        val hasVisibleBadge = listOf(
            sexAgeView,
            constellationText,
            userLevelView,
            hostLevelView,
            verifyImageView
        )
            .any { it != null && it.visibility == View.VISIBLE }
        addInfoContainer.visibility = if (hasVisibleBadge) View.VISIBLE else View.GONE
    }

    fun setFocusCountVisible(visible: Boolean) {
        focusCountContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null author returns at once, leaving the previous author's data and the stored `author`
     * untouched.
     */
    @SuppressLint("SetTextI18n")
    fun bindAuthor(author: AuchorBean?) {
        if (author == null) {
            return
        }

        val user = UserUtils.getCurrentUserBean()
        // Self means a logged-in user whose uid equals the author's uid; self-only rows below
        // depend on this flag.
        val isSelf = user != null && TextUtils.equals(author.uid, UserUtils.getCurrentUserBean()?.uid)

        // Stays null for other users; for self it becomes the icon URL or an empty string, and
        // only a non-empty value shortens the name and shows the info icon.
        var scoreIconUrl: String? = null
        if (isSelf) {
            if (!TextUtils.isEmpty(author.scoreInfoIcon)) {
                scoreIconUrl = author.scoreInfoIcon
            } else {
                scoreIconUrl = ""
            }
            virtualImageView.setOnEditClickListener { VirtualEditActivity.start(context) }
        } else {
            // Clearing the edit listener matters when the same view is rebound from the own
            // profile to another user.
            virtualImageView.setOnEditClickListener(null)
        }
        // Stored before `updateNicknameAndRemark`, which reads `author?.fakeUid`.
        this.author = author

        // 昵称
        val nickNameString = if ((isSelf && ((author.verifiedName.length > 8) && !TextUtils.isEmpty(scoreIconUrl)))) {
            val i = 8
            author.verifiedName.substring(0, i) + "..."
        } else {
            author.verifiedName
        }

        // Must be set before the next call, which uses it as remark or fallback text.
        defaultNickname = nickNameString
        updateNicknameAndRemark(author.getVerifiedName(30))

        // 头像
        GlideImageLoader.getInstance().loadImage(author.avatar, avatarView)

        val resources = context.getResources()
        val displayUid = author.displayUid
        // Without a display uid the id row shows the formatted plain uid in `textColor` and hides
        // the icon; with one it shows the icon and the display uid in a fixed color.
        if (TextUtils.isEmpty(displayUid)) {
            imageIconView.visibility = View.GONE
            bralefenIdText.setTextColor(textColor.toInt())
            bralefenIdText.setText(StringUtils.getString(com.qihoo.qchat.R.string.huajiaoid_with_number, " " + author.getUid()))

        } else {
            imageIconView.visibility = View.VISIBLE
            bralefenIdText.setTextColor(-2404)
            bralefenIdText.setText(" " + displayUid)

        }

        // Both rows are reset first so a rebind never keeps the previous author's row; at most one
        // is shown, and the make-friend row wins when both settings apply.
        verifyContainer.visibility = View.GONE
        makeFriendVerifyContainer.visibility = View.GONE
        val makeFriendVerifyTextStr = author.make_friend_verify_text
        if (PreferenceManagerLite.isAuthenticationsPublicRoom() && !TextUtils.isEmpty(
                makeFriendVerifyTextStr
            )
        ) {
            makeFriendVerifyContainer.visibility = View.VISIBLE
            val makeFriendVerifyIconUrl = author.make_friend_verify_icon
            makeFriendVerifyText.text =
                (StringUtilsLite.getString(R.string.d2q)) + makeFriendVerifyTextStr
            GlideImageLoader.getInstance().loadWithApply(
                makeFriendVerifyIconUrl,
                makeFriendVerifyIcon,
                GlideImageLoader.ImageFitType.FitCenter,
                -1,
                -1
            )
        } else if (PreferenceManagerLite.isAuthenticationsShowRoom()) {
            val verifyTextStr = author.channel_verify_text
            if (!TextUtils.isEmpty(verifyTextStr)) {
                verifyContainer.visibility = View.VISIBLE
                verifyText.text = verifyTextStr
            }
        }

        // Rows for empty values are set to GONE, so a rebind clears text left by the previous
        // author.
        if (!TextUtils.isEmpty(author.ip_province)) {
            ipProvinceText?.setText("IP属地：" + author.ip_province)
            ipProvinceText?.visibility = View.VISIBLE
        } else {
            ipProvinceText?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(author.company_name)) {
            companyNameText?.setText(author.company_name)
            companyNameText?.visibility = View.VISIBLE
        } else {
            companyNameText?.visibility = View.GONE
        }

        if (author.living != 0L && livingEnabled) {
            livingView.visibility = View.VISIBLE
        } else {
            livingView.visibility = View.GONE
        }

        // 关注数、粉丝数、获赞数
        NumberUtils.setNumberWithUnit(author.followings, focusNumberText, focusUnitText)
        NumberUtils.setNumberWithUnit(author.followers, fansNumberText, fansUnitText)
        NumberUtils.setNumberWithUnit(author.praises, praiseNumberText, praiseUnitText)

        bindProfileBadges(author)

        // Copied to a local so the nullable field can be smart-cast inside the check.
        val icon = infoImageView
        if (isSelf && !TextUtils.isEmpty(scoreIconUrl)) {
            if (icon != null) {
                icon.visibility = View.VISIBLE
                GlideImageLoader.getInstance().loadWithApply(
                    scoreIconUrl,
                    icon,
                    GlideImageLoader.ImageFitType.FitCenter,
                    -1,
                    -1
                )
            }
        } else {
            icon?.visibility = View.GONE
        }

        voiceSignTipsView.setVoiceSignature(author.voiceSignature, isSelf)
        // Each tip is shown only while its preference flag is still true, and the flag is written
        // false before showing; self sees it for status 0, visitors for status 2.
        if (isSelf) {
            if (author.voiceSignature.status == 0 && PreferenceManagerLite.getBoolean(
                    "FIRST_ME_VOICE_SING_PROFILE",
                    true
                )
            ) {
                PreferenceManagerLite.putBoolean("FIRST_ME_VOICE_SING_PROFILE", false)
                voicePopView.visibility = View.VISIBLE
                // The popup hides itself 3000 ms later through a message posted on the view.
                voicePopView.postDelayed(Runnable { voicePopView.visibility = View.GONE },
                    3000L)
            } else {
                voicePopView.visibility = View.GONE
            }
        } else {
            if (author.voiceSignature.status == 2 && PreferenceManagerLite.getBoolean(
                    "FIRST_TIP_PERSONAL_VOICE",
                    true
                )
            ) {
                PreferenceManagerLite.putBoolean("FIRST_TIP_PERSONAL_VOICE", false)
                voicePopView.visibility = View.VISIBLE
                voicePopView.postDelayed(Runnable { voicePopView.visibility = View.GONE },
                    3000L)
            } else {
                voicePopView.visibility = View.GONE
            }
        }


        // A non-empty label is treated as an image URL and loaded into the fish image; otherwise
        // that image is hidden.
        val intimacyLabel = UserPool.getInstanceLazy().getIntimacyLabel(author)
        if (intimacyLabel != null && !TextUtils.isEmpty(intimacyLabel)) {
            fishImageView.visibility = VISIBLE
            GlideImageLoader.getInstance().loadWithApply(
                intimacyLabel,
                fishImageView,
                GlideImageLoader.ImageFitType.CenterInside,
                -1,
                -1
            )
        } else {
            fishImageView.visibility = View.GONE
        }

        // Runs last because its response arrives later and only touches the virtual image view.
        loadVirtualHallImage(author.uid)
    }

    /**
     * Updates only the tips view; the one-time popup handled in `bindAuthor` is not affected.
     */
    fun bindVoiceSignature(voiceSignature: VoiceSignatureBean, isSelf: Boolean) {
        voiceSignTipsView.setVoiceSignature(voiceSignature, isSelf)
    }

    /**
     * Empty nickname hides the remark row and shows `defaultNickname`; a non-empty one with no
     * fakeUid shows it as the nickname with `defaultNickname` as remark; with a fakeUid the row is
     * hidden and the nickname text is left unchanged.
     */
    fun updateNicknameAndRemark(updatedNickname: String?) {
        nickNameContainer.visibility = if (TextUtils.isEmpty(updatedNickname)) View.GONE else
            (if (TextUtils.isEmpty(author?.fakeUid)) VISIBLE else View.GONE)
        if (TextUtils.isEmpty(updatedNickname)) {
            nicknameView.setText(defaultNickname)
        } else {
            if (TextUtils.isEmpty(author?.fakeUid)) {
                nickNameRemarkText.setText(defaultNickname)
                nicknameView.setText(updatedNickname)
            }
        }

    }

    /**
     * Does nothing when the feature is off or the uid is null; only a non-null `onResponse`
     * changes the view, while async responses and failures leave its visibility as it was.
     */
    fun loadVirtualHallImage(suid: String?) {
        if (!PreferenceManager.isVirtualImageEnabled()) {
            return
        }

        if (suid != null) {
            VirtualNetManager.requestVirtualImage(
                suid,
                false,
                object : ModelRequestListener<VirtualHallImageInfo> {
                    override fun onResponse(virtualImageInfo: VirtualHallImageInfo?) {
                        if (virtualImageInfo != null) {
                            refreshVirtualImage(virtualImageInfo)
                        }
                    }

                    override fun onAsyncResponse(virtualImageInfo: VirtualHallImageInfo?) {
                    }

                    override fun onFailure(
                        exception: HttpError,
                        errorNo: Int,
                        errMsg: String,
                        virtualImageInfo: VirtualHallImageInfo?
                    ) {
                    }
                })
        }
    }

    /**
     * Delegates to the tips view to close any tip it is showing.
     */
    fun hideVoiceTips() {
        voiceSignTipsView.dismissTips()
    }

    fun resetState() {
    }

    fun releaseResources() {
    }
}
