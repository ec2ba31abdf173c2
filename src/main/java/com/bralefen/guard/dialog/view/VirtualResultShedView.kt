/*
 * A stone entry that shows an icon, a colored name and a count from a VirtualPKInfo.Stone. Both
 * constructors inflate the same layout and set the count's typeface, so bindStone only fills in
 * values and can be called again on the same view.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.kailintv.xiaotuailiao.R

class VirtualResultShedView : ConstraintLayout {
    private val iconView: ImageView
    private val nameView: TextView
    private val numView: TextView

    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.aqq, this, true)
        iconView = findViewById(R.id.dkx)
        nameView = findViewById(R.id.dky)
        numView = findViewById(R.id.dkz)
        numView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        LayoutInflater.from(context).inflate(R.layout.aqq, this, true)
        iconView = findViewById(R.id.dkx)
        nameView = findViewById(R.id.dky)
        numView = findViewById(R.id.dkz)
        numView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    fun bindStone(stone: VirtualPKInfo.Stone) {
        // The count is shown as plain digits, e.g. 12 becomes "12".
        numView.text = stone.num.toString()
        nameView.text = stone.name
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A string it rejects
            // throws, the exception is ignored and the name keeps its previous color.
            nameView.setTextColor(Color.parseColor(stone.color))
        } catch (e: Exception) {}

        // No load starts for a null or empty icon, so iconView keeps whatever it showed before.
        if (!stone.icon.isNullOrEmpty()){
            GlideImageLoader.getInstance().loadFull(stone.icon, iconView, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.bs7, R.drawable.bs7)
        }
    }
}
