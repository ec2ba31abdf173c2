/*
 * Sets cover images from fixed drawables, choosing the app-specific one by comparing
 * AppEnvLite.appName with two exact names.
 */
package com.bralefen.cover

import android.view.View
import android.widget.ImageView

import com.bralefen.env.AppEnvLite
import com.kailintv.xiaotuailiao.R

class CoverActivityHook {

    fun applyDefaultCover(coverImage: ImageView, coverRoot: View) {
        coverImage.setImageResource(R.drawable.b4s)
    }

    fun applyAppCover(coverImage: ImageView) {
        // Any other app name, including null, leaves the image as it was.
        if ("小兔爱聊" == AppEnvLite.appName) {
            coverImage.setImageResource(R.drawable.bm3)
        } else if ("小兔暧聊" == AppEnvLite.appName) {
            coverImage.setImageResource(R.drawable.bm4)
        }
    }
}
