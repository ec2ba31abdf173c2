package com.bralefen.profile.works

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.kailintv.xiaotuailiao.R

/** The "live now" badge on a profile header; the header shows it while the user is live. */
class PersonalLivingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {
    init {
        if (text.isNullOrEmpty()) setText(R.string.user_profile_living)
    }
}
