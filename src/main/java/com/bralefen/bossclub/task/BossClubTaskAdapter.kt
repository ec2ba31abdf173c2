package com.bralefen.bossclub.task

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

/**
 * The room's tasks: today's givers first, then one row a task. The list is one page, so it has no
 * footer.
 */
class BossClubTaskAdapter(
    private val listener: Listener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context
) : ListAdapter<SealedBossClubTask>(loadingClickListener, context) {

    init {
        setShowFooter(false)
    }

    private val taskListener = object : BossClubTaskViewHolder.TaskClubViewHolder.Listener {
        override fun onItemClick(task: SealedBossClubTask.TaskClub, view: View) {
            listener.onTaskClick(task, view)
        }
    }

    override fun getItemType(position: Int) = when (getItems()[position]) {
        is SealedBossClubTask.TaskToday -> 1
        is SealedBossClubTask.TaskClub -> 2
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        when {
            holder is BossClubTaskViewHolder.TaskTodayViewHolder && item is SealedBossClubTask.TaskToday -> holder.bind(item)
            holder is BossClubTaskViewHolder.TaskClubViewHolder && item is SealedBossClubTask.TaskClub -> holder.bind(item)
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder = when (viewType) {
        1 -> BossClubTaskViewHolder.TaskTodayViewHolder.create(parent)
        2 -> BossClubTaskViewHolder.TaskClubViewHolder.create(parent, taskListener)
        else -> FeedViewHolder(TextView(parent.context))
    }

    interface Listener {
        /** A task row was tapped: the viewer is to give the gift that the task counts. */
        fun onTaskClick(taskClub: SealedBossClubTask.TaskClub, view: View)
    }
}
