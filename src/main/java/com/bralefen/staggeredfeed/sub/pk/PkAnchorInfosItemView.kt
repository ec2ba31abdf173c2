/*
 * A single row that shows one PK entry's nickname and formatted score. The parent class inflates
 * the layout, and initView looks up both text views. bindInfo writes into those views, so it only
 * has an effect after initView has run.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.bralefen.base.CustomConstraint
import com.bralefen.staggeredfeed.R
import com.bralefen.utils.StringUtilsLite

class PkAnchorInfosItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): CustomConstraint(context, attrs, defStyleAttr) {

    private var nicknameView: TextView? = null
    private var scoreView: TextView? = null

    override fun getLayoutId(): Int = R.layout.pk_anchor_infos_item

    override fun initView() {
        nicknameView = findViewById(R.id.pk_anchor_nickname)
        scoreView = findViewById(R.id.pk_anchor_score)
    }

    fun bindInfo(info: PKInfo?) {
        // A null info returns early and leaves the previous texts on screen.
        if (info == null) {
            return
        }
        nicknameView?.text = info.nickname
        scoreView?.text = StringUtilsLite.formatString(R.string.pk_anchor_score_format, info.score)
    }
}
