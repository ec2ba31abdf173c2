/*
 * Custom ConstraintLayout that shows one user's virtual figure card: a background, the figure,
 * name, power and level, an experience bar, a striped attribute list and a skill entry. The init
 * block inflates the layout and looks up every child view once. bindTabItem then fills them from a
 * TabItem's occupyMessage and sets the `mine` flag, which decides whether the guide overlay, the
 * skill route and the edit button are offered. Call setSelf before bindTabItem, because binding
 * reads it to hide the divider, edit and rule views. Clicks are handled in onClick by view id and
 * passed on through VirtualGuardListener or the JumpUtils H5 helper.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.isVirtualGuardFixedHeight
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.guard.dialog.view.HallAttrView
import com.bralefen.guard.dialog.view.VirtualAttrItemDecoration
import com.bralefen.guard.dialog.view.VirtualGuideView
import com.bralefen.guard.model.H5RouteBean
import com.bralefen.h5.H5UrlConstants
import com.bralefen.resources.utils.Resource
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.virtualimage.view.VirtualImageView
import com.kailintv.xiaotuailiao.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * The layout has no XML constructor taking a style attribute, so the lint rule for view
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class VirtualHallView: ConstraintLayout, View.OnClickListener {

    /**
     * When true, bindTabItem hides the divider, edit and rule views whatever the ownership result.
     */
    private var self: Boolean = false

    /**
     * Holds the id passed to bindTabItem, but is replaced by the current user's id when the card
     * belongs to that user; onClick puts it in the skill route bean.
     */
    private var userId: String? = null
    /**
     * Set on each non-null bind from the occupant uid; a null item leaves the value from the
     * previous bind in place.
     */
    private var mine: Boolean = false

    private var listener: VirtualGuardListener? = null

    private var tags: List<String>? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attributes: AttributeSet): super(context, attributes)

    private val backgroundView: ImageView
    private val showView: VirtualImageView
    private val attrList: RecyclerView
    private val guideView: VirtualGuideView

    private val nameView: TextView
    private val powerView: TextView
    private val levelView: TextView

    private val editView: TextView
    private val ruleView: TextView

    private val expView: HaemalView
    private val expText: TextView

    private val divider: ImageView
    private val skillLayout: LinearLayout
    private val skillIcon: ImageView
    private  val skillName: TextView

    init {
        inflate()

        // 背景
        backgroundView = findViewById(R.id.ewg)
        // 形象
        showView = findViewById(R.id.ezo)
        // 属性列表
        attrList = findViewById<RecyclerView>(R.id.ewf).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(VirtualAttrItemDecoration(DisplayUtils.dpToPx(2f)))
            // Returning false lets the RecyclerView keep handling scrolls; each finger lift also
            // asks for the guide, which showGuide shows only on the user's own card.
            setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    showGuide()
                }
                false
            }
        }
        // 引导页
        guideView = findViewById(R.id.ewl)
        // 点击触发引导页
        findViewById<ConstraintLayout>(R.id.ewr).apply {
            // Tapping this container shows the guide through the same onClick path.
            setOnClickListener(this@VirtualHallView)
        }

        // 用户名
        nameView = findViewById(R.id.ewn)
        // 战斗力
        powerView = findViewById<TextView>(R.id.ewp).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }
        // 等级
        levelView = findViewById<TextView>(R.id.ewm).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }

        // 换装
        editView = findViewById<TextView>(R.id.ewi).apply {
            setOnClickListener(this@VirtualHallView)
        }
        // 规则
        ruleView = findViewById<TextView>(R.id.ew0).apply {
            setOnClickListener(this@VirtualHallView)
        }

        // 经验条
        expView = findViewById<HaemalView>(R.id.ewj).apply {
            setBarDrawable(R.drawable.o9)
        }
        // 经验值
        expText = findViewById<TextView>(R.id.ewk).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }

        divider = findViewById(R.id.ewh)
        // 技能
        skillLayout = findViewById<LinearLayout>(R.id.ewt).apply {
            setOnClickListener(this@VirtualHallView)
        }
        skillIcon = findViewById(R.id.ews)
        skillName = findViewById(R.id.ewu)
    }

    private fun inflate() {
        // Attaching to this (third argument true) is what lets the findViewById calls in init find
        // the children, so this must run before them.
        LayoutInflater.from(context).inflate(R.layout.aq8, this, true)
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        findViewById<ConstraintLayout>(R.id.ewo).let {
            // With the fixed-height mode on, the inner container gets a 495dp height through
            // FrameLayout params in place of its layout's own height.
            if (isVirtualGuardFixedHeight()) {
                // 固定容器高度
                it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(495f))
            }
        }
    }

    fun isSelf() = self

    fun setSelf(self: Boolean) {
        this.self = self
    }

    @SuppressLint("SetTextI18n")
    fun bindTabItem(hideEdit: Boolean, item: TabItem?, userId: String?, tags: List<String>?) {
        this.userId = userId
        this.tags = tags
        item?.let {
            // 判断是否自己
            val equals = TextUtils.equals(it?.occupyMessage?.uid, UserUtilsLite.getUserId())
            if (equals) {
                mine = true
                this.userId = UserUtilsLite.getUserId()
            } else if (TextUtils.equals(it?.occupyMessage?.uid, UserUtilsLite.getAlternateUserId())) {
                mine = true
                this.userId = UserUtilsLite.getUserId()
            } else {
                mine = false
            }
            // 背景图
            it.background?.apply {
                // Only the two top corners are rounded by 10dp; the bottom two stay square.
                GlideImageLoader.getInstance().loadWithFloatCornersSize(
                    this,
                    backgroundView,
                    Resource.dpToPx(10f),
                    Resource.dpToPx(10f),
                    0f,
                    0f,
                    -1,
                    -1,
                )
            }
            // 属性列表，要根据位置隔行变色
            it.occupyMessage?.apply {
                // The adapter is set again on each bind, and setAttrs refreshes the whole list.
                attrList.adapter = attrAdapter
                attrAdapter.setAttrs(attributeList)
                // 昵称
                nameView.text = nickname ?: ""
                // 战斗力
                powerView.text = "战斗力：" + power
                // 等级
                levelView.text = "lv." + levelStr
                // 形象
                showView.bind(property, userId, imageId, gender, false, tags)
                // Example: 37 of 150 gives 0.24666…, formatted as "0.25" and drawn as 25 of 100.
                // The forced '.' separator keeps toFloat parsing in locales that use a comma. With
                // nextLevelExp at zero or below the bar keeps its earlier progress.
                if (nextLevelExp > 0) {
                    val df = DecimalFormat("0.##")
                    val symbols = DecimalFormatSymbols()
                    symbols.decimalSeparator = '.'
                    df.decimalFormatSymbols = symbols
                    val format = df.format(currentExp.toDouble() / nextLevelExp.toDouble())
                    expView.setProgress((format.toFloat() * 100).toInt(), 100)
                }
                // The text is updated even when the bar is not, so a zero target still shows the
                // dashed placeholder.
                updateExp(currentExp, nextLevelExp)
                // 技能图标
                if (!skillIcon.isNullOrEmpty()) {
                    GlideImageLoader.getInstance().loadWithPlaceholderError(skillIcon, this@VirtualHallView.skillIcon, R.drawable.cjj, R.drawable.cjj)
                }
                this@VirtualHallView.skillName.text = skillName
            }
            // For a self card all three controls are hidden; otherwise the rule link shows, and
            // edit shows only for the owner when the caller did not ask to hide it.
            if (isSelf()) {
                divider.visibility = View.GONE
                editView.visibility = View.GONE
                ruleView.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
                ruleView.visibility = View.VISIBLE
                editView.visibility = if (!hideEdit && mine) View.VISIBLE else View.GONE
            }
        }
    }

    private var routeListener: H5RouteListener? = null

    /**
     * The guide view gets the same listener, so routes it starts go to the caller.
     */
    fun setRouteListener(listener: H5RouteListener?) {
        this.routeListener = listener
        guideView.setListener(routeListener)
    }

    /**
     * Picks one of three texts: a zero target gives "---/---", equal values give "current/max",
     * otherwise "current/target". Each of the two parts is followed by its own color call, light
     * for the first and gray for the second. The current value is formatted with 1 as the third
     * argument and the target with 0.
     */
    private fun updateExp(currentExp: Long, nextLevelExp: Long) {
        if (nextLevelExp == 0L) {
            val builder = SpannableStringUtils.getBuilder("---")
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
            builder.append("/---")
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
            val spannable = builder.create()
            expText.setText(spannable)
        } else if (currentExp == nextLevelExp) {
            val builder = SpannableStringUtils.getBuilder(NumberUtils.formatWithUnit(currentExp, 3, 1, "万", "亿", "兆"))
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
            builder.append("/" + "max")
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
            val spannable = builder.create()
            expText.setText(spannable)
        } else {
            val builder = SpannableStringUtils.getBuilder(NumberUtils.formatWithUnit(currentExp, 3, 1, "万", "亿", "兆"))
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
            builder.append("/" + NumberUtils.formatWithUnit(nextLevelExp, 3, 0, "万", "亿", "兆"))
            builder.setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
            val spannable = builder.create()
            expText.setText(spannable)
        }
    }

    /**
     * Read by callers that need to forward events from this card.
     */
    fun getListener(): VirtualGuardListener? = listener

    fun setListener(listener: VirtualGuardListener?) {
        this.listener = listener
    }

    /**
     * Only makes the guide visible; nothing in this class hides it again.
     */
    fun showGuide() {
        if (mine){
            guideView.visibility = View.VISIBLE
        }
    }

    /**
     * Declared after init, so it is ready only once construction has finished; bindTabItem is its
     * only user here.
     */
    private val attrAdapter = @SuppressLint("NotifyDataSetChanged")
    object: RecyclerView.Adapter<AttrHolder>() {

        private var attrs: List<PKAttr>? = null

        // A null list yields zero rows instead of an error.
        override fun getItemCount() = attrs?.size?:0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttrHolder(HallAttrView(context))

        override fun onBindViewHolder(holder: AttrHolder, position: Int) {
            // Passes the position so the holder can stripe rows by index.
            holder.bindAttr(attrs?.get(position), position)
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setAttrs(attrs: List<PKAttr>?) {
            this.attrs = attrs
            notifyDataSetChanged()
        }
    }

    class AttrHolder(private val view: HallAttrView) : RecyclerView.ViewHolder(view) {
        fun getView() = view

        fun bindAttr(attr: PKAttr?, position: Int) {
            // A null attribute skips the content binding, but the striping below still runs.
            attr?.apply {
                this@AttrHolder.getView()
                    .bindAttr(desc, icon, base ?: "--", addition)
            }
            // Odd rows get the translucent background, for example positions 1 and 3. Even rows
            // clear it explicitly because recycled holders may still carry the stripe.
            if (position % 2 != 0) {
                view.setBackgroundResource(com.qihoo.qchat.R.color.color_ffffff_alpha07)
            } else {
                view.background = null
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ewr -> {
                showGuide()
            }

            // Opens the dress-up screen, then tells the listener to refresh right away; this does
            // not wait for the screen to close.
            R.id.ewi -> {
                VirtualEditActivity.start(context)
                listener?.onRefresh()
            }

            R.id.ewt -> {
                // 跳技能页
                if (mine){
                    val bean = H5RouteBean()
                    bean.actionType = "skill"
                    bean.userId = userId
                    bean.subTabType = "skill"
                    listener?.onRouteH5(bean)
                }
            }
            // 规则说明
            R.id.ew0 -> {
                // Both branches open the rule page as a dialog at 0.75 of the height; only
                // landscape also marks it as landscape.
                if (DisplayUtils.isLandscape()) {
                    JumpUtils.SubscriptH5Inner.create(H5UrlConstants.VIRTUAL_HALL_RULE).let {
                        it.setShowInDialog(true)
                        it.setHeightRatio(0.75f)
                        it.setLandscape(true)
                        it.start()
                    }
                } else{
                    JumpUtils.SubscriptH5Inner.create(H5UrlConstants.VIRTUAL_HALL_RULE).let {
                        it.setShowInDialog(true)
                        it.setHeightRatio(0.75f)
                        it.start()
                    }
                }
            }
        }
    }

    /**
     * Resets the figure view, for example before the card is reused for another user.
     */
    fun clearShow() {
        showView.reset()
    }
}
