package com.bralefen.user

import android.widget.ImageView
import com.bralefen.env.AppEnvLite
import com.kailintv.xiaotuailiao.R

class LoginAndRegisterActivityHook {

    /**
     * Shows the brand logo matching the host app name.
     */
    fun applyBrandLogo(imageView: ImageView) {
        when (AppEnvLite.hostAppName) {
            "小兔爱聊" -> {
                imageView.setImageResource(R.drawable.c5i)
            }
        }
    }
}
