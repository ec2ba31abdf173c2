/*
 * A report card that inflates its own layout on construction and then shows a voice result through
 * one bindReport call. The constructor finds every child view and collects the five charm images
 * in order, so bindReport must only be called after construction has finished. bindReport writes
 * each text field and turns the charm value into a row of half or empty images.
 */
package com.bralefen.voicesign.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.baseui.R
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.StringUtilsLite

class VoiceReportView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var content: TextView
    private lateinit var shareUsername: TextView
    private lateinit var titleBg: TextView
    private lateinit var subtitle1: TextView
    private lateinit var subtitle2: TextView
    private lateinit var score: TextView
    private lateinit var charmImage1: ImageView
    private lateinit var charmImage2: ImageView
    private lateinit var charmImage3: ImageView
    private lateinit var charmImage4: ImageView
    private lateinit var charmImage5: ImageView
    /**
     * Indexes 0 to 4 hold charm_1 to charm_5 in the order initView adds them; updateCharms depends
     * on exactly five entries in this order.
     */
    private val charmImages = mutableListOf<ImageView>()

    init {
        inflate(context, R.layout.view_voice_report, this)
        initView()
    }

    private fun initView() {
        titleBg = findViewById(R.id.voice_title_bg)
        subtitle1 = findViewById(R.id.voice_fuyin1)
        subtitle2 = findViewById(R.id.voice_fuyin2)
        score = findViewById(R.id.voice_score)
        charmImage1 = findViewById(R.id.charm_1)
        charmImages.add(charmImage1)
        charmImage2 = findViewById(R.id.charm_2)
        charmImages.add(charmImage2)
        charmImage3 = findViewById(R.id.charm_3)
        charmImages.add(charmImage3)
        charmImage4 = findViewById(R.id.charm_4)
        charmImages.add(charmImage4)
        charmImage5 = findViewById(R.id.charm_5)
        charmImages.add(charmImage5)
        content = findViewById(R.id.voice_content)
        shareUsername = findViewById(R.id.voice_share_username)
    }

    // Two points per charm image: an odd value puts a half image at the quotient's index,
    // images from the quotient upwards get the other image.
    private fun updateCharms(charmValue: Int?) {
        // A null charm value makes both of these null, so the loop changes no image.
        val remainder = charmValue?.rem(2)
        val quotient = charmValue?.div(2)

        // Example: 7 gives quotient 3 and remainder 1, so index 4 gets the empty image, index 3
        // the half image, and indexes 0 to 2 are not set here. With 4, indexes 2 to 4 get the
        // empty image. A quotient of 5 or more changes nothing. A negative value such as -3 gives
        // quotient -1, so every index gets the empty image.
        for (i in 4 downTo 0) {
            if (remainder != 0 && quotient != null && i == quotient) {
                charmImages[i].setImageResource(R.drawable.charm_half)
            } else if (quotient != null && i >= quotient) {
                charmImages[i].setImageResource(R.drawable.charm_empty)
            }
        }
    }

    fun bindReport(
        voiceType: String? = "",
        subtitle1Text: String? = "",
        subtitle2Text: String? = "",
        scoreValue: Int? = 0,
        charmValue: Int? = 0,
        contentText: String? = "",
        shareNameValue: String? = ""
    ) {
        // A null voiceType is written into the template as the text null.
        titleBg.text = "音色类型 ：$voiceType"
        subtitle1.setText(subtitle1Text)
        subtitle2.setText(subtitle2Text)
        // A null score shows as the text null, because toString on a nullable value gives that
        // string.
        score.setText(scoreValue.toString())
        updateCharms(charmValue)
        content.setText(contentText)
        // A null argument also passes this check. The value only decides whether the row is shown.
        // The name displayed comes from UserUtils.isOptionMysteryMan and the stored nickname, not
        // from this argument.
        if (shareNameValue != "") {
            // The row takes this view's current visibility instead of a fixed value.
            shareUsername.visibility = this.visibility
            shareUsername.setText(
                if (UserUtils.isOptionMysteryMan()) StringUtilsLite.getString(
                    R.string.mystery_man_name
                ) else UserUtilsLite.getUserNickname()
            )
        }
    }
}
