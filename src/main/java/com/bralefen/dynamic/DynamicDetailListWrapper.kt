/*
 * A list wrapper for the detail screen whose error state can be switched off. When refresh is
 * disabled, error display is skipped. Otherwise it falls through to the base behavior.
 */
package com.bralefen.dynamic

import android.content.Context
import android.util.AttributeSet
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.main.feed.RecyclerListViewWrapper

class DynamicDetailListWrapper(context: Context?, attrs: AttributeSet?) : RecyclerListViewWrapper<DynamicDetailBean, FeedCommentItemList>(
    context,
    attrs
) {

    private var refreshEnabled = true

    override fun initView(context: Context?) {
        super.initView(context)
    }

    /**
     * The error view appears only while `refreshEnabled` is true.
     */
    override fun showErrorState() {
        if (refreshEnabled) {
            super.showErrorState()
        }
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }

}
