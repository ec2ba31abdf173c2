/*
 * Renders the two task kinds in a feed list: a row of avatar images for today's task, and a club
 * task card with an icon, title, description, progress bar and a "progress/max" label. Each nested
 * holder is built through its companion create, which inflates its layout without attaching it to
 * the parent, and bind is then called for each item. The club holder keeps the last bound task so
 * that its click listener can report that task, and clicks made before any bind are ignored.
 */
package com.bralefen.bossclub.task

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.views.CircleImageView
import com.bralefen.widget.SimpleProgressBar

sealed class BossClubTaskViewHolder(view: View) : FeedViewHolder(view) {
    class TaskTodayViewHolder(view: View) : BossClubTaskViewHolder(view) {
        companion object {
            private val ids: Array<Int> = arrayOf(
                R.id.h,
                R.id.i,
                R.id.j
            )

            fun create(parent: ViewGroup): TaskTodayViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.G, parent, false)
                return TaskTodayViewHolder(view)
            }
        }

        /**
         * One avatar view per id, in the same order as ids, so bind can fill them by index.
         */
        private val avatarViews = ids.map { id ->
            view.findViewById<CircleImageView>(id)
        }

        private val imageLoader = GlideImageLoader.getInstance()

        fun bind(taskToday: SealedBossClubTask.TaskToday) {
            val avatars = taskToday.avatars
            val size = avatars.size
            // Slots past the avatar count are set INVISIBLE rather than GONE, so they keep their
            // space. For example, two avatars show slots 0 and 1 and hide slot 2. Any avatars
            // beyond the number of slots are not shown.
            for ((i, avatarView) in avatarViews.withIndex()) {
                if (i < size) {
                    avatarView.visibility = View.VISIBLE
                    imageLoader.loadWithPlaceholders(avatars[i], avatarView)
                } else {
                    avatarView.visibility = View.INVISIBLE
                }
            }
        }
    }


    class TaskClubViewHolder(
        view: View,
        listener: Listener
    ) : BossClubTaskViewHolder(view) {

        interface Listener {
            fun onItemClick(task: SealedBossClubTask.TaskClub, view: View)
        }

        companion object {
            fun create(parent: ViewGroup, listener: Listener): TaskClubViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.F, parent, false)
                return TaskClubViewHolder(view, listener)
            }
        }

        private val icon: ImageView = view.findViewById<ImageView>(R.id.i1)
        private val title: TextView = view.findViewById<TextView>(R.id.k1)
        private val description: TextView = view.findViewById<TextView>(R.id.g1)
        private val progressBar: SimpleProgressBar = view.findViewById<SimpleProgressBar>(R.id.j1)
        private val progressText: TextView = view.findViewById<TextView>(R.id.R0)
        /**
         * The listener reads task when the click happens. It reports whatever task was bound last
         * and does nothing while task is still null.
         */
        private val clickTarget: View = view.findViewById<View>(R.id.h1).apply {
            setOnClickListener { v ->
                task?.let {
                    listener.onItemClick(it, v)
                }
            }
        }

        private val imageLoader = GlideImageLoader.getInstance()

        private var task: SealedBossClubTask.TaskClub? = null

        @SuppressLint("SetTextI18n")
        fun bind(taskClub: SealedBossClubTask.TaskClub) {
            // Stored first so that the click listener on a reused holder reports this item rather
            // than an earlier one.
            task = taskClub

            imageLoader.loadImage(taskClub.icon, icon, placeholder = R.drawable.w)
            title.text = taskClub.title
            description.text = taskClub.desc

            // Destructures Progress into its two Long values. For example, a progress of 3 with a
            // max of 10 shows as "3/10".
            taskClub.progress.let { (progress, max) ->
                progressBar.run {
                    setProgress(progress)
                    setMax(max)
                }

                progressText.text = "$progress/$max"
            }
        }
    }
}
