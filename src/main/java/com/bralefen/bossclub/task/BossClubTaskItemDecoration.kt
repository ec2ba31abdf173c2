package com.bralefen.bossclub.task

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.resources.utils.Resource

/** Spaces the task rows: a side margin on each row and a gap below it. */
class BossClubTaskItemDecoration : RecyclerView.ItemDecoration() {
    private val side = Resource.dpToPxInt(15)
    private val gap = Resource.dpToPxInt(12)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(side, 0, side, gap)
    }
}
