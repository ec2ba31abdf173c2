/*
 * A dialog that lists program entries, each showing a round avatar, a nickname and a program name,
 * in a vertical RecyclerView. On creation it sizes and places its own window by orientation: a
 * 374dp-wide full-height panel on the right in landscape, or a full-width 374dp-tall panel at the
 * bottom in portrait. Each has its own window animation style. Data reaches the rows through
 * setPrograms, which forwards the list to the adapter that onCreate builds. The adapter draws each
 * row by passing one list item to its ViewHolder's bind.
 */
package com.bralefen.live.view.sticker.v2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.live.pannel.program.ProgramItem
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class ProgramPerformListView(context: Context) : Dialog(context) {

    private var adapter: ProgramAdapter? = null
    private var programs: List<ProgramItem>? = null

    /**
     * Keeps the list and forwards it to the adapter only if onCreate has already created one.
     * Passing null leaves the list empty, because getItemCount then reports zero rows.
     */
    fun setPrograms(programs: List<ProgramItem>?) {
        this.programs = programs
        this.adapter?.setData(programs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window;
        // A window feature has to be requested before setContentView, or the platform throws, so
        // this line must stay above the next one.
        window?.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ap6)
        adapter = ProgramAdapter()
        val rv = findViewById<RecyclerView>(com.qihoo.qchatkit.R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter

        // Removing the decor view's padding makes the width and height set below take up the
        // window exactly, with no inset from the default dialog background.
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = this.window?.attributes
        // The orientation is read only here, when the dialog is created, so a dialog that has
        // already been built keeps this size and gravity.
        if (DisplayUtils.isLandscape()) {
            lp?.width = DisplayUtils.dpToPx(374f)
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            lp?.windowAnimations = R.style.ey
            lp?.gravity = Gravity.RIGHT
        } else {
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = DisplayUtils.dpToPx(374f)
            lp?.windowAnimations = R.style.ex
            lp?.gravity = Gravity.BOTTOM
        }
        this.window?.attributes = lp
        // With a transparent window background, only the inflated layout's own background is
        // drawn.
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    class ProgramAdapter : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {

        private var items: List<ProgramItem>? = null

        fun setData(data: List<ProgramItem>?) {
            this.items = data
            notifyDataSetChanged()
        }

        /**
         * A null list counts as zero rows, so onBindViewHolder is never reached while items is
         * null.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(
            holder: ProgramAdapter.ViewHolder,
            position: Int
        ) {
            holder.bind(items?.get(position))
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ProgramAdapter.ViewHolder {
            val inflater = LayoutInflater.from(parent.context);
            val view = inflater.inflate(R.layout.a0q, parent, false);
            return ViewHolder(view)
        }

        /**
         * Looks up its three child views once, when the holder is created; bind only writes into
         * them afterwards.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var avatarView: ImageView? = null
            private var nicknameView: TextView? = null
            private var programNameView: TextView? = null

            init {
                nicknameView = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_name)
                programNameView = itemView.findViewById(R.id.egb)
                avatarView = itemView.findViewById(R.id.iw)
            }

            fun getAvatarView(): ImageView? {
                return avatarView
            }

            fun setAvatarView(avatarView: ImageView?) {
                this.avatarView = avatarView
            }

            fun getNicknameView(): TextView? {
                return nicknameView
            }

            fun setNicknameView(nicknameView: TextView?) {
                this.nicknameView = nicknameView
            }

            fun getProgramNameView(): TextView? {
                return programNameView
            }

            fun setProgramNameView(programNameView: TextView?) {
                this.programNameView = programNameView
            }

            /**
             * A null item returns straight away, leaving the row as it was last bound.
             */
            fun bind(item: ProgramItem?) {
                if (item == null) {
                    return
                }
                // The avatar is loaded with a circle transform, and the default head drawable is
                // shown while it loads or if it fails. The !! throws if the row layout has no
                // avatar view.
                GlideImageLoader.getInstance().loadCircle(
                    item.avatar, getAvatarView()!!,
                    com.bralefen.byteeffect.R.drawable.head_default
                )
                getNicknameView()?.text = item.nickname
                getProgramNameView()?.text = item.programName
            }
        }
    }
}
