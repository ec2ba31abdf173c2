/*
 * Shows one guard gift entry: a name, a count, a progress bar, and either a rank badge or an
 * avatar. bindGift chooses between the ranked layout and the avatar layout. setHpsBounds and
 * setCount update the progress bar and the count separately. The count and rank text use the
 * condensed black typeface set during inflation.
 */
package com.bralefen.views.live

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.utils.NumberUtils
import com.kailintv.xiaotuailiao.R

class GruadGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private lateinit var nameView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var countView: TextView
    private lateinit var hpsView: HaemalView
    private lateinit var rankIconView: ImageView
    private lateinit var rankTextView: TextView

    init {
        View.inflate(context, R.layout.xm, this)
        setBackgroundResource(com.qihoo.qchat.R.color.color_transparent)
        nameView = findViewById(R.id.b1r)
        avatarView = findViewById(R.id.jk)
        countView = findViewById(R.id.b1s)
        countView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        hpsView = findViewById(R.id.b1q)
        hpsView.setBackgroundResource(R.drawable.bve)
        rankIconView = findViewById(R.id.jo)
        rankTextView = findViewById(R.id.cc_)
        rankTextView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    fun bindGift(
        isRanked: Boolean,
        isTopRank: Boolean,
        name: String?,
        avatarUrl: String?,
        rankCount: String?
    ) {
        // A null name clears any text left from an earlier bind.
        nameView.text = name ?: ""

        // Ranked entries hide the avatar and show a badge. The top rank uses a fixed badge with no
        // number. Other ranks show the number on a badge chosen by getRankDrawable.
        if (isRanked) {
            if (isTopRank) {
                rankIconView.setImageResource(R.drawable.bvm)
                rankTextView.visibility = INVISIBLE
            } else {
                rankTextView.visibility = VISIBLE
                rankIconView.setImageResource(getRankDrawable(NumberUtils.parseInt(rankCount, -1)))
            }
            // Set even when the text view is hidden, so it is current if a later bind shows it.
            rankTextView.text = rankCount
            avatarView.visibility = INVISIBLE
        } else {
            rankIconView.setImageResource(R.drawable.bvn)
            rankTextView.visibility = INVISIBLE
            avatarView.visibility = VISIBLE
            // With an empty URL no load is started, so the avatar keeps whatever image it already
            // had.
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideImageLoader.getInstance().loadImage(avatarUrl, avatarView)
            }
        }
    }

    /**
     * When full is true, progress and max are ignored and fullProgress is drawn out of 100; for
     * example, 80 draws as 80%.
     */
    fun setHpsBounds(progress: Int, max: Int, full: Boolean = false, fullProgress: Int = 0) {
        if (full) {
            hpsView.setProgress(fullProgress, 100)
        } else {
            hpsView.setProgress(progress, max)
        }
    }

    fun setCount(count: String?){
        countView.text = count ?: ""
    }

    fun reset(){
        clear()
    }

    fun clear(){

    }

    // Maps a rank number to its badge drawable; -1 means the rank could not be parsed
    fun getRankDrawable(rank: Int): Int {
        if (rank == -1) return R.drawable.bvg
        // Ranks from 0 to 8 share their badge with the unparsed case.
        if(rank in 0..8)  return R.drawable.bvg
        if (rank in 9..16) return R.drawable.bvh
        if (rank in 17..24) return R.drawable.bvi
        if (rank in 25..32) return R.drawable.bvj
        if (rank in 33..40) return R.drawable.bvk
        // Any rank above 40, and any negative rank other than -1, falls through to this badge; for
        // example, 20 maps to bvi and 50 maps to bvl.
        return R.drawable.bvl
    }
}
