package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.dylayout.virtual.views.DyView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the room's dynamic layout: the whole tree from the layout JSON (parseRoot), and updates of
 * single nodes sent by the H5 layer (parseUpdate).
 */
class DyParser {

    /**
     * Builds the tree; then the values its expressions read are resolved from the data center, and
     * the sync keys they read are handed to the data center's sync task.
     */
    @Throws(JSONException::class)
    fun parseRoot(dyContext: DyContext, data: JSONObject): DyRootView {
        val rootView = DyRootView(dyContext, data)
        rootView.applyJson(data, null)
        val syncKeys = HashMap<String, String>()
        val apiKeys = HashSet<String>()
        collectKeys(rootView, syncKeys, apiKeys)
        rootView.onDataChanged()
        notifyChildren(rootView)
        if (syncKeys.isNotEmpty()) {
            dyContext.dataCenter.runSyncTask(syncKeys, apiKeys)
        }
        return rootView
    }

    private fun collectKeys(view: DyBaseView, syncKeys: HashMap<String, String>, apiKeys: HashSet<String>) {
        view.collectKeys(syncKeys, apiKeys)
        if (view is DyView) {
            view.children.forEach { collectKeys(it, syncKeys, apiKeys) }
        }
    }

    private fun notifyChildren(view: DyView) {
        view.children.forEach {
            it.onDataChanged()
            if (it is DyView) notifyChildren(it)
        }
    }

    /**
     * data: {"views":[{"id":..., "prop":{...}, "child":[...], "replaceChild":[...],
     * "insert":{"index":n, "view":{...}}, "remove":true}]}. Each entry changes the node of that
     * id: props updated, children added, replaced or inserted (into a container node), or the node
     * removed. The result lists the ids that were changed ("updated") and those not found
     * ("missing"); updateChildren holds the nodes to render again.
     */
    @Throws(JSONException::class)
    fun parseUpdate(dyContext: DyContext, data: JSONObject): ParseH5Result {
        val updated = JSONArray()
        val missing = JSONArray()
        val changed = ArrayList<DyBaseView>()
        val views = data.optJSONArray("views") ?: JSONArray()
        for (i in 0 until views.length()) {
            val entry = views.optJSONObject(i) ?: continue
            val id = entry.optString("id", "")
            val view = dyContext.getChildView(id)
            if (view == null) {
                missing.put(id)
                continue
            }
            if (entry.optBoolean("remove", false)) {
                view.release()
                view.parentView?.let {
                    it.removeChild(view)
                }
                changed.add(view)
                updated.put(id)
                continue
            }
            entry.optJSONObject("prop")?.let { view.applyProps(it) }
            if (view is DyView) {
                entry.optJSONArray("replaceChild")?.let { view.replaceChildren(it) }
                entry.optJSONArray("child")?.let { view.addChildren(it) }
                entry.optJSONObject("insert")?.let { insert ->
                    insert.optJSONObject("view")?.let { view.insertChild(insert.optInt("index", -1), it) }
                }
            }
            changed.add(view)
            updated.put(id)
        }
        val result = JSONObject()
        result.put("updated", updated)
        result.put("missing", missing)
        return ParseH5Result(result, changed)
    }
}
