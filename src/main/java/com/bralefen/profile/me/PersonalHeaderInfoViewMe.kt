/*
 * Builds the profile header for the signed-in user's own page. The init block inflates the layout
 * into this horizontal LinearLayout, looks up each child view once and wires the click handlers.
 * bindAuthor then fills the views from an AuchorBean, hands sex/age, constellation, levels and the
 * title card to updateInfoViews, and adds tag chips through addTagView. The bound bean is kept in
 * the author field, and every handler reads it at click time, so a tap before the first non-null
 * bind acts on null. Most handlers first call ChildModeDialogHelper.blockIfChildMode() and do
 * nothing when it returns true.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.XpackConfig
import com.bralefen.bean.AuchorBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.h5.H5UrlConstants
import com.bralefen.me.ModifyUserActivity
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.tagging.SetMakingsTagsActivity
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DensityUtil
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.views.UserLevelView
import com.kailintv.xiaotuailiao.R

class PersonalHeaderInfoViewMe @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Held as a Long literal and narrowed with toInt() in bindAuthor, where it colors the ID text
     * of an author who has no display uid.
     */
    val textColor = 0xBFFFFFFFL

    val avatarView: ImageView
    val nicknameView: TextView
    val bralefenIdIcon: ImageView
    val bralefenIdText: TextView
    /**
     * Made clickable and given LinkMovementMethod in init, so link spans set on its text respond
     * to taps.
     */
    private val focusFansPraiseText: TextView

    /**
     * Nullable views: findViewById yields null when the inflated layout lacks the id, so every
     * access goes through a safe call.
     */
    private val sexAgeView: SexAgeView?
    private val constellationText: TextView?
    private val userLevelView: UserLevelView?
    private val hostLevelView: HostLevelView?
    private val verifyImage: ImageView?
    private val titleCardView: TitleCardView

    val copyButton: TextView
    val gotoPersonalButton: TextView
    /**
     * The focus, fans and praise groups reuse the same child ids (tv_my_number, tv_my_desc,
     * tv_my_unit), so their children must be looked up inside each group, not from this view.
     */
    private val focusCountGroup: ViewGroup
    val focusCountNumber: TextView
    val focusCountDesc: TextView
    val focusCountUnit: TextView
    private val fansCountGroup: ViewGroup
    val fansCountNumber: TextView
    val fansCountDesc: TextView
    val fansCountUnit: TextView
    val tagsContainer: LinearLayout?

    val firstInfoLayout: ConstraintLayout?
    val firstInfoText: TextView?
    val secondInfoLayout: ConstraintLayout?
    val secondInfoText: TextView?

    private val praiseGroup: ViewGroup
    private val praiseNumber: TextView
    private val praiseDesc: TextView
    private val praiseUnit: TextView

    private val livingText: TextView
    private val addInfoContainer: ViewGroup
    val helpButton: ImageView?
    val lineView: View


    /**
     * When true, addTagView leaves tag text at its default color instead of forcing white; it only
     * affects chips added after it is set.
     */
    var whiteTextMode = false

    /**
     * Last non-null bean given to bindAuthor; binding null leaves the previous value in place.
     */
    private var author: AuchorBean? = null


    init {
        orientation = LinearLayout.HORIZONTAL
        // Inflates with this as the parent, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.personal_header_info_view_me, this)
        lineView = findViewById(com.qihoo.qchatkit.R.id.view_line)
        avatarView = findViewById(R.id.avatar)
        nicknameView = findViewById(R.id.nickname)
        bralefenIdIcon = findViewById(R.id.tv_image_icon)
        bralefenIdText = findViewById(R.id.bralefen_id_text)

        focusFansPraiseText = findViewById(R.id.focus_fans_praise)
        sexAgeView = findViewById(com.qihoo.qchatkit.R.id.sex_age_view)
        sexAgeView?.setUnknownAgeValue(9)
        constellationText = findViewById(com.qihoo.qchatkit.R.id.xingzuo_text)
        userLevelView = findViewById(com.qihoo.qchatkit.R.id.user_level_view)
        hostLevelView = findViewById(com.qihoo.qchatkit.R.id.host_level_view)
        verifyImage = findViewById(com.qihoo.qchatkit.R.id.img_verify)
        titleCardView = findViewById(com.qihoo.qchatkit.R.id.title_card)
        copyButton = findViewById(R.id.tv_copy)
        gotoPersonalButton = findViewById(R.id.tv_goto_personal)

        // One typeface instance is shared by the three count number views.
        val typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

        focusCountGroup = findViewById(R.id.ic_focusCount)
        focusCountNumber = focusCountGroup.findViewById(R.id.tv_my_number)
        focusCountNumber.typeface = typeface
        focusCountDesc = focusCountGroup.findViewById(R.id.tv_my_desc)
        focusCountUnit = focusCountGroup.findViewById(R.id.tv_my_unit)
        focusCountDesc.text = "关注"
        // One listener instance serves both the focus and fans groups and receives the current
        // author, which may still be null.
        val listener = PersonalInfoViewListenerImpl()
        focusCountGroup.setOnClickListener { v: View ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                listener.onFocusClick(author, v.context)
            }
        }

        fansCountGroup = findViewById(R.id.ic_fansCount)
        fansCountNumber = fansCountGroup.findViewById(R.id.tv_my_number)
        fansCountNumber.typeface = typeface
        fansCountDesc = fansCountGroup.findViewById(R.id.tv_my_desc)
        fansCountUnit = fansCountGroup.findViewById(R.id.tv_my_unit)
        fansCountDesc.text = "粉丝"
        fansCountGroup.setOnClickListener { v: View ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                listener.onFansClick(author, v.context)
            }
        }
        val tagContainer: LinearLayout? = findViewById(R.id.tag_container)
        tagsContainer = findViewById(R.id.tags_container)

        firstInfoLayout = findViewById(R.id.first_info_layout)
        firstInfoText = findViewById(R.id.first_info_text)
        secondInfoLayout = findViewById(R.id.second_info_layout)
        secondInfoText = findViewById(R.id.second_info_text)

        praiseGroup = findViewById(R.id.ic_praise)
        praiseNumber = praiseGroup.findViewById(R.id.tv_my_number)
        praiseNumber.typeface = typeface
        praiseDesc = praiseGroup.findViewById(R.id.tv_my_desc)
        praiseUnit = praiseGroup.findViewById(R.id.tv_my_unit)
        praiseDesc.text = "获赞"
        praiseGroup.setOnClickListener { v: View ->
            val praises = if (author == null) 0L else author!!.praises
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                if (praises != 0L) {
                    val tip = context.resources.getString(R.string.praise_count_tip, NumberUtils.numberFormat(praises))
                    ToastUtils.showToast(context, tip, false)
                }
            }
        }
        // Returns true even when child mode blocks the copy, so the long press is always consumed.
        bralefenIdText.setOnLongClickListener { v ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                // Copies uid by default, replaced by display_uid when that is non-empty; with no
                // author bound, the value passed is null.
                var copyData = author?.uid
                if (!TextUtils.isEmpty(author?.display_uid)) {
                    copyData = author?.display_uid
                }
                UserUtils.copyToClipboard(copyData, StringUtils.getString(com.qihoo.qchat.R.string.profile_copy_huajiaoid))
            }
            true
        }
        copyButton.setOnClickListener {
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                var copyData = author?.uid
                if (!TextUtils.isEmpty(author?.display_uid)) {
                    copyData = author?.display_uid
                }
                UserUtils.copyToClipboard(copyData, StringUtils.getString(com.qihoo.qchat.R.string.profile_copy_huajiaoid))
            }
        }
        nicknameView.setOnClickListener { v: View ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                EventAgentWrapper.onEvent(context, "me_mypage_click")
                PersonalActivity.start(context, UserUtilsLite.getUserId(), "", 0)
            }
        }
        // The root click opens the user's own page without the child-mode check; children that
        // have their own listeners handle their own taps.
        setOnClickListener { v: View ->
            PersonalActivity.start(context, UserUtilsLite.getUserId(), "", 0)
        }
        // Opens the profile editor, then logs the event after the activity start.
        avatarView.setOnClickListener { v: View ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                val intent = Intent(context, ModifyUserActivity::class.java)
                context.startActivity(intent)
                EventAgentWrapper.onEvent(context, "edit_my_profile")
            }
        }
        focusFansPraiseText.isClickable = true
        focusFansPraiseText.movementMethod = LinkMovementMethod.getInstance()
        livingText = findViewById(R.id.living_text)
        livingText.setOnClickListener { v: View ->
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                // living is read as a live id; a null or 0 value means there is nothing to open,
                // so the tap does nothing.
                val liveId = author?.living
                if (liveId != null && liveId != 0L) {
                    ActivityJumpCenter.jumpToLive(context, liveId.toString(), "personal_page")
                }
            }
        }
        addInfoContainer = findViewById(R.id.add_info_container)
        helpButton = findViewById(R.id.help_button)
        // The help button may be absent from the layout, hence the safe call.
        helpButton?.setOnClickListener {
            if (!ChildModeDialogHelper.blockIfChildMode()) {
                val innerBuilder = JumpUtils.H5Inner.create(H5UrlConstants.SCORE_INFO_URL)
                innerBuilder.setFullScreen(false)
                innerBuilder.start()
            }
        }
    }

    /**
     * Called only when XpackConfig.isXpack() is true, after bindAuthor has set the ID color, so it
     * overrides that color: gray when the display uid is empty or the author is null, red
     * otherwise.
     */
    private fun updateBralefenIdColor(author: AuchorBean?) {

        if (TextUtils.isEmpty(author?.getDisplayUid())) {
            bralefenIdText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_gray_666666))
        } else {
            bralefenIdText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF4C26))
        }

    }

    /**
     * Read only inside bindAuthor; changing it later takes effect on the next bind.
     */
    var showLiving = true
    /**
     * The setter shows or hides addInfoContainer at once. While false, updateInfoViews returns
     * early, so the sex, age, level and title views keep their old contents.
     */
    var addInfoVisible = true
        set(visible) {
            field = visible
            if (visible) {
                addInfoContainer.visibility = View.VISIBLE
            } else {
                addInfoContainer.visibility = View.GONE
            }
        }

    /**
     * Refreshes the secondary info row, then hides the whole container when none of the checked
     * views ended up visible.
     */
    private fun updateInfoViews(author: AuchorBean?) {
        if (author == null || !addInfoVisible) {
            return
        }

        // Age is derived from the birthday string parsed with the yyyy-MM-dd pattern.
        val age = NumberUtils.getAge("yyyy-MM-dd", author.birthday)
        sexAgeView?.setSexAge(author.gender, age)
        val astro = StringUtilsLite.toNonNull(author.getAstro())
        if (TextUtils.isEmpty(astro)) {
            constellationText?.visibility = GONE
        } else {
            constellationText?.visibility = VISIBLE
            constellationText?.text = astro
        }
        val userLevel: Int = author.level
        // Official accounts always show the level view without the VIP flag, even at level 0. A
        // non-official user shows it only when the level is above 0; for example, level 0 hides
        // it.
        if (author.isOfficial) {
            userLevelView?.visibility = VISIBLE
            userLevelView?.setLevel(userLevel, false, false)
        } else if (userLevel > 0) {
            userLevelView?.visibility = VISIBLE
            userLevelView?.setLevel(userLevel, author.isVIPClub, false)
        } else {
            userLevelView?.visibility = GONE
        }
        // The charm level works the same way: 0 or below hides the host level view.
        val hostLevel = author.charmlevel
        if (hostLevel > 0) {
            hostLevelView?.visibility = VISIBLE
            hostLevelView?.setLevel(hostLevel)
        } else {
            hostLevelView?.visibility = View.GONE
        }
        verifyImage?.visibility = View.GONE
        if (author != null) {
            titleCardView.visibility = View.VISIBLE
            titleCardView.setTitleCard(KotlinHelper.getEquipments(author)?.activity?.title)
        } else {
            titleCardView.visibility = View.GONE
        }
        // A null view counts as not visible, because null != VISIBLE. The title card is not part
        // of this check, so it alone does not keep the container shown.
        val addInfoEmpty = sexAgeView?.visibility != VISIBLE && constellationText?.visibility != VISIBLE && userLevelView?.visibility != VISIBLE && hostLevelView?.visibility != VISIBLE && verifyImage?.visibility != View.VISIBLE
        if (addInfoEmpty) {
            addInfoContainer.visibility = View.GONE
        } else {
            addInfoContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A null author skips all binding and leaves the views and the author field unchanged; only
     * the Xpack color update below still runs.
     */
    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.N)
    fun bindAuthor(author: AuchorBean?) {
        if (author != null) {
            var isMyHome = false
            // isMyHome is true only when the bound uid equals the current user's uid.
            if (UserUtils.getCurrentUserBean() != null && TextUtils.equals(author.uid, UserUtils.getCurrentUserBean()?.uid)) isMyHome = true
            var struInfoIcon: String? = null
            // struInfoIcon stays null unless this is the user's own home, and it is empty when the
            // bean has no score info icon; either case hides the help button below.
            if (isMyHome) struInfoIcon = if (!TextUtils.isEmpty(author.getScoreInfoIcon())) author.getScoreInfoIcon() else ""
            this.author = author
            // The nickname is capped at 150dp when the help icon will show and at 200dp otherwise,
            // which leaves room for the icon.
            if (isMyHome && !TextUtils.isEmpty(struInfoIcon)) {
                nicknameView.maxWidth = DensityUtil.dpToPx(150f)
            } else {
                nicknameView.maxWidth = DensityUtil.dpToPx(200f)
            }
            // A null voiceSignature or an empty timbre falls back to a fixed label.
            val timbre = author.voiceSignature?.timbre
            if (timbre.isNullOrEmpty()) {
                firstInfoText?.text = "语音签名"
            } else {
                firstInfoText?.text = timbre
            }
            nicknameView.text = author.getVerifiedName()
            // Existing chips are cleared first, so repeated binds don't pile up duplicate tags.
            tagsContainer?.removeAllViews()
            if (author.tags?.makings.isNullOrEmpty()) {
                tagsContainer?.removeAllViews()
                secondInfoText?.text = "管理标签"

            } else {
                val makings = author.tags?.makings
                if (makings != null && makings.size > 0) {
                    // Null entries in makings are skipped; each non-null name becomes one chip
                    // through addTagView.
                    for (making in makings) {
                        if (making == null) {
                            continue
                        }
                        addTagView(making, context)
                    }
                }
                secondInfoText?.text = "管理"
            }

            // Reads this.author, which was set to the same bean just above.
            GlideImageLoader.getInstance().loadCircle(this.author?.avatar, avatarView)
            val uid = author.getDisplayUid()
            // With no display uid, the icon is hidden and the text is a formatted resource string
            // built from a space plus the raw uid. Otherwise the icon shows, and the text is a
            // space plus the display uid in a fixed color.
            if (TextUtils.isEmpty(uid)) {
                bralefenIdIcon.visibility = GONE
                bralefenIdText.setTextColor(textColor.toInt())
                bralefenIdText.text = StringUtils.getString(com.qihoo.qchat.R.string.huajiaoid_with_number, " " + author.uid)
            } else {
                bralefenIdIcon.visibility = VISIBLE
                bralefenIdText.setTextColor(-2404)
                bralefenIdText.text = " " + uid
            }
            // The living label shows only when living is nonzero and showLiving is true.
            if (author.living != 0L && showLiving) {
                livingText.visibility = VISIBLE
            } else {
                livingText.visibility = GONE
            }

            // Each call writes the formatted number and its unit into the matching number and unit
            // views.
            NumberUtils.setFormattedNumber(author.followings, focusCountNumber, focusCountUnit)
            NumberUtils.setFormattedNumber(author.followers, fansCountNumber, fansCountUnit)
            NumberUtils.setFormattedNumber(author.praises, praiseNumber, praiseUnit)
            // This can hide addInfoContainer on its own even while addInfoVisible is true, when
            // none of the checked views is visible.
            updateInfoViews(author)
            val helpBtn = helpButton
            if (isMyHome && !TextUtils.isEmpty(struInfoIcon)) {
                if (helpBtn != null) {
                    helpBtn.visibility = View.VISIBLE
                    // The icon is loaded with fit-center scaling, and both size arguments are set
                    // to -1.
                    GlideImageLoader.getInstance().loadImage(struInfoIcon, helpBtn, GlideImageLoader.ImageFitType.FitCenter, -1, -1)
                }
            } else {
                helpBtn?.visibility = View.GONE
            }
        }
        // This runs for a null author too; updateBralefenIdColor then picks gray, because
        // TextUtils.isEmpty(null) is true.
        if (XpackConfig.isXpack()) {
            updateBralefenIdColor(author)
        }
    }

    /**
     * Appends one chip to tagsContainer: 22dp tall, 4dp left margin, 4dp padding and 10sp text.
     * Tapping a chip opens the tag editor for the current user, whatever author is bound. The chip
     * is built with the context argument, while margins and the click handler use this view's own
     * context.
     */
    fun addTagView(tagName: String, context: Context) {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Resource.dpToPx(22))
        params.setMargins(DisplayUtils.dpToPx(getContext(), 4.0f), 0, 0, 0)
        val tagView = TextView(context)
        tagView.text = tagName
        // White text is forced only when neither whiteTextMode nor Xpack mode is on.
        if (!whiteTextMode && !XpackConfig.isXpack()) {
            tagView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.white))
        }
        tagView.textSize = 10f
        tagView.background = getResources().getDrawable(R.drawable.bg_making_tag)
        tagView.setPadding(
                Resource.dpToPx(4),
                Resource.dpToPx(4),
                Resource.dpToPx(4),
                Resource.dpToPx(4))

        tagView.setOnClickListener {
            SetMakingsTagsActivity.start(getContext(), UserUtilsLite.getUserId(), null, "personal_page_tag")
        }
        // If the layout has no tags container, the chip is created but never attached.
        tagsContainer?.addView(tagView, params)
    }
}
