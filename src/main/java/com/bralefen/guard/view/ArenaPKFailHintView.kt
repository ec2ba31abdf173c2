/*
 * Shows a vertical list of fail hints inside a layout inflated from view_arena_pk_fail_hint, and
 * forwards taps on each hint's button. Callers set failHints and resultListener and then call
 * refresh. refresh hides the whole view when the list is null or empty, and otherwise makes it
 * visible and rebinds every row. The adapter reads failHints on each call instead of keeping its
 * own copy. Each row is a VirtualArenaPKFailHintView, and its holder sends button taps to
 * resultListener and logs a statistics event.
 */
package com.bralefen.guard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.guard.dialog.VirtualResultListener
import com.bralefen.guard.dialog.view.VirtualArenaPKFailHintView
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R

/**
 * @ClassName ArenaPKFailHintView
 * @Description 竞技场PK失败提示列表
 */
class ArenaPKFailHintView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    /**
     * Replacing or changing this list shows nothing new until refresh calls notifyDataSetChanged.
     */
    var failHints: ArrayList<VirtualPKInfo.FailHint>? = null
    var resultListener: VirtualResultListener? = null

    val adapter: RecyclerView.Adapter<FailHintHolder> = object : RecyclerView.Adapter<FailHintHolder>() {
        override fun getItemCount() = failHints?.size ?: 0

        override fun onBindViewHolder(holder: FailHintHolder, position: Int) {
            // Skips binding when the list itself is null or when the element at this position is
            // null.
            failHints?.get(position)?.let {
                holder.bind(it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FailHintHolder {
            return FailHintHolder(VirtualArenaPKFailHintView(context).apply {
                // Rows fill the parent's width at a fixed height of 27dp, which Resource.dpToPx
                // converts to pixels.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Resource.dpToPx(27))
            })
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_arena_pk_fail_hint, this, true)
        val recyclerView = findViewById<RecyclerView>(R.id.fail_hint_list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        orientation = VERTICAL
        setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_ffffff_alpha10))
    }

    fun refresh() {
        // An empty list hides the view entirely rather than leaving a blank tinted strip.
        if (failHints.isNullOrEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            adapter.notifyDataSetChanged()
        }
    }

    inner class FailHintHolder(v: VirtualArenaPKFailHintView) : RecyclerView.ViewHolder(v) {
        private val hintView = v

        fun bind(data: VirtualPKInfo.FailHint) {
            hintView.bind(data)
            // Each bind replaces the listener left by the row's previous item, so recycled rows
            // act on the hint they now show.
            hintView.button.setOnClickListener {
                // Hints without an action type ignore the tap and log no event.
                if (data.actionType.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                resultListener?.onAction(data.actionType)
                // Logged after the listener call, and still logged when resultListener is null.
                EventAgentWrapper.onEvent(context, "arena_result_tips", hashMapOf("name" to data.btnTitle))
            }
        }
    }
}
