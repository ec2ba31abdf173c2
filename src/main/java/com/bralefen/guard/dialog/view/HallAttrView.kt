/*
 * Displays one attribute row, laid out horizontally and centred vertically: an icon, a name, a
 * value and an optional extra label. Both constructors inflate the same layout and bind the same
 * child views, because each must assign the val fields itself. bindAttr then fills the row,
 * loading the icon through GlideImageLoader with center-crop.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.kailintv.xiaotuailiao.R

class HallAttrView :LinearLayout{

    private val icon:ImageView
    private val nameText:TextView
    private val valueText:TextView
    private val extraText:TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
                .inflate(R.layout.aq7, this, true)
        icon = findViewById(R.id.crx)
        nameText =findViewById(R.id.cry)
        valueText = findViewById(R.id.crz)
        valueText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        extraText = findViewById(R.id.crw)
        extraText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context:Context,attr: AttributeSet):super(context,attr){

        LayoutInflater.from(context)
            .inflate(R.layout.aq7, this, true)

        icon = findViewById(R.id.crx)
        nameText =findViewById(R.id.cry)
        valueText = findViewById(R.id.crz)
        valueText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        extraText = findViewById(R.id.crw)
        extraText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun getIcon():ImageView{
        return icon
    }

    fun bindAttr(name:String?, iconUrl:String?, value:String, extraTxt:String?){

        nameText.text = name
        valueText.text = value

        // A null iconUrl skips loading and leaves whatever image the icon already shows. Otherwise
        // R.drawable.bwb is passed for both trailing image arguments.
        iconUrl?.let { GlideImageLoader.getInstance().loadImage(it,getIcon(),GlideImageLoader.ImageFitType.CenterCrop,R.drawable.bwb,R.drawable.bwb) }

        // GONE rather than INVISIBLE, so an absent extra label takes no room in the row. The other
        // branch sets VISIBLE again because an earlier call may have hidden it.
        if(extraTxt.isNullOrEmpty()){
            extraText.visibility = GONE
        }else {
            extraText.visibility = VISIBLE
            extraText.text = extraTxt
        }

    }

}
