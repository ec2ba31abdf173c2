/*
 * Binds a verification badge made of an optional remote icon and an optional text, both read from
 * AuchorBean. bindVerify loads or hides each part and reports whether anything is left to show, so
 * the caller can hide the whole item.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.kailintv.xiaotuailiao.R

class MsgChatCardVerifyItemView :RelativeLayout{

    constructor(context: Context?) : this(context,null)
    constructor(context: Context?,attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context?,attrs: AttributeSet?,defStyleAttr:Int) : super(context,attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.aog,this,true)
        val verifyContainer = findViewById<RelativeLayout>(R.id.bx1)
        verifyIcon = findViewById(R.id.b9b)
        verifyText = findViewById(R.id.dwa)
    }

    private var verifyIcon : ImageView? = null
    private var verifyText : TextView? = null


    // Shown when either the icon or the text is present
    fun bindVerify(auchorBean: AuchorBean): Boolean {
        var isVerifyShow = true
        val isIconShow: Boolean
        // A non-empty URL is loaded with Glide. An empty one hides the icon and records that no
        // icon is shown.
        if(!TextUtils.isEmpty(auchorBean.make_friend_verify_icon)){
            verifyIcon?.let {
                GlideImageLoader.getInstance().loadImage(
                    auchorBean.make_friend_verify_icon, it
                )
            }
            isIconShow = true
        }else{
            verifyIcon?.visibility = View.GONE
            isIconShow = false
        }

        // With no text, the result falls back to the icon state. For example, an icon with empty
        // text returns true, and both empty returns false.
        if(!TextUtils.isEmpty(auchorBean.make_friend_verify_text)){
            verifyText?.text = auchorBean.make_friend_verify_text
        }else{
            verifyText?.visibility = View.GONE
            isVerifyShow = isIconShow
        }
        return isVerifyShow
    }

}
