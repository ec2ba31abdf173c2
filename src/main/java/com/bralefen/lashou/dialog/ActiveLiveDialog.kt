/*
 * Shows a slide-in dialog listing LiveIcon choices: a horizontal strip at the bottom in landscape,
 * or a vertical column at the right edge otherwise. Callers pass the icons and activity id through
 * updateData, which also picks the starting selection. The selection is kept in two places, the
 * adapter's selectedIcon and each LiveIcon's selected flag, and tapping a row updates both. The
 * confirm button sends relateId, the selected icon id and the old activity id to the change-icon
 * endpoint; it dismisses on success and reports failure to the listener. Tapping the background
 * dismisses.
 */
package com.bralefen.lashou.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.env.AppEnvLite
import com.bralefen.lashou.bean.LiveIcon
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

/**
 * isLandSpace is fixed at construction and decides the layout file, scroll direction, item spacing
 * and window placement.
 */
class ActiveLiveDialog(context: Context, val isLandSpace: Boolean) : Dialog(context, R.style.ActiveLiveDialogStyle),
    View.OnClickListener {
    private lateinit var bgView: ImageView
    private lateinit var confirmView: TextView
    private lateinit var emptyView: TextView

    /**
     * Hears only about failed change requests; a success just dismisses the dialog.
     */
    var listener: OnLiveActiveListener? = null
    private lateinit var listView: RecyclerView
    private var icons: List<LiveIcon>? = null
    /**
     * Sent as relateid with the change request and used as the live id when a detail page is
     * opened, so callers set it before confirm is tapped.
     */
    var relateId: String? = null
    private lateinit var adapter: Adapter
    /**
     * Stays 0 until updateData supplies a value; it is sent as old_activity_id.
     */
    private var activityId = 0

    init {
        // Content is set in the constructor so the views below can be found at once, and
        // updateData can run before the dialog is shown.
        setContentView(if (isLandSpace) R.layout.dialog_active_live_land else R.layout.dialog_active_live)
        confirmView = findViewById(R.id.active_livelist_confirm)
        confirmView.setOnClickListener(this)
        listView = findViewById(R.id.active_livelist_recycle)
        // Gives items a 10dp gap; SpaceItemDecoration decides which sides get it.
        listView.addItemDecoration(
            SpaceItemDecoration(
                DisplayUtils.dpToPx(
                    10F
                )
            )
        )
        if (isLandSpace) {
            listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        adapter = Adapter()
        listView.adapter = adapter
        bgView = findViewById(R.id.active_livelist_bg)
        bgView.setOnClickListener(this)
        emptyView = findViewById(R.id.active_livelist_empty)

    }


    /**
     * Replaces the list, clears the old selection, then adopts the first icon whose selected flag
     * is already set and scrolls to it. For example, with three icons where only index 2 is
     * flagged, selectedIcon becomes that icon and the list scrolls to position 2. If no icon is
     * flagged, selectedIcon stays null and confirm sends an empty icon_id. Null or empty data
     * shows the empty text and hides confirm while keeping its space.
     */
    fun updateData(data: List<LiveIcon>?, activityId: Int) {
        icons = data
        this.activityId = activityId
        // The reset runs before the scan, so an icon from the previous list is not carried over.
        adapter.selectedIcon = null
        adapter.notifyDataSetChanged()
        if (!data.isNullOrEmpty()) {
            for ((index, liveIcon) in data.withIndex()) {
                if (liveIcon.selected) {
                    adapter.selectedIcon = liveIcon
                    listView.scrollToPosition(index)
                    break
                }
            }
            emptyView.visibility = View.GONE
            confirmView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            confirmView.visibility = View.INVISIBLE
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.active_livelist_confirm -> {
                // The request is queued, not awaited, so the dialog stays open until onResponse
                // dismisses it.
                HttpClient.addRequest(JsonRequest(HttpConstant.ACTIVITY.CHANGE_ICON, object : JsonRequestListener {
                    // A null msg shows no toast, but the listener still gets onFail.
                    override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                        if (msg != null) {
                            ToastUtils.showToast(context, msg, true)
                        }
                        listener?.onFail()
                    }

                    override fun onResponse(response: JSONObject?) {
                        dismiss()
                    }
                }).apply {
                    addGetParameter("relateid", relateId)
                    // This is an empty string when nothing is selected.
                    addGetParameter("icon_id", adapter.getSelectedIconId())
                    addGetParameter("old_activity_id", activityId.toString())
                })
                // The click event is logged as soon as the request is queued, whatever its
                // outcome.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "jiaobiaoqueding_click");

            }
            R.id.active_livelist_bg -> dismiss()
            else -> {
            }
        }

    }

    /**
     * Window size and placement are set here. Landscape is full width, 210dp tall, at the bottom,
     * sliding up. Otherwise it is full height, 166dp wide, at the right edge, sliding in from the
     * right.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            val layoutParams = window.attributes
            if (isLandSpace) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = DisplayUtils.dpToPx(210f)
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.windowAnimations = R.style.BottomSlideAnimation
            } else {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.width = DisplayUtils.dpToPx(166f)
                layoutParams.gravity = Gravity.RIGHT
                layoutParams.windowAnimations = R.style.RightSlideAnimation
            }
            window.attributes = layoutParams

        }


    }

    /**
     * Reads the dialog's icons list directly, so any change to that list needs a
     * notifyDataSetChanged call, as updateData makes.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.ActiveHolder>() {
        init {
            DisplayUtils.dpToPx(13f)
        }

        /**
         * Points at the one LiveIcon whose selected flag is true; selectItem keeps the two in
         * step.
         */
        var selectedIcon: LiveIcon? = null

        fun getSelectedIconId(): String {
            return selectedIcon?.icon_id ?: ""
        }

        override fun getItemCount(): Int = icons?.size ?: 0
        override fun onBindViewHolder(holder: ActiveHolder, position: Int) {
            // icons is read again at bind time, and a null list skips binding.
            icons?.get(position)?.let {
                holder.bind(it, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveHolder {
            val view: View = View.inflate(context, R.layout.item_active_live, null);
            return ActiveHolder(view)
        }

        inner class ActiveHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val iconView: ImageView = itemView.findViewById(R.id.active_liveitem_icon)
            private val tagView: ImageView = itemView.findViewById(R.id.active_liveitem_tag)
            /**
             * Set in bind before any click can reach it, so the click handlers act on whichever
             * row this holder currently shows.
             */
            lateinit var bean: LiveIcon
            val contentView: TextView = itemView.findViewById(R.id.active_liveitem_content)
            private val maskView: ImageView = itemView.findViewById(R.id.active_liveitem_mask)
            private val detailView: TextView = itemView.findViewById(R.id.active_liveitem_detail)
            /**
             * Clears the old icon's flag, sets the tapped one and rebinds every row so the mask
             * moves. Tapping the row that is already selected leaves it selected.
             */
            private fun selectItem(adapter: Adapter, holder: ActiveHolder, view: View) {

                adapter.selectedIcon?.selected = false
                holder.bean.selected = true
                adapter.selectedIcon = holder.bean
                adapter.notifyDataSetChanged()
            }

            /**
             * Opens the icon's url in an in-app web page, tagged with the dialog's relateId and
             * the current user id.
             */
            private fun openDetail(holder: ActiveHolder, dialog: ActiveLiveDialog, v: View) {
                JumpUtils.H5Inner.create(holder.bean.url).run {
                    setLiveId(dialog.relateId)
                    userId(UserUtilsLite.getUserId())
                    start()
                }
            }

            /**
             * Listeners are attached once per holder. Because they read bean, they follow whatever
             * row the holder is rebound to.
             */
            init {
                itemView.setOnClickListener { v ->
                    selectItem(this@Adapter, this@ActiveHolder, v)
                }
                detailView.setOnClickListener { v ->
                    openDetail(this@ActiveHolder, this@ActiveLiveDialog, v)
                }
            }

            /**
             * An empty thumbnail falls back to the default drawable. The tag image is hidden when
             * icon is empty, the detail link shows only when url is present, and the mask marks
             * the selected row.
             */
            fun bind(live: LiveIcon, position: Int) {
                bean = live
                if (live.thumbnail.isNullOrEmpty().not()) {
                    GlideImageLoader.getInstance().loadImage(
                        live.thumbnail,
                        iconView,
                        placeholder = R.drawable.active_live_icon_default
                    )
                } else {
                    GlideImageLoader.getInstance()
                        .loadResourceSimple(
                            R.drawable.active_live_icon_default,
                            iconView
                        )
                }
                if (live.icon.isNullOrEmpty().not()) {
                    tagView.visibility = View.VISIBLE
                    GlideImageLoader.getInstance()
                        .loadImage(
                            live.icon, tagView,
                            GlideImageLoader.ImageFitType.Default
                        )
                } else {
                    tagView.visibility = View.GONE
                }
                // A null remark leaves the text this holder showed for its previous row.
                live.remark?.let {
                    contentView.text = it
                }
                if (live.url.isNullOrEmpty()) {
                    detailView.visibility = View.GONE
                } else {
                    detailView.visibility = View.VISIBLE
                }
                maskView.visibility = if (live.selected) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Called from the confirm request's failure callback.
     */
    interface OnLiveActiveListener {
        fun onFail()
    }

    /**
     * Adds space so neighbouring items share one gap instead of two. In landscape only the first
     * item gets left space while every item gets right space; in portrait only the first gets top
     * space while every item gets bottom space. With 10dp, two landscape items get 10dp before,
     * between and after them.
     */
    inner class SpaceItemDecoration(private var space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (isLandSpace) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space
                }
                outRect.right = space
                outRect.bottom = space
                outRect.top = space
            } else {//竖屏 右侧列表
                outRect.left = space
                outRect.right = space
                outRect.bottom = space
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = space
                }

            }
        }

    }
}
