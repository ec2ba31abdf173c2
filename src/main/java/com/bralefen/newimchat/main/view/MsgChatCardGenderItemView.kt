/*
 * Fills a gender badge from an AuchorBean. The background and icon follow the gender type, and an
 * age figure appears next to them when one can be worked out from the birthday. bindGender returns
 * whether a gender was recognised, so the caller can decide whether to show the badge.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.utils.NumberUtils
import com.kailintv.xiaotuailiao.R

class MsgChatCardGenderItemView : RelativeLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    {
        LayoutInflater.from(context).inflate(R.layout.aoc, this, true)
        genderBackground = findViewById(R.id.d4v)
        genderIcon = findViewById(R.id.b80)
        ageText = findViewById(R.id.duc)
    }

    private var genderBackground: RelativeLayout? = null
    private var genderIcon: ImageView? = null
    private var ageText: TextView? = null

    fun bindGender(auchorBean: AuchorBean): Boolean {
        var isGenderShow = true

        // Each branch sets the icon visibility explicitly, so a view rebound from another gender
        // shows the right state.
        if (auchorBean.getGenderTyle() == AuchorBean.GENDER_TYPE.FEMALE) {
            genderBackground?.setBackgroundResource(R.drawable.ali)
            genderIcon?.setImageResource(R.drawable.b1a)
            genderIcon?.visibility = View.VISIBLE
        } else if (auchorBean.getGenderTyle() == AuchorBean.GENDER_TYPE.MALE) {
            genderBackground?.setBackgroundResource(R.drawable.alj)
            genderIcon?.setImageResource(R.drawable.b1b)
            genderIcon?.visibility = View.VISIBLE
        } else {
            // For an unknown gender the icon is hidden and the female background is kept. The
            // method returns false even if an age is shown.
            genderIcon?.visibility = View.GONE
            genderBackground?.setBackgroundResource(R.drawable.ali)
            isGenderShow = false
        }

        // The birthday is parsed as yyyy-MM-dd. An age of 25 is shown as "25", while a result of 0
        // or below hides the text.
        val age = NumberUtils.getAge("yyyy-MM-dd", auchorBean.birthday)
        if (age > 0) {
            ageText?.text = age.toString()
            ageText?.visibility = View.VISIBLE
        } else {
            ageText?.visibility = View.GONE
        }
        return isGenderShow
    }

}
