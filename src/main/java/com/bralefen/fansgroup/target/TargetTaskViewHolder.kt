/*
 * Shows one task row with an icon, a description, a progress bar and an optional action button.
 * bindTask stores the task it shows, so the click handler set once in init reports the task bound
 * at click time to the listener. The button appears only when isTaskButtonVisible holds. If the
 * listener is null, clicks are ignored.
 */
package com.bralefen.fansgroup.target

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.view.HorizontalProgressBarV2

class TargetTaskViewHolder(view: View, val listener: Listener?) : TargetViewHolder(view) {

    private val icon: ImageView = view.findViewById(R.id.task_icon)
    private val descText: TextView = view.findViewById(R.id.task_desc)
    private val progressBar: HorizontalProgressBarV2 = view.findViewById(R.id.progress)
    private val button: TextView = view.findViewById(R.id.task_button)

    /**
     * Null until the first bind, so a click before that does nothing.
     */
    private var task: FansGroupTask? = null

    fun bindTask(task: FansGroupTask) {
        this.task = task
        GlideImageLoader.getInstance().loadWithType(task.icon, icon, GlideImageLoader.ImageFitType.CenterCrop)
        descText.text = task.desc
        task.taskProgress.run {
            progressBar.updateProgress(max, progress, true)
        }
        if (task.isTaskButtonVisible) {
            button.text = task.btnText
            button.visibility = View.VISIBLE
            // The enabled state is set only here, so a hidden button keeps whatever state its last
            // visible bind gave it.
            button.isEnabled = task.btnEnable
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space and the row layout does
            // not shift between tasks.
            button.visibility = View.INVISIBLE
        }
    }

    /**
     * This block must stay below the button property, since Kotlin runs initializers in
     * declaration order.
     */
    init {
        button.setOnClickListener { onButtonClick(this, it) }
    }

    private fun onButtonClick(holder: TargetTaskViewHolder, view: View) {
        holder.task?.run {
            listener?.onTaskClick(view, this)
        }
    }

    companion object {

        val layoutId = R.layout.item_fans_group_target_task

        fun create(parent: ViewGroup, listener: Listener?): TargetTaskViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return TargetTaskViewHolder(itemView, listener)
        }
    }

    interface Listener {
        /**
         * 点击按钮
         */
        fun onTaskClick(view: View, task: FansGroupTask)
    }
}
