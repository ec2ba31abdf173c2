/*
 * A container node of the virtual layout tree. Parsing its JSON builds child nodes chosen by
 * "name" and recurses, since each new child gets applyJson with this view as parent. Children
 * added later through addChildren or insertChild go into both children and the addedChildren
 * queue, while the initial parse fills only children. replaceChildren and release unregister all
 * descendants from DyContext and its data center before the tree is rebuilt or dropped.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

open class DyView constructor(
    dyContext: DyContext,
    jsonObject: JSONObject,
) : DyBaseView(dyContext, jsonObject) {

    val children = mutableListOf<DyBaseView>()
    /**
     * Thread-safe queue of children added after the initial parse. Nothing in this class takes
     * from it.
     */
    val addedChildren = ConcurrentLinkedQueue<DyBaseView>()

    var isBackground = false
        private set

    var isVideo = false
        private set

    /**
     * Set to true by replaceChildren. Nothing in this class resets it.
     */
    val reloading = AtomicBoolean(false)

    override fun applyJson(jsonObj: JSONObject, view: DyView?) {
        super.applyJson(jsonObj, view)
        parseChildren(jsonObj)
    }

    private fun removeRecursively(view: DyView) {
        // Depth-first: unregisters every descendant by id and as a data observer, but not the view
        // passed in. Descendants' own children lists are left as they are.
        view.children.forEach {
            dyContext.removeChildView(it.id)
            dyContext.dataCenter.removeObserver(it)
            if (it is DyView) {
                removeRecursively(it)
            }
        }
    }


    /**
     * 增加子view，跳过id为空或已存在的
     */
    fun addChildren(childJsonArray: JSONArray) {
        var size = childJsonArray.length()
        for (i in 0 until size) {
            val childJson = childJsonArray.optJSONObject(i)
            if (childJson != null) {
                val id = childJson.optString("id", "")
                // Entries with an empty id, or an id DyContext already knows, are skipped
                // silently.
                if (!TextUtils.isEmpty(id) && !dyContext.hasChildView(id)) {
                    val child = createChild(childJson)
                    if (child != null) {
                        children.add(child)
                        addedChildren.add(child)
                    }
                }
            }
        }
    }

    /**
     * 插入到指定位置
     */
    fun insertChild(index: Int, json: JSONObject) {
        val id = json.optString("id", "")
        if (!TextUtils.isEmpty(id) && !dyContext.hasChildView(id)) {
            val child = createChild(json)
            if (child != null) {
                val size = children.size
                // Only an index inside the current list inserts and calls setIndex. With 3
                // children, index 3 or -1 appends without setIndex. Later siblings shift in the
                // list, but their indices are not updated here.
                if (index in 0 until size) {
                    children.add(index, child)
                    child.setIndex(index)
                } else {
                    children.add(child)
                }
                addedChildren.add(child)
            }
        }
    }

    protected open fun createChild(childJson: JSONObject): DyBaseView? {
        val name: String = childJson.optString("name")
        if (TextUtils.isEmpty(name)) {
            return null
        }
        // Unknown names go to createCustomChild, which returns null by default, so they are
        // dropped unless a subclass overrides it.
        val child: DyBaseView? = when (name) {
            "view" -> DyView(dyContext, childJson)
            "label" -> DyLabelView(dyContext, childJson)
            "image" -> DyImageView(dyContext, childJson)
            "lottie" -> DyLottieView(dyContext, childJson)
            "container" -> DyContainerView(dyContext, childJson)
            "keyframePro" -> DyAvatarFrameView(dyContext, childJson)
            "keyframe" -> DyKeyFrameView(dyContext, childJson)
            "media" -> DyMediaView(dyContext, childJson)
            "audioContainer" -> DyAudioView(dyContext, childJson)
            "audioAnimLive" -> DyAudioAnimView(dyContext, childJson)
            else -> createCustomChild(name, childJson)
        }
        // Applying the JSON with this as parent lets a DyView child parse its own children in
        // turn.
        child?.applyJson(childJson, this)
        return child
    }

    open fun createCustomChild(childName: String, childJson: JSONObject): DyBaseView? {
        return null
    }

    protected open fun parseChildren(jsonObj: JSONObject) {
        // Unlike addChildren, this makes no id check. Non-object entries are skipped.
        val childJsonArray = jsonObj.optJSONArray("child") ?: return
        val size = childJsonArray.length()
        for (i in 0 until size) {
            val childJson = childJsonArray.optJSONObject(i)
            if (childJson != null) {
                val child = createChild(childJson)
                if (child != null) {
                    children.add(child)
                }
            }
        }
    }

    fun removeChild(child: DyBaseView) {
        children.remove(child)
    }

    fun setBackground(value: Boolean) {
        isBackground = value
    }

    /**
     * 替换子view：注销现有的子孙view，清空后重新添加
     */
    fun replaceChildren(childJsonArray: JSONArray) {
        // Descendants are unregistered before addChildren runs. Otherwise hasChildView would still
        // report the old ids, and children with the same ids would be skipped.
        removeRecursively(this)
        children.clear()
        reloading.set(true)
        addChildren(childJsonArray)
    }

    override fun createRenderView(): IRenderView? {
        return DyRenderView(dyContext, this, parentView)
    }

    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)
        // Only is_video equal to 1 counts; a missing key or any other value gives false.
        isVideo = propJson.optInt("is_video", 0) == 1
    }

    override fun release() {
        super.release()
        // The children list itself is not cleared here.
        removeRecursively(this)
    }

}
