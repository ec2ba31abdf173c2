/*
 * Shows a user's profile badges in one horizontal row: sex and age, astro text, user level, host
 * level, medal and title card. The child views are found once when the container is built. Each
 * bind call then fills them in from an AuchorBean and shows or hides each badge on its own, so the
 * row shrinks to only the badges that apply.
 */
package com.bralefen.views.user

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.baseui.R
import com.bralefen.bean.AuchorBean
import com.bralefen.lashou.manager.LaShouMedalManager
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.views.UserLevelView

class UserLabelsContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var sexAgeView: SexAgeView? = null
    private var astroView: TextView? = null
    private var userLevelView: UserLevelView? = null
    private var hostLevelView: HostLevelView? = null
    private var medalView: ImageView? = null
    private var titleCardView: TitleCardView? = null

    /**
     * Inflates the layout into this container and caches every child reference here, so bind only
     * updates views and never looks them up again.
     */
    init {
        inflate(context, R.layout.b0, this)
        sexAgeView = findViewById(R.id.L3)
        // The sex/age badge text size is fixed at 9sp at construction and bind never changes it.
        sexAgeView?.setTextSizeSp(9)
        astroView = findViewById(R.id.z5)
        userLevelView = findViewById(R.id.h5)
        hostLevelView = findViewById(R.id.a1)
        medalView = findViewById(R.id.t1)
        titleCardView = findViewById(R.id.m4)
    }

    fun bind(bean: AuchorBean?) {
        // A null bean returns at once, so every badge keeps whatever state the previous bind left
        // it in.
        if (bean == null)
            return

        // Age is computed from the birthday string, which is parsed with the yyyy-MM-dd pattern.
        val age = NumberUtils.getAge("yyyy-MM-dd", bean.birthday)
        sexAgeView?.setSexAge(bean.gender, age)

        val astro = StringUtilsLite.getAstroText(bean.astro)
        if (TextUtils.isEmpty(astro)) {
            astroView?.visibility = View.GONE
        } else {
            astroView?.visibility = View.VISIBLE
            astroView?.text = astro
        }

        val level = bean.showLevel
        // Official users always get the level badge, even at level 0, through the overload that
        // takes an extra true flag. Other users show it only when showLevel is above 0. For
        // example, an official user at level 0 is visible, while a regular user at level 0 is
        // gone.
        if (bean.isOfficial) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setLevel(level, true, bean.isVIPClub, bean.isMysteryOnline)
        } else if (level > 0) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setLevel(level, bean.isVIPClub, bean.isMysteryOnline)
        } else {
            userLevelView?.visibility = View.GONE
        }

        val charmLevel = bean.charmlevel
        // The host level badge appears only for a positive charm level, so 0 or a negative value
        // hides it.
        if (charmLevel > 0) {
            hostLevelView?.visibility = View.VISIBLE
            hostLevelView?.setLevel(charmLevel)
        } else {
            hostLevelView?.visibility = View.GONE
        }

        val medalBitmap = LaShouMedalManager.getInstance().getMedalBitmapByAuthor(bean, bean.verifiedType, bean.gradeCode)
        // The medal is shown only when the manager returns a bitmap for this bean's verifiedType
        // and gradeCode. A null result hides the view.
        if (medalBitmap != null) {
            medalView?.setImageBitmap(medalBitmap)
            medalView?.visibility = View.VISIBLE
        } else {
            medalView?.visibility = View.GONE
        }

        // A null flag is treated as false, so the title card is hidden unless the bean marks it as
        // valid.
        if (bean?.isTitleCardValidOutProom ?: false) {
            titleCardView?.visibility = View.VISIBLE
            titleCardView?.setTitleCard(bean?.titleCardBeanOutProom)

        } else {
            titleCardView?.visibility = View.GONE
        }
    }

}
