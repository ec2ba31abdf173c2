/*
 * Click handler for one vote option. It captures the cover view, the vote, the option position, a
 * holder reference and the selected and unselected drawables, and passes them with the clicked
 * view to VoteCoverView.handleOptionClick.
 */
package com.bralefen.feeds.vote

import android.graphics.drawable.Drawable
import android.view.View
import com.bralefen.bean.feed.VoteFeed
import kotlin.jvm.internal.Ref

class VoteCoverClickListener(private val coverView: VoteCoverView?,
                             private val vote: VoteFeed,
                             private val position: Int,
                             private val holder: Ref.ObjectRef<PkVoteView.Holder?>,
                             private val selectedDrawable: Drawable?,
                             private val unselectedDrawable: Drawable?) : View.OnClickListener {

    override fun onClick(view: View?) {
        VoteCoverView.handleOptionClick(coverView, vote, position, holder, selectedDrawable, unselectedDrawable, view)
    }
}
