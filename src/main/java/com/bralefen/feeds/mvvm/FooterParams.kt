package com.bralefen.feeds.mvvm

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFocusFeed

/**
 * What a card's footer listener needs: the fragment manager for its dialogs, the list it scrolls,
 * its statistics, and the callbacks of a delete from the more menu and of a voice feed's praise.
 */
data class FooterParams(
    val fragmentManager: FragmentManager,
    val recyclerView: RecyclerView?,
    val statisticInfo: FeedStatisticInfo,
    val onDismiss: () -> Unit,
    val onDeleteSuccess: (Any?) -> Unit,
    val onDeleteError: (Int, String?) -> Unit,
    val onPraiseClick: (BaseFocusFeed) -> Unit
)
