package com.bralefen.guard.dialog.yuanzheng

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.resources.utils.Resource

/** Spaces the expedition's horizontal reward list: a gap before every reward but the first. */
class AwardItemDecoration : RecyclerView.ItemDecoration() {
    private val space = Resource.dpToPx(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space
        }
    }
}
