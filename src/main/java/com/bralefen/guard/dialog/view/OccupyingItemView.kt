/*
 * A 72dp row for one expedition author. bindAuthor fills the avatar, name, heat and charm level,
 * and shows the current defender's avatar and level badge when there is a defender. It then sets
 * occupyButton's label and enabled state from bean.status and from whether the defender is the
 * signed-in user. occupyButton is public so the owner can attach its click handling.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.bean.ExpeditionAuthorBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.views.HostLevelView
import com.kailintv.xiaotuailiao.R

class OccupyingItemView(context: Context) : ConstraintLayout(context) {
    private val avatarView: ImageView
    private val heatView: TextView
    private val levelView: HostLevelView

    private val nameView: TextView
    private val liveIcon: TextView
    val occupyButton: TextView

    private val defendAvatar: ImageView
    private val defendLevel: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.qw, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(72f))
        avatarView = findViewById(R.id.aml)
        heatView = findViewById(R.id.amk)
        heatView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        levelView = findViewById(R.id.ami)
        nameView = findViewById(R.id.amq)
        liveIcon = findViewById(R.id.amo)
        occupyButton = findViewById(R.id.amr)

        defendAvatar = findViewById(R.id.ams)
        defendLevel = findViewById(R.id.amt)
        defendLevel.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    fun bindAuthor(bean: ExpeditionAuthorBean?) {
        // A null bean changes nothing, leaving whatever a previous bind set.
        bean?.apply {
            // An empty avatar URL shows the default head image instead of loading one.
            if(!TextUtils.isEmpty(bean.avatar)) {
                GlideImageLoader.getInstance().loadImage(bean.avatar, avatarView)
            }else{
                avatarView.setImageResource(com.bralefen.byteeffect.R.drawable.head_default)
            }
            nameView.text = bean.nickname
            heatView.text = NumberUtils.formatNumber(bean.currentHeat)

            var defenseInfo = bean.defendInfo
            // A null defendInfo and one with an empty defendUid both mean no defender: a
            // placeholder image, and the badge hidden with INVISIBLE so its space is kept.
            if (defenseInfo == null) {
                defendAvatar.setImageResource(R.drawable.bvt)
                defendLevel.visibility = INVISIBLE
            } else {
                if (TextUtils.isEmpty(defenseInfo.defendUid)) {
                    defendAvatar.setImageResource(R.drawable.bvt)
                    defendLevel.visibility = INVISIBLE
                } else {
                    // The defender avatar falls back to the default head image when its URL is
                    // empty.
                    if(!TextUtils.isEmpty(defenseInfo.avatar)){
                        GlideImageLoader.getInstance().loadImage(defenseInfo.avatar, defendAvatar)
                    }else{
                        defendAvatar.setImageResource(com.bralefen.byteeffect.R.drawable.head_default)
                    }

                    defendLevel.visibility = VISIBLE
                    // Badge text is lv. followed by levelStr as given; isMystery picks between two
                    // badge backgrounds.
                    defendLevel.text = "lv." + defenseInfo.levelStr
                    if (defenseInfo.isMystery) {
                        defendLevel.setBackgroundResource(R.drawable.cfi)
                    } else {
                        defendLevel.setBackgroundResource(R.drawable.cfh)
                    }
                }
            }

            // Same live-marker rule as OccupiedItemView: shown only for a non-empty liveId that is
            // not 0.
            liveIcon.visibility = if (!TextUtils.isEmpty(bean.liveId) && !TextUtils.equals(
                    bean.liveId,
                    "0"
                )
            ) VISIBLE else GONE

            // Status 0 always enables the button. Statuses 1 and 2 disable it with their own label
            // when the defender's uid equals the user's primary or secondary id, and enable it
            // otherwise. Any other status leaves the button as the previous bind set it.
            when(bean.status){
                0 -> {
                    occupyButton.text = "去入侵"
                    occupyButton.isEnabled =true
                }

                1 -> {
                    var myUid = UserUtilsLite.getUserId()
                    var myOtherId = UserUtilsLite.getSecondaryUserId()
                    // defendInfo may be null here; the safe call then compares the ids against
                    // null.
                    if (TextUtils.equals(myUid, bean.defendInfo?.defendUid)
                          || TextUtils.equals(myOtherId, bean.defendInfo?.defendUid)
                    ) {
                        occupyButton.text = "已入侵"
                        occupyButton.isEnabled =false
                    }else{
                        occupyButton.text = "去入侵"
                        occupyButton.isEnabled =true
                    }
                }

                2 -> {
                    var myUid = UserUtilsLite.getUserId()
                    var myOtherId = UserUtilsLite.getSecondaryUserId()
                    if (TextUtils.equals(myUid, bean.defendInfo?.defendUid) || TextUtils.equals(
                            myOtherId,
                            bean.defendInfo?.defendUid
                        )
                    ) {
                        occupyButton.text = "已守护"
                        occupyButton.isEnabled =false
                    }else{
                        occupyButton.text = "去入侵"
                        occupyButton.isEnabled =true
                    }
                }
            }
            // The level view shows charmLevel, not a host level.
            levelView.setLevel(bean.charmLevel)


        }

    }
}
