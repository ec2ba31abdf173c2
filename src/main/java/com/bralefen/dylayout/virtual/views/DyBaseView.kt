package com.bralefen.dylayout.virtual.views

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.DyDataObserver
import com.bralefen.dylayout.virtual.DyExpression
import com.bralefen.dylayout.virtual.beans.DyColorBean
import com.bralefen.dylayout.virtual.beans.DyGradientBean
import com.bralefen.dylayout.virtual.beans.DyLayoutBean
import com.bralefen.dylayout.virtual.beans.DyRoundBean
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * A virtual node of the room's dynamic layout, read from its JSON: "id", "name" (its kind), "prop"
 * (its props) and "exp", expressions that bind props to the data center's data (prop name to an
 * expression such as "sync:link_room(link_room_id).members[0].user.nickname").
 *
 * Every node reads "layout", "round", "bgColor", "gradient", "visible" and "clickable" from its
 * props; a kind reads its own in restoreProps (first read, no change flag), applyProps (an update,
 * raising the flags its render view reads) and applyStringProp (one prop set to a bound value).
 * The render view, made by createRenderView, applies the raised flags in updateVisibility.
 */
abstract class DyBaseView(val dyContext: DyContext, jsonObject: JSONObject) : DyDataObserver {

    var id: String = jsonObject.optString("id", "")
        private set
    val name: String = jsonObject.optString("name", "")

    /** The view this one sits in; null for the root and the background layer. */
    var parentView: DyView? = null
        private set

    /** The place among the parent's children given by an insert; -1 when not inserted. */
    var index = -1
        private set

    var layoutBean: DyLayoutBean? = null
        private set
    var round: DyRoundBean? = null
    var backgroundColor: DyColorBean? = null
    var gradient: DyGradientBean? = null
    var isClickEnabled = false
        private set

    var visibility = View.VISIBLE
        set(value) {
            if (field != value) {
                field = value
                visibilityChanged.set(true)
            }
        }

    val layoutChanged = AtomicBoolean(false)
    val backgroundChanged = AtomicBoolean(false)
    val visibilityChanged = AtomicBoolean(false)
    val clickableChanged = AtomicBoolean(false)
    val removed = AtomicBoolean(false)

    private val expressions = HashMap<String, DyExpression>()

    var attachedRender: IRenderView? = null
        private set

    open fun applyJson(jsonObj: JSONObject, view: DyView?) {
        parentView = view
        val propJson = jsonObj.optJSONObject("prop") ?: JSONObject()
        propJson.optJSONObject("layout")?.let { layoutBean = DyLayoutBean(it) }
        readBackground(propJson)
        readVisible(propJson.optString("visible", ""))
        isClickEnabled = propJson.optBoolean("clickable", false)
        visibilityChanged.set(false)
        restoreProps(propJson)
        if (!TextUtils.isEmpty(id)) {
            dyContext.putChildView(id, this)
        }
        bindExpressions(jsonObj.optJSONObject("exp"))
    }

    private fun readBackground(propJson: JSONObject): Boolean {
        var changed = false
        val roundJson = propJson.optJSONObject("round")
        if (DyRoundBean.isValid(roundJson)) {
            round = DyRoundBean(roundJson!!)
            changed = true
        }
        val colorJson = propJson.optJSONObject("bgColor")
        if (DyColorBean.isValidJson(colorJson)) {
            backgroundColor = DyColorBean(colorJson)
            changed = true
        }
        propJson.optJSONObject("gradient")?.let {
            val bean = DyGradientBean(it)
            if (bean.isValid) {
                gradient = bean
                changed = true
            }
        }
        return changed
    }

    /** An empty value leaves the visibility as it is; "0" and "false" hide the view. */
    private fun readVisible(value: String?) {
        if (!value.isNullOrEmpty()) {
            visibility = if (DyUtils.parseBoolean(value, true)) View.VISIBLE else View.GONE
        }
    }

    private fun bindExpressions(expJson: JSONObject?) {
        expJson ?: return
        val keys = expJson.keys()
        while (keys.hasNext()) {
            val prop = keys.next()
            val src = expJson.optString(prop)
            if (src.isNotEmpty()) {
                expressions[prop] = DyExpression(prop, src).parse()
            }
        }
        if (expressions.isNotEmpty()) {
            dyContext.dataCenter.addObserver(this)
        }
    }

    /** The sync keys its expressions read (with the id each is read under) and the api keys. */
    fun collectKeys(syncKeys: HashMap<String, String>, apiKeys: HashSet<String>) {
        expressions.values.forEach {
            syncKeys.putAll(it.bindings)
            apiKeys.addAll(it.syncProps)
        }
    }

    /** First read of the kind's own props; raises no change flag. */
    open fun restoreProps(propJson: JSONObject) {
    }

    /** An update of the props: each prop given replaces the current one and raises its flag. */
    open fun applyProps(propJson: JSONObject) {
        propJson.optJSONObject("layout")?.let {
            layoutBean = DyLayoutBean(it)
            layoutChanged.set(true)
        }
        if (readBackground(propJson)) {
            backgroundChanged.set(true)
        }
        readVisible(propJson.optString("visible", ""))
        if (propJson.has("clickable")) {
            isClickEnabled = propJson.optBoolean("clickable", false)
            clickableChanged.set(true)
        }
    }

    /** One prop set to the value of its expression. */
    @Throws(JSONException::class)
    open fun applyStringProp(key: String, value: String?) {
        if (key == "visible") {
            readVisible(value)
        }
    }

    /** Re-reads every expression from the data center's data and applies the values. */
    override fun onDataChanged() {
        if (expressions.isEmpty()) {
            return
        }
        val data = dyContext.dataCenter.getRootJson()
        for (expression in expressions.values) {
            expression.resolve(data)
            try {
                applyStringProp(expression.prop, expression.resolvedSrc)
            } catch (e: JSONException) {
                // a bound value that is not the JSON the prop wants leaves the prop as it was
            }
        }
    }

    override fun observesKey(key: String): Boolean {
        return expressions.values.any { it.hasBinding(key) }
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setViewVisibility(visibility: Int) {
        this.visibility = visibility
        val render = attachedRender ?: return
        render.getView()?.let { render.updateVisibility(it.context, false) }
    }

    /** The kind's render view, not yet prepared. */
    abstract fun createRenderView(): IRenderView?

    /** Makes and prepares the render view that shows this node; null when the kind shows nothing. */
    fun createRenderView(context: Context): IRenderView? {
        val render = createRenderView() ?: return null
        render.prepare(context)
        attachedRender = render
        return render
    }

    /** Brings the bound values and then the render view up to date; always forces a new layout. */
    fun updateRender(context: Context, always: Boolean) {
        onDataChanged()
        attachedRender?.updateVisibility(context, always)
    }

    /** Leaves the layout: no longer registered or bound, and the render view takes its view out. */
    open fun release() {
        removed.set(true)
        dyContext.removeChildView(id)
        dyContext.dataCenter.removeObserver(this)
        attachedRender?.getView()?.let { attachedRender?.updateVisibility(it.context, false) }
    }
}
