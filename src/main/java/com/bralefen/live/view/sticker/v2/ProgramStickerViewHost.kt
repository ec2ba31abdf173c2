/*
 * A floating sticker that shows program entries, each with its remarks, an amount and an action
 * button, plus a count. It switches between an expanded size and a collapsed size. Whether it is
 * expanded is not kept in a field; it is read from the close icon's visibility. Expand, collapse
 * and dockToEdge each work out a position and size and pass them to placeSticker. placeSticker
 * resizes the container and reports a StickerItemData rectangle through updateItemData. bindData
 * supplies the live id used by the full-list button, which fetches the programs and shows them in
 * a ProgramPerformListView dialog. Tapping a row's action posts that ProgramItem on the event bus.
 */
package com.bralefen.live.view.sticker.v2

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.BaseApplication
import com.bralefen.env.AppEnvLite
import com.bralefen.live.pannel.program.ProgramData
import com.bralefen.live.pannel.program.ProgramItem
import com.bralefen.live.pannel.program.ProgramManager
import com.bralefen.live.pannel.program.ProgramSyncData
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

class ProgramStickerViewHost : StickerItemBaseView {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    private var countView: TextView? = null
    private var adapter: ProgramAdapter? = null

    private var closeIcon: ImageView? = null
    private var openIcon: ImageView? = null
    private var container: RelativeLayout? = null

    /**
     * This is added to the expanded height when placeSticker builds the reported rectangle, so the
     * reported box is taller than the container.
     */
    private val verticalOffset = DisplayUtils.dpToPx(22f);

    private val expandedWidth = DisplayUtils.dpToPx(201f)
    private val expandedHeightPortrait = DisplayUtils.dpToPx(280f)
    private val collapsedHeight = DisplayUtils.dpToPx(52f)
    private val collapsedWidth = DisplayUtils.dpToPx(101f)

    /**
     * placeSticker moves a collapsed sticker right by this amount, and moves an expanded one left
     * by it, so collapse subtracts it first to end up at the intended x.
     */
    private val edgeInset = DisplayUtils.dpToPx(50f)
    private val expandedHeightLandscape = DisplayUtils.dpToPx(160f)
    /**
     * Because this is zero, the docking checks in collapse compare directly against the parent's
     * edges.
     */
    private val snapMargin = DisplayUtils.dpToPx(0f)

    /**
     * Stays empty until bindData is called; a click before that requests the list with an empty
     * id.
     */
    private var liveId = ""

    private var listView: ProgramPerformListView? = null

    /**
     * While this is true, placeSticker always reports a collapsed-size rectangle at the given
     * position. dockToEdge sets it to false only after its own placeSticker call.
     */
    private var initialLayout = true

    override fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.aiy, this)
        closeIcon = this.findViewById(R.id.bi3)
        openIcon = this.findViewById(R.id.bhw)
        countView = this.findViewById(R.id.ecs)
        countView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        container = findViewById(R.id.dal)

        adapter = ProgramAdapter()
        val rv = findViewById<RecyclerView>(com.qihoo.qchatkit.R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter

        // The dialog is created on the first click and reused afterwards. A request goes out on
        // every click and show is called straight away, so the dialog opens before the response
        // fills it in. On failure, the message in p2 is shown as a toast.
        findViewById<TextView>(R.id.efe).setOnClickListener {
            if (listView == null) {
                listView = ProgramPerformListView(getContext());
            }
            ProgramManager.getInstance().requestProgramList(liveId, object : ModelRequestListener<ProgramData?> {
                override fun onFailure(p0: HttpError?, p1: Int, p2: String?, p3: ProgramData?) {
                    ToastUtils.showToast(AppEnvLite.getContext(), p2);
                }

                override fun onResponse(p0: ProgramData?) {
                    // A null response is ignored, so the dialog keeps whatever list it had before.
                    p0?.apply {
                        listView?.setPrograms(this.list)
                    }
                }

                override fun onAsyncResponse(p0: ProgramData?) {
                }

            })
            listView?.show()
        }
        closeIcon?.setOnClickListener {
            collapse()
        }

        openIcon?.setOnClickListener {
            expand()
        }
    }

    /**
     * Returns early if already expanded. The height is 160dp in landscape and 280dp in portrait,
     * and the width is always 201dp.
     */
    fun expand() {
        if (closeIcon?.visibility == View.VISIBLE) {
            return;
        }
        container?.setBackgroundResource(R.drawable.bf7)
        placeSticker(
            this.x,
            this.y,
            expandedWidth,
            if (DisplayUtils.isLandscape()) {
                expandedHeightLandscape
            } else {
                expandedHeightPortrait
            },
            true
        )
        closeIcon?.visibility = View.VISIBLE
        openIcon?.visibility = View.GONE
    }

    fun collapse() {
        if (closeIcon?.visibility != View.VISIBLE) {
            return;
        }
        // Docking is checked only when the parent is a FrameLayout; otherwise the sticker
        // collapses where it is.
        var leftDocking = false
        var x = this.x
        var rightDocking = false
        val parentViewGroup = this.parent
        if (parentViewGroup is FrameLayout) {
            val parentWidth = parentViewGroup.width
            // For example, at density 3 with a parent 1080px wide, collapsedWidth is 303, so a
            // right-docked x becomes 777. Subtracting edgeInset (150) gives 627, and
            // placeSticker's later +150 brings it back to 777.
            if (this.x + this.width + snapMargin >= parentWidth) {
                rightDocking = true
                x = (parentWidth - collapsedWidth - snapMargin).toFloat()
            } else if (this.x <= snapMargin) {
                leftDocking = true
            }
        }

        container?.setBackgroundResource(R.drawable.chd)
        if (leftDocking) {
            placeSticker(this.x - edgeInset, this.y, collapsedWidth, collapsedHeight, false)
        } else if (rightDocking) {
            placeSticker(x - edgeInset, this.y, collapsedWidth, collapsedHeight, false)
        } else {
            placeSticker(this.x, this.y, collapsedWidth, collapsedHeight, false)
        }
        // Both icons end up gone, so isExpanded returns false afterwards.
        closeIcon?.visibility = View.GONE
        openIcon?.visibility = View.GONE
    }

    /**
     * Puts the collapsed sticker against the right screen edge, centred vertically. For a screen
     * 2000px tall with collapsedHeight 156, y is 1000 − 78 = 922. In landscape, the status bar
     * height is taken off the screen height before centring. Because initialLayout is still true
     * during this call, placeSticker uses x as given and moves y up by 50dp in landscape.
     */
    fun dockToEdge() {

        container?.setBackgroundResource(R.drawable.chd)
        if (DisplayUtils.isLandscape()) {
            placeSticker(
                (DisplayUtils.getScreenWidth() - collapsedWidth).toFloat(),
                ((DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(BaseApplication.getContext())) / 2 - collapsedHeight / 2).toFloat(),
                collapsedWidth,
                collapsedHeight,
                false
            )
        } else {
            placeSticker(
                (DisplayUtils.getScreenWidth() - collapsedWidth).toFloat(),
                (DisplayUtils.getScreenHeight() / 2 - collapsedHeight / 2).toFloat(),
                collapsedWidth,
                collapsedHeight,
                false
            )
        }
        closeIcon?.visibility = View.GONE
        openIcon?.visibility = View.GONE
        initialLayout = false
    }

    /**
     * The only expanded state is the close icon being visible; expand and collapse use the same
     * check.
     */
    fun isExpanded(): Boolean {
        return closeIcon?.visibility == View.VISIBLE
    }


    /**
     * Sets the container's layout params to the given size, then builds a rectangle in one of
     * three ways and passes it to updateItemData. The expanded branch clamps x. Below edgeInset,
     * it goes to 0. Where x + expandedWidth − edgeInset would pass the screen width, it goes to
     * screen width − expandedWidth. For example, at density 3, x = 777 gives 777 + 603 − 150 =
     * 1230 > 1080, so realX becomes 477. Otherwise the sticker simply moves left by edgeInset.
     */
    private fun placeSticker(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        isExpandable: Boolean
    ) {
        val data = StickerItemData(StickerItemData.StickerItemType.PROGRAM_LIST)
        container?.layoutParams?.also {
            it.height = height
            it.width = width
        }

        var realX = x
        var realY = y
        if (initialLayout) {
            data.originWidth = collapsedWidth
            data.originHeight = height
            // This 50dp upward shift applies only to the first layout, in landscape and while not
            // expanded.
            realY = if (DisplayUtils.isLandscape() && !isExpanded()) {
                y - DisplayUtils.dpToPx(50f)
            } else {
                y
            }
            data.rectF = RectF(
                realX, realY,
                realX + collapsedWidth, realY + collapsedHeight
            )
        } else {
            if (isExpandable) {
                data.originWidth = expandedWidth
                // For example, in portrait at density 3 this is 840 + 66 = 906, so the reported
                // box is taller than the container's 840.
                data.originHeight = height + verticalOffset
                if (x < edgeInset) {
                    realX = 0f
                } else if (x + expandedWidth - edgeInset > DisplayUtils.getScreenWidth()) {
                    realX = (DisplayUtils.getScreenWidth() - expandedWidth).toFloat()
                } else {
                    realX -= edgeInset
                }
                data.rectF = RectF(
                    realX,
                    realY,
                    realX + expandedWidth,
                    realY + data.originHeight
                )
            } else {
                data.originWidth = collapsedWidth
                data.originHeight = height
                // The collapsed rectangle always has the collapsed size, whatever height is passed
                // in; the height argument only sets originHeight and the container.
                realX += edgeInset
                data.rectF = RectF(
                    realX, realY,
                    realX + collapsedWidth, realY + collapsedHeight
                )
            }
        }
        updateItemData(data)
    }

    /**
     * A null data clears the count text and empties the list.
     */
    fun bindData(data: ProgramSyncData?, liveId: String) {
        this.liveId = liveId
        countView?.text = data?.startAmount?.toString() ?: ""
        adapter?.setData(data?.list)
    }

    class ProgramAdapter : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {

        private var items: List<ProgramItem>? = null

        fun setData(data: List<ProgramItem>?) {
            this.items = data
            notifyDataSetChanged()
        }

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
            val view = inflater.inflate(R.layout.a0o, parent, false);
            return ViewHolder(view)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var programNameView: TextView? = null
            private var remarksView: TextView? = null
            private var amountView: TextView? = null
            private var actionView: TextView? = null

            init {
                programNameView = itemView.findViewById(com.bralefen.byteeffect.R.id.tv_title)
                remarksView = itemView.findViewById(R.id.ej9)
                amountView = itemView.findViewById(R.id.e_r)
                amountView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
                actionView = itemView.findViewById(R.id.e81)
            }

            fun getActionView(): TextView? {
                return actionView
            }

            fun setActionView(actionView: TextView?) {
                this.actionView = actionView
            }

            fun getAmountView(): TextView? {
                return amountView
            }

            fun setAmountView(amountView: TextView?) {
                this.amountView = amountView
            }

            fun getRemarksView(): TextView? {
                return remarksView
            }

            fun setRemarksView(remarksView: TextView?) {
                this.remarksView = remarksView
            }

            fun getProgramNameView(): TextView? {
                return programNameView
            }

            fun setProgramNameView(programNameView: TextView?) {
                this.programNameView = programNameView
            }

            fun bind(item: ProgramItem?) {
                if (item == null) {
                    return
                }
                getProgramNameView()?.text = item.programName
                // Null or empty remarks hide the remarks line; otherwise it is shown with a fixed
                // prefix in front.
                if (TextUtils.isEmpty(item?.programRemarks)) {
                    getRemarksView()?.visibility = View.GONE
                } else {
                    getRemarksView()?.visibility = View.VISIBLE
                    getRemarksView()?.text = "备注：${item.programRemarks}"
                }
                getAmountView()?.text = item?.amount.toString()
                // The listener is set again on every bind, so a recycled row posts the item it
                // currently shows.
                getActionView()?.setOnClickListener {
                    EventBusManager.getInstance().getEventBus().post(item);
                }
            }
        }
    }

    override fun onItemDataChanged(data: StickerItemData?) {
    }
}
