/*
 * Base for virtual views that turn a props object parsed from layout JSON into one Android view
 * and keep that view in step with room data. initView builds the view, registers it with the
 * layout manager by id, and applies layout params, background and round style before subclass
 * content and visibility. Later changes arrive in two ways. updateFromJson applies JSON patches.
 * Bound expressions are evaluated against the data center's exthub values, and data callbacks
 * re-evaluate them and set a dirty flag. applyDirtyExpressions then pushes the results into
 * applyProp. detach removes the view, the parent link and the observer link.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.proom.ProomDataObserver
import com.bralefen.proom.ProomExpression
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.Logger
import com.prinono.zego.MultiSyncPull

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class ProomBaseView<L : ProomDyBaseViewProps>(
    protected val layoutManager: ProomLayoutManager
) : ProomDataObserver {
    /**
     * Must be set before anything reads it. initView assigns it first, and isVisible,
     * updateClickListener and the apply methods throw while it is unset.
     */
    lateinit var layoutProps: L

    var view: View? = null
    var parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>? = null
    /**
     * Changed only by markInitialized and read only through isInitialized; nothing else in this
     * class sets it.
     */
    private var initialized = false

    /**
     * Keyed by property name, so a second expression for the same prop replaces the first.
     */
    private val expressions: MutableMap<String, ProomExpression> = HashMap()
    /**
     * Set when expressions have been re-evaluated but not yet applied. applyDirtyExpressions tests
     * and clears it in one getAndSet, so several callbacks before that call lead to a single apply
     * pass.
     */
    private val dirty = AtomicBoolean(false)
    /**
     * Generated once per instance, so recalcLayout reassigns the same id rather than a new one.
     */
    private val viewId: Int = ViewCompat.generateViewId()

    /**
     * Reads the props, not the view, so it reports the last stored visibility even when the view
     * is null.
     */
    val isVisible: Boolean
        get() {
            return layoutProps.getVisibility()==View.VISIBLE
        }

    abstract fun createView(context: Context): View?
    open fun initContent(context: Context, layoutProps: L, group: ProomViewGroup<*>?) {
        bindProps(context, layoutProps, group)
    }

    open fun bindProps(context: Context, props: L, parentGroup: ProomViewGroup<*>?) {}

    fun initView(
        context: Context,
        layoutProps: L,
        parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>?
    ) {
        // Stored first because updateClickListener, two lines down, reads layoutProps.
        this.layoutProps = layoutProps
        this.view = createView(context)
        // Runs after createView so the listener lands on the new view; with a null view it only
        // logs.
        updateClickListener()
        this.parentGroup = parentGroup
        // Registered under the props id before any styling or content is applied.
        layoutManager.registerChildView(layoutProps.getId(), this)
        applyProps(context, layoutProps, parentGroup)
        initContent(context, layoutProps, parentGroup)
        // Set last, after initContent, so the props' visibility wins over anything content setup
        // did.
        view?.visibility = layoutProps.getVisibility()
    }

    protected fun isInitialized(): Boolean = initialized

    open fun markInitialized() {
        initialized = true
    }

    open fun getViewOrNull(): View? = view

    @Throws(JSONException::class)
    fun buildLayoutJson(jsonArray: JSONArray): JSONObject {
        return layoutProps.buildLayoutJson(jsonArray)
    }

    /**
     * 根据节点json更新视图属性
     */
    open fun updateFromJson(
        root: ProomRootView,
        pObj: JSONObject
    ) {
        // A new layout replaces the old one whole and is applied at once, against the parent
        // stored in initView.
        pObj.optJSONObject("layout")?.let {
            layoutProps.setLayout(ProomDyLayoutBean(it))
            applyLayout(layoutProps.getLayout()!!, parentGroup)
        }

        // Round and bgColor are each taken only when their JSON passes isValid. If either changed,
        // the background is rebuilt once from the props, so a new round keeps the stored bgColor
        // and the other way round.
        var needUpdateBg = false
        val roundJson = pObj.optJSONObject("round")
        if (ProomDyRoundBean.isValid(roundJson)) {
            layoutProps.setRound(ProomDyRoundBean(roundJson))
            needUpdateBg = true
        }

        val bgColorJson = pObj.optJSONObject("bgColor")
        if (ProomDyColorBean.isValid(bgColorJson)) {
            layoutProps.setBgColor(ProomDyColorBean(bgColorJson))
            needUpdateBg = true
        }
        if (needUpdateBg) {
            applyBackground(layoutProps)
        }

        // An absent or empty "visible" leaves visibility alone. Any other text is parsed with true
        // passed as the default, and a false result hides the view with GONE rather than
        // INVISIBLE.
        pObj.optString("visible", "").takeIf { it.isNotEmpty() }?.let {
            setVisibilityState(if (ProomLayoutUtils.parseBooleanOrDefault(it, true)) View.VISIBLE else View.GONE)
            onVisibilityChanged()
        }

        // Click dispatch changes only when the key is present; a value that is not a boolean reads
        // as false.
        if (pObj.has("isDispatchOnClickEvent")) {
            layoutProps.setDispatchOnClickEvent(pObj.optBoolean("isDispatchOnClickEvent", false))
            updateClickListener()
        }
    }

    /**
     * Props are updated before the view, so the stored state changes even if setting the view's
     * visibility throws; that exception is printed and swallowed.
     */
    open fun setVisibilityState(visibility: Int) {
        layoutProps.setVisibility(visibility)
        try {
            view?.visibility = visibility
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * With dispatch on, a click tells the layout manager that this props id changed state. With it
     * off, the listener is removed.
     */
    open fun updateClickListener() {
        Logger.log("updateAction_click",layoutProps?.getId(),layoutProps?.getType(),layoutProps?.isDispatchOnClickEvent())
        if (layoutProps.isDispatchOnClickEvent()) {
            view?.setOnClickListener {
                Logger.log("updateAction_click_result",it,layoutProps?.getId())
                layoutManager.notifyStateChanged(layoutProps.getId())
            }
        } else {
            view?.setOnClickListener(null)
            // Needed after the null listener, because View.setOnClickListener makes the view
            // clickable even when passed null.
            view?.setClickable(false)
        }
    }

    /**
     * 绑定表达式变化
     */
    fun bindExpressions(expInfo: JSONObject?) {
        // Each non-empty expression is parsed, stored, evaluated at once against the current
        // exthub values, then applied in a posted runnable. Empty strings are skipped, and unlike
        // addExpressions the existing map is never cleared.
        expInfo?.let { expJson ->
            val keys = expJson.keys()
            // The room's keys (p_user, p_layout...) are pulled for the party room, whose id the
            // room's sync answers are matched against. Falls back to an empty uid when unset.
            val viewUID: String = layoutManager.getDataCenter().proomId ?: ""
            val values = layoutManager.getDataCenter().getExthub()
            while (keys.hasNext()) {
                val propName = keys.next()
                val exp = expJson.optString(propName)
                if (exp.isNotEmpty()) {
                    val proomExpression = ProomExpression(propName,exp)

                    proomExpression.collectKeys()
                    this.expressions[propName] = proomExpression

                    proomExpression.evaluate(values)

                    // Every key the expression reads is mapped to the same room id, so the sync
                    // pull follows each of those keys for this room.
                    val syncTagValue = HashMap<String, String>()
                    proomExpression.getKeys().forEach {
                        syncTagValue[it] = viewUID
                    }

                    // One runnable is posted per expression. It applies the result computed above,
                    // not a fresh one; data changes in between come through onDataChanged instead.
                    ThreadUtils.post(Runnable {
                        MultiSyncPull.getInstance().updateKeys(syncTagValue)
                        applyProp(proomExpression.getProp(), proomExpression.getResult())
                    })
                }
            }
        }

        // Subscribes only when at least one expression is held, including any kept from earlier
        // calls.
        if (expressions.isNotEmpty()) {
            layoutManager.getDataCenter().addObserver(this)
        }
    }

    /**
     * Applies every held expression with its last evaluated result, not only those whose data
     * changed.
     */
    open fun applyDirtyExpressions() {
        if (dirty.getAndSet(false)){
            // The values are copied first, so map changes made while props are applied do not
            // disturb the loop.
            val list: MutableList<ProomExpression> = ArrayList<ProomExpression>(expressions.values)

            for (expression in list) {
                applyProp(expression.getProp(), expression.getResult())
            }
        }
    }

    /**
     * Replaces the expression set and returns true if at least one non-empty expression was
     * stored. A null or key-less JSON keeps the old set and returns false. JSON whose expressions
     * are all empty clears the set and also returns false.
     */
    fun addExpressions(expJson: JSONObject?): Boolean {
        var hasExpressions = false
        expJson?.let {
            val keys = it.keys()
            if (keys.hasNext()) {
                expressions.clear()
            }
            while (keys.hasNext()) {
                val propName = keys.next()
                val exp = it.optString(propName)
                if (exp.isNotEmpty()) {
                    expressions[propName] = ProomExpression(propName,exp).also {
                        it.collectKeys()
                    }
                    hasExpressions = true
                }
            }
        }

        // Unlike bindExpressions, observes the data center even when nothing was added.
        layoutManager.getDataCenter().addObserver(this)
        // Evaluation happens on the calling thread; only applying is posted, and the dirty flag
        // set here is what lets that posted pass run.
        if (hasExpressions) {
            val values = layoutManager.getDataCenter().getExthub()
            for (expression in expressions.values) {
                expression.evaluate(values)
                dirty.set(true)
            }
            ThreadUtils.post(Runnable {
                applyDirtyExpressions()
            })
        }
        return hasExpressions
    }

    /**
     * The base class handles only "visible": null or empty values are ignored, and other prop
     * names do nothing here. The value goes through parseBoolean with no default, unlike
     * updateFromJson.
     */
    open fun applyProp(propName: String, newValue: String?) {
        if (TextUtils.equals(propName, "visible") && !newValue.isNullOrEmpty()) {
            val visibility = if (ProomLayoutUtils.parseBoolean(newValue)) View.VISIBLE else View.GONE
            layoutProps.setVisibility(visibility)
            view?.visibility = layoutProps.getVisibility()
            onVisibilityChanged()
        }
    }

    /**
     * Any data change re-evaluates all expressions and only marks them dirty. Nothing reaches the
     * view until applyDirtyExpressions runs.
     */
    override fun onDataChanged() {
        if (expressions.isEmpty()) {
            return
        }
        val values = layoutManager.getDataCenter().getExthub()
        for (expression in expressions.values) {
            expression.evaluate(values)
        }
        dirty.set(true)
    }

    /**
     * Only expressions that read the changed key are re-evaluated, and the flag is set only if one
     * matched. For example, with one expression on key a and one on key b, a change to b leaves
     * a's result as it was.
     */
    override fun onDataKeyChanged(key: String) {
        if (expressions.isEmpty()) {
            return
        }
        val values = layoutManager.getDataCenter().getExthub()
        for (expressioN in expressions.values) {
            if (expressioN.containsKey(key)) {
                expressioN.evaluate(values)
                dirty.set(true)
            }
        }
    }

    open fun onVisibilityChanged() {}

    /**
     * Shared by initView and recalcLayout: it sets the id, then the layout if the props have one,
     * then background and round style.
     */
    private fun applyProps(
        context: Context,
        layoutProps: L,
        group: ProomViewGroup<*>?
    ) {
        view?.id = viewId


        layoutProps.getLayout()?.let { layoutBean ->
            applyLayout(layoutBean, group)
        }
        applyBackground(layoutProps)
        applyRoundStyle(layoutProps)
    }

    /** Views that draw their own content round it here from the props' round style. */
    protected open fun applyRoundStyle(props: L) {}

    /**
     * Uses one source, in this order: gradient, then bgColor, then round alone. With none of them,
     * the current background is left as it is. A round style shapes the gradient, or becomes a
     * drawable filled with the bgColor. If a toDrawable call gives null, the method returns
     * without touching the view.
     */
    protected open fun applyBackground(layoutProps: L) {
        if (layoutProps.getGradient() != null) {
            var gradientDrawable = layoutProps.getGradient()?.toDrawable() ?: return;
            layoutProps.getRound()?.setRound(gradientDrawable);
            view?.setBackgroundDrawable(gradientDrawable);
        } else if (layoutProps.getBgColor() != null) {
            if (layoutProps.getRound() != null) {
                var gradientDrawable = layoutProps.getRound()?.toDrawable() ?: return;
                gradientDrawable.setColor(layoutProps.getBgColor()!!.getColor())
                view?.setBackgroundDrawable(gradientDrawable)
            } else {
                view?.setBackgroundColor(layoutProps.getBgColor()!!.getColor())
            }
        } else if (layoutProps.getRound() != null) {
            var gradientDrawable = layoutProps.getRound()?.toDrawable() ?: return
            view?.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * The params are always FrameLayout params; an exception from setting them is printed and
     * swallowed.
     */
    protected open fun applyLayout(
        layoutBean: ProomDyLayoutBean,
        group: ProomViewGroup<*>?
    ) {
        val lp = buildLayoutParams(layoutBean, group)
        try {
            view?.layoutParams = lp
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Auto means WRAP_CONTENT, and heightFill is checked after heightAuto, so MATCH_PARENT wins
     * when both are set. An unset or 0 size becomes MATCH_PARENT when both opposite edges are set.
     * An unset size with a missing edge becomes WRAP_CONTENT. Example: no width, left 10 and right
     * 20 give a MATCH_PARENT width, then the edge branch merges RIGHT and LEFT with margins 20 and
     * 10.
     */
    private fun buildLayoutParams(
        layoutBean: ProomDyLayoutBean,
        group: ProomViewGroup<*>?
    ): FrameLayout.LayoutParams {
        var wSpec = layoutBean.getWidth()
        var hSpec = layoutBean.getHeight()
        if (layoutBean.getWidthAuto()) wSpec = FrameLayout.LayoutParams.WRAP_CONTENT
        if (layoutBean.getHeightAuto()) hSpec = FrameLayout.LayoutParams.WRAP_CONTENT
        if (layoutBean.getHeightFill()) hSpec = FrameLayout.LayoutParams.MATCH_PARENT

        // Int.MIN_VALUE 表示未设置
        if (wSpec == Int.MIN_VALUE) {
            wSpec = if (layoutBean.getLeft() > Int.MIN_VALUE
                && layoutBean.getRight() > Int.MIN_VALUE
            ) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
        }
        if (hSpec == Int.MIN_VALUE) {
            hSpec = if (layoutBean.getTop() > Int.MIN_VALUE
                && layoutBean.getBottom() > Int.MIN_VALUE
            ) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
        }
        if (wSpec == 0 && layoutBean.getLeft() > Int.MIN_VALUE && layoutBean.getRight() > Int.MIN_VALUE
        ) {
            wSpec = FrameLayout.LayoutParams.MATCH_PARENT
        }
        if (hSpec == 0 && layoutBean.getTop() > Int.MIN_VALUE && layoutBean.getBottom() > Int.MIN_VALUE
        ) {
            hSpec = FrameLayout.LayoutParams.MATCH_PARENT
        }

        // Horizontal centering takes priority, and left and right margins are ignored here. Top
        // and bottom margins apply only when the view is not also centered vertically; if both are
        // set, both gravities are merged.
        if (layoutBean.getCenterLand()){
            var lp = FrameLayout.LayoutParams(wSpec, hSpec)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            if (layoutBean.getCenterPort()) {
                lp.gravity =
                    DyUtils.mergeFlags(lp.gravity, Gravity.CENTER_VERTICAL)
            } else  {
                if (layoutBean.getBottom() > Int.MIN_VALUE) {
                    lp.gravity =
                        DyUtils.mergeFlags(lp.gravity, Gravity.BOTTOM)
                    lp.bottomMargin = layoutBean.getBottom()
                }
                if (layoutBean.getTop() > Int.MIN_VALUE) {
                    lp.gravity =
                        DyUtils.mergeFlags(lp.gravity, Gravity.TOP)
                    lp.topMargin = layoutBean.getTop()
                }
            }
            return lp
        }else if (layoutBean.getCenterPort()) {
            // Reached only when the view is not centered horizontally; top and bottom margins are
            // ignored on this path.
            var lp = FrameLayout.LayoutParams(wSpec, hSpec)
            lp.gravity = Gravity.CENTER_VERTICAL
            if (layoutBean.getCenterLand()) {
                lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.CENTER_HORIZONTAL)
            } else {
                if (layoutBean.getRight() > Int.MIN_VALUE) {
                    lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.RIGHT)
                    lp.rightMargin = layoutBean.getRight()
                }
                if (layoutBean.getLeft() > Int.MIN_VALUE) {
                    lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.LEFT)
                    lp.leftMargin = layoutBean.getLeft()
                }
            }
            return lp
        } else if (layoutBean.getRight() > Int.MIN_VALUE
            || layoutBean.getLeft() > Int.MIN_VALUE
            || layoutBean.getBottom() > Int.MIN_VALUE
            || layoutBean.getTop() > Int.MIN_VALUE
        ) {
            // Each edge that is set adds its gravity and margin; opposite edges are both merged
            // when both are set.
            var lp = FrameLayout.LayoutParams(wSpec, hSpec)
            if (layoutBean.getRight() > Int.MIN_VALUE) {
                lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.RIGHT)
                lp.rightMargin = layoutBean.getRight()
            }
            if (layoutBean.getLeft() > Int.MIN_VALUE) {
                lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.LEFT)
                lp.leftMargin = layoutBean.getLeft()
            }
            if (layoutBean.getBottom() > Int.MIN_VALUE) {
                lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.BOTTOM)
                lp.bottomMargin = layoutBean.getBottom()
            }
            if (layoutBean.getTop() > Int.MIN_VALUE) {
                lp.gravity = DyUtils.mergeFlags(lp.gravity, Gravity.TOP)
                lp.topMargin = layoutBean.getTop()
            }
            return lp
        } else {
            // No centering and no edges: default gravity and no margins.
            return FrameLayout.LayoutParams(wSpec, hSpec)
        }

    }

    /**
     * Recomputes the layout and round sizes, then reruns applyProps with the view's own context.
     * With no view nothing is reapplied, and initContent is never rerun.
     */
    open fun recalcLayout() {
        layoutProps?.getLayout()?.reCalcLayout()
        layoutProps?.getRound()?.reCalcSize()
        view?.let {
            applyProps(it.context, layoutProps, parentGroup)
        }
    }

    /**
     * Removes the Android view from its parent, then removes this node from its virtual parent
     * when that parent is a ProomViewGroup, and finally stops data callbacks.
     */
    fun detach() {
        var view = getViewOrNull()
        if (view != null && view?.parent != null) (view.parent as ViewGroup).removeView(view)
        if (parentGroup is ProomViewGroup<*>) {
            (parentGroup as ProomViewGroup<*>).removeChild(this)
        }
        layoutManager.getDataCenter().removeObserver(this)
    }
}
