/*
 * Shows the result of a match in a full-screen dialog. After init binds every view from layout
 * aqo, a caller passes a VirtualPKInfo.Result to showResult. showResult picks the background,
 * title colour and texts from result.status, hides each row whose value is empty, and fills two
 * lists. The vertical fail hint list and the horizontal shed list read the failHints and stones
 * fields through their adapters, and showResult sets each field before attaching its adapter.
 * Tapping a shed item fills and shows awardDetailView, and several touches hide it again. Tapping
 * a fail hint passes its action type to listener and closes the dialog.
 */
package com.bralefen.guard.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.guard.dialog.view.VirtualResultFailHintView
import com.bralefen.guard.dialog.view.VirtualResultShedView
import com.bralefen.guard.view.ArenaAwardDetailView
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.R

/**
 * Views are looked up once in init. showResult only changes their content, visibility and the
 * scroll view's layout params.
 */
class VirtualPKResultDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    /**
     * Gets the action type of a tapped fail hint. While it is null, a tap on a hint only dismisses
     * the dialog.
     */
    var listener: VirtualResultListener? = null

    /**
     * Read by shedAdapter on every count and bind. It is set only inside showResult, and only when
     * the result carries a non-empty stone list.
     */
    var stones: List<VirtualPKInfo.Stone>? = null
        private set
    /**
     * Read by failHintAdapter. It is set only inside showResult, and only when result.titleList is
     * non-null and non-empty.
     */
    var failHints: ArrayList<VirtualPKInfo.FailHint>? = null
        private set

    /**
     * The item count follows stones at the time RecyclerView asks, and it is 0 while stones is
     * null. viewType is ignored, so every row is a new VirtualResultShedView made with the
     * dialog's context.
     */
    private val shedAdapter = object : RecyclerView.Adapter<ShedHolder>() {
        override fun getItemCount(): Int {
            return stones?.size ?: 0
        }

        override fun onBindViewHolder(holder: ShedHolder, position: Int) {
            stones?.let {
                // A null entry makes the bind return early, without calling bindStone.
                holder.bindStone(it[position] ?: return)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShedHolder {
            val view = VirtualResultShedView(context)
            return ShedHolder(view)
        }
    }

    /**
     * Same pattern as shedAdapter, backed by failHints, with VirtualResultFailHintView rows.
     */
    private val failHintAdapter = object : RecyclerView.Adapter<FailHintHolder>() {
        override fun getItemCount(): Int {
            return failHints?.size ?: 0
        }

        override fun onBindViewHolder(holder: FailHintHolder, position: Int) {
            failHints?.let {
                holder.bindFailHint(it[position] ?: return)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FailHintHolder {
            val view = VirtualResultFailHintView(context)
            return FailHintHolder(view)
        }
    }

    /**
     * The non-null views below are all assigned in init. The locked and unlocked views are
     * nullable and are only used through safe calls.
     */
    private val overlayLayout: RelativeLayout
    private val scrollView: ScrollView

    private val titleText: TextView

    private val winTipText: TextView
    private val failHintList: RecyclerView
    private var lockedLayout: LinearLayout? = null
    private var unlockedLayout: LinearLayout? = null
    private var lockedText: TextView? = null
    private var unlockedText: TextView? = null
    private val failSplitView : View

    private val shedList: RecyclerView
    private val shedTipText: TextView

    private val fightExpLayout: LinearLayout
    private val fightExpText: TextView

    private val occupyExpLayout: LinearLayout
    private val occupyExpText: TextView
    private val occupyExpTip: TextView

    private val occupyTimeLayout: LinearLayout
    private val occupyTimeText: TextView
    private val occupyTimeTip: TextView

    private val fightLevelLayout: LinearLayout
    private val fightFromText: TextView
    private val fightToText: TextView

    /**
     * Shows the icon, name and message of a tapped stone. It is hidden again by a tap on the
     * overlay or on itself, by an ACTION_UP on the scroll view or either list, and at the start of
     * showResult.
     */
    var awardDetailView: ArenaAwardDetailView? = null
        private set

    init {
        window?.let {
            it.attributes.flags += WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.aqo)

        overlayLayout = findViewById(com.kailintv.xiaotuailiao.R.id.ez9) as RelativeLayout
        // A tap on the overlay background outside the detail view closes the detail view.
        overlayLayout.setOnClickListener {
            awardDetailView?.visibility = View.GONE
        }
        scrollView = findViewById(com.kailintv.xiaotuailiao.R.id.ez_) as ScrollView
        // The lambda returns false, so the scroll view still handles the event itself, and
        // onViewTouch only observes it.
        scrollView.setOnTouchListener { view, motionEvent -> onViewTouch(view, motionEvent); false }
        titleText = findViewById(com.kailintv.xiaotuailiao.R.id.ezd) as TextView
        winTipText = findViewById(com.kailintv.xiaotuailiao.R.id.ezf) as TextView
        failHintList = findViewById(com.kailintv.xiaotuailiao.R.id.eyu) as RecyclerView
        failHintList.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        failHintList.setOnTouchListener { view, motionEvent -> onViewTouch(view, motionEvent); false }

        lockedLayout = findViewById(com.kailintv.xiaotuailiao.R.id.bwg) as LinearLayout?
        unlockedLayout = findViewById(com.kailintv.xiaotuailiao.R.id.bwv) as LinearLayout?
        lockedText = findViewById(com.kailintv.xiaotuailiao.R.id.dv1) as TextView?
        unlockedText = findViewById(com.kailintv.xiaotuailiao.R.id.dw7) as TextView?
        failSplitView = findViewById(com.kailintv.xiaotuailiao.R.id.eyv)

        shedList = findViewById(com.kailintv.xiaotuailiao.R.id.eza) as RecyclerView
        shedList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shedList.setOnTouchListener { view, motionEvent -> onViewTouch(view, motionEvent); false }

        shedTipText = findViewById(com.kailintv.xiaotuailiao.R.id.ezc) as TextView

        fightExpLayout = findViewById(com.kailintv.xiaotuailiao.R.id.eys) as LinearLayout
        fightExpText = findViewById(com.kailintv.xiaotuailiao.R.id.eyr) as TextView
        // The same DinCondBlack typeface is applied to each number text: fight exp, occupy exp,
        // occupy time and the from/to level texts.
        fightExpText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        val fightExpTip = findViewById(com.kailintv.xiaotuailiao.R.id.eyt) as TextView

        occupyExpLayout = findViewById(com.kailintv.xiaotuailiao.R.id.ez3) as LinearLayout
        occupyExpText = findViewById(com.kailintv.xiaotuailiao.R.id.ez2) as TextView
        occupyExpText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        occupyExpTip = findViewById(com.kailintv.xiaotuailiao.R.id.ez4) as TextView

        occupyTimeLayout = findViewById(com.kailintv.xiaotuailiao.R.id.ez6) as LinearLayout
        occupyTimeText = findViewById(com.kailintv.xiaotuailiao.R.id.ez5) as TextView
        occupyTimeText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        occupyTimeTip = findViewById(com.kailintv.xiaotuailiao.R.id.ez7) as TextView

        fightLevelLayout = findViewById(com.kailintv.xiaotuailiao.R.id.eyx) as LinearLayout
        val fightLevel = findViewById(com.kailintv.xiaotuailiao.R.id.eyw) as LinearLayout
        val fightLevelTip = findViewById(com.kailintv.xiaotuailiao.R.id.eyy) as TextView
        fightFromText = findViewById(com.kailintv.xiaotuailiao.R.id.ez0) as TextView
        fightFromText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        fightToText = findViewById(com.kailintv.xiaotuailiao.R.id.ez1) as TextView
        fightToText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

        (findViewById(com.kailintv.xiaotuailiao.R.id.ez8) as TextView).setOnClickListener {
            dismiss()
        }

        awardDetailView = findViewById(com.kailintv.xiaotuailiao.R.id.ezb) as ArenaAwardDetailView
        // Tapping the detail view hides it. The click is consumed there, so it does not reach the
        // overlay listener.
        awardDetailView!!.setOnClickListener { awardDetailView!!.visibility = View.GONE }
    }

    /**
     * Hides awardDetailView only for ACTION_UP, and only when the view is a RecyclerView or
     * ScrollView. So lifting a finger after a tap or a drag on either list hides the popup, while
     * DOWN and MOVE events leave it alone.
     */
    fun onViewTouch(view: View, event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            if (view is RecyclerView || view is ScrollView) {
                if (awardDetailView != null) {
                    awardDetailView!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Can run on a dialog that is already shown. Each section decides its own visibility from this
     * result, except the two lists noted below.
     */
    fun showResult(result: VirtualPKInfo.Result) {
        // In landscape the scroll view gets a fixed 130dp height below eze, so long content
        // scrolls inside it. In portrait it wraps its content. New params replace the old ones on
        // every call.
        if (DisplayUtils.isLandscape()) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Resource.dpToPx(130))
            params.addRule(RelativeLayout.BELOW,com.kailintv.xiaotuailiao.R.id.eze)
            scrollView.layoutParams = params
        } else {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.BELOW,com.kailintv.xiaotuailiao.R.id.eze)
            scrollView.layoutParams = params
        }
        // Hides a detail view that may still be open from an earlier interaction.
        if (awardDetailView != null) {
            awardDetailView!!.visibility = View.GONE
        }
        // Only the data and adapter are updated here. Whether the list is visible is decided by
        // the status switch below.
        if (result.titleList != null && result.titleList.isNotEmpty()) {
            failHints = result.titleList
            failHintList.adapter = failHintAdapter
        }

        // The unlocked and locked rows are handled separately. Each is shown only when its text is
        // non-empty; TextUtils.isEmpty counts null as empty.
        if (!TextUtils.isEmpty(result.unLocked)) {
            unlockedLayout?.visibility = View.VISIBLE
            unlockedText?.text = result.unLocked
        } else {
            unlockedLayout?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(result.locked)) {
            lockedLayout?.visibility = View.VISIBLE
            lockedText?.text = result.locked
        } else {
            lockedLayout?.visibility = View.GONE
        }

        // Statuses 1, 2, 4, 5 and 7 use the d4be8d stroke and the yellow title, and they hide the
        // fail hint list and its split line. Statuses 3 and 6 use the 979caf stroke and the blue
        // title, and they show both. Statuses 5 to 7 set different tip labels from statuses 1 to
        // 4. Any other value changes none of these views, so they keep their earlier state.
        when (result.status) {
            1 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_d4be8d)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
                titleText.text = "恭喜您持续守护直播间"
                occupyExpTip.text = "守护经验"
                occupyTimeTip.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplitView.visibility = View.GONE
            }
            // Statuses 2 and 4 set identical views.
            2 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_d4be8d)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功守护直播间"
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
                titleText.text = "恭喜您击败对手"
                occupyExpTip.text = "守护经验"
                occupyTimeTip.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplitView.visibility = View.GONE
            }
            3 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_979caf)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_blue_9fadb9))
                titleText.text = "很遗憾 您本次挑战失败！"
                occupyExpTip.text = "守护经验"
                occupyTimeTip.text = "守护时长"
                failHintList.visibility = View.VISIBLE
                failSplitView.visibility = View.VISIBLE
            }
            4 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_d4be8d)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功守护直播间"
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
                titleText.text = "恭喜您击败对手"
                occupyExpTip.text = "守护经验"
                occupyTimeTip.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplitView.visibility = View.GONE
            }
            5 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_d4be8d)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功入侵直播间"
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
                titleText.text = "恭喜本次入侵战斗获胜"
                occupyExpTip.text = "入侵经验"
                occupyTimeTip.text = "入侵时长"
                failHintList.visibility = View.GONE
                failSplitView.visibility = View.GONE
            }
            6 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_979caf)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_blue_9fadb9))
                titleText.text = "很遗憾 本次入侵战斗失败"
                occupyExpTip.text = "入侵经验"
                occupyTimeTip.text = "入侵时长"
                failHintList.visibility = View.VISIBLE
                failSplitView.visibility = View.VISIBLE
            }
            7 -> {
                overlayLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round2_0c0e15_stroke_d4be8d)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功入侵直播间"
                titleText.setTextColor(context.resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
                titleText.text = "恭喜本次入侵战斗获胜"
                occupyExpTip.text = "入侵经验"
                occupyTimeTip.text = "入侵时长"
                failHintList.visibility = View.GONE
                failSplitView.visibility = View.GONE
            }
        }

        // Each metric row is shown only when its text is non-empty. For example, an empty
        // occupyExp hides occupyExpLayout, while the fight exp and occupy time rows are decided on
        // their own values.
        if (!TextUtils.isEmpty(result.fightExp)) {
            fightExpLayout.visibility = View.VISIBLE
            fightExpText.text = result.fightExp
        } else {
            fightExpLayout.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(result.occupyExp)) {
            occupyExpLayout.visibility = View.VISIBLE
            occupyExpText.text = result.occupyExp
        } else {
            occupyExpLayout.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(result.occupyTime)) {
            occupyTimeLayout.visibility = View.VISIBLE
            occupyTimeText.text = result.occupyTime
        } else {
            occupyTimeLayout.visibility = View.GONE
        }

        // The level row needs both from and to. If either is null or empty, the whole row is
        // hidden, and neither text is set.
        if (!TextUtils.isEmpty(result.from) && !TextUtils.isEmpty(result.to)) {
            fightLevelLayout.visibility = View.VISIBLE
            fightFromText.text = "${result.from}"
            fightToText.text = "${result.to}"
        } else {
            fightLevelLayout.visibility = View.GONE
        }

        // With stones, the tip and list are shown, and the adapter is attached after stones is
        // set, so its first count sees the new list. Without stones, both are hidden, and stones
        // keeps its earlier value.
        if (result.stoneList != null && result.stoneList.isNotEmpty()) {
            shedTipText.visibility = View.VISIBLE
            shedList.visibility = View.VISIBLE
            stones = result.stoneList
            shedList.adapter = shedAdapter
        } else {
            shedTipText.visibility = View.GONE
            shedList.visibility = View.GONE
        }

        // Posting the scroll runs it after the new content and layout params have been applied.
        // The view then starts at the top, even when an earlier result left it scrolled down.
        scrollView.post { scrollView.scrollTo(0, 0) }
    }

    /**
     * Each bind sets a new click listener, so the listener always uses the stone bound most
     * recently to this recycled holder.
     */
    inner class ShedHolder(private val shedView: VirtualResultShedView) : RecyclerView.ViewHolder(shedView) {
        fun bindStone(stone: VirtualPKInfo.Stone) {
            shedView.bindStone(stone)
            shedView.setOnClickListener {
                if (awardDetailView != null) {
                    // The detail info is filled before the view is made visible, so it never
                    // appears showing the previous stone.
                    awardDetailView!!.setAwardInfo(stone.icon,stone.name,stone.message)
                }
                if (awardDetailView != null) {
                    awardDetailView!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A tap passes actionType to listener only when it is neither null nor empty. The dialog is
     * dismissed either way, even when listener is null.
     */
    inner class FailHintHolder(private val failHintView: VirtualResultFailHintView) : RecyclerView.ViewHolder(failHintView) {
        fun bindFailHint(data: VirtualPKInfo.FailHint) {
            failHintView.bindFailHint(data)
            failHintView.setOnClickListener {
                var actionType = data.actionType
                if (!actionType.isNullOrEmpty()) {
                    listener?.onAction(actionType)
                }
                dismiss()
            }

        }
    }
}
