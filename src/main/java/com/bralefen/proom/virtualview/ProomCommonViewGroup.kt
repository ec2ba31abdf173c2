/*
 * Acts as a container virtual view, backed by a FrameLayout, that builds child virtual views from
 * JSON layout descriptions and attaches their Android views. Each add method submits a
 * ProomJobWorker task. Its doInBackground step parses props, generates the child through
 * ProomLayoutManager, records it in the child tree and in layoutProps.children, and returns the
 * native views. Its onComplete step then adds those views to this container. The class also serves
 * as a follow, stamp and select-background container: seat views keep follow buttons and stamps,
 * while other groups pass them up the parentGroup chain.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralefen.proom.ProomJobWorker
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.JobWorker
import org.json.JSONArray
import org.json.JSONObject

open class ProomCommonViewGroup<L : ProomDyViewGroupProps>(layoutManager: ProomLayoutManager) :
    ProomViewGroup<L>(layoutManager)
    , ISelectBgContainer
    , IFollowContainer
    , IStampContainer {

    companion object {
        /**
         * Calls initView before bindExpressions, so the view and its props already exist when
         * expressions are bound.
         */
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyViewGroupProps,
            parentGroup: ProomCommonViewGroup<*>?
        ): ProomCommonViewGroup<ProomDyViewGroupProps> {
            val viewGroup = ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager)
            viewGroup.initView(context, props, parentGroup)
            viewGroup.bindExpressions(props.expressions)
            return viewGroup
        }
    }

    // Set only when this group is a seat view; other groups forward the stamp to their parent
    // instead.
    var stampView: ProomStampView? = null
    var followButton: ProomFollowButton? = null
    var selectBg: ProomSelectBgView? = null

    // Recalculates this group first, then cascades to each child, skipping null entries, so
    // children lay out against the group's updated size.
    override fun recalcLayout() {
        super.recalcLayout()
        for (child in children) {
            child?.recalcLayout()
        }
    }

    // Replaces all children. doInBackground clears the virtual children before building new ones,
    // and onComplete removes every existing Android view before adding the new ones, so no old
    // views are left behind.
    fun addChildrenAsync(
        context: Context,
        childJsonArray: JSONArray
    ) {
        ProomJobWorker.execute(object : JobWorker.Task<List<View>>() {
            override fun doInBackground(): List<View>? {
                //先移除所有子Views
                clearChildren()

                val viewList: MutableList<View> = mutableListOf<View>()
                val jsonCount = childJsonArray.length()
                for (i in 0 until jsonCount) {
                    val jsonObject = childJsonArray.optJSONObject(i)
                    // Entries that are not objects, or that have no non-empty "name", are skipped.
                    if (jsonObject == null || jsonObject.optString("name").isNullOrEmpty()) continue

                    //布局信息
                    val childProps = ProomLayoutManager.parseProps(jsonObject)
                    childProps ?: continue
                    layoutProps.children.add(childProps)

                    val childVirtualView = ProomLayoutManager.generateViews(
                        false,
                        context,
                        layoutManager,
                        childProps,
                        this@ProomCommonViewGroup
                    )

                    // A child whose Android view is null is not added to the child tree.
                    if (childVirtualView == null || childVirtualView.getViewOrNull() == null) continue

                    addChild(childVirtualView)
                    childVirtualView.getViewOrNull()?.let { viewList.add(it) }
                }

                return viewList
            }

            override fun onComplete(result: List<View>?) {
                view?.let {
                    if (it is ViewGroup) {
                        it.removeAllViews()
                    }
                }
                result?.forEach {
                    addView(it)
                }
            }

        })
    }

    // Appends without clearing. It only adds entries with a non-empty "id" that is not already a
    // key in childViews. For example, if childViews holds "a" and the array is [a, b, {no id}],
    // only b is built.
    fun addChildrenByJSON(
        context: Context,
        childJsonArray: JSONArray,
        childViews: Map<String, ProomBaseView<out ProomDyBaseViewProps>>
    ) {
        ProomJobWorker.execute(object : JobWorker.Task<List<View>>() {
            override fun doInBackground(): List<View>? {
                val viewList: MutableList<View> = mutableListOf<View>()
                val jsonCount = childJsonArray.length()
                for (i in 0 until jsonCount) {
                    val jsonObject = childJsonArray.optJSONObject(i)
                    if (jsonObject == null) continue

                    // 只添加尚未存在的id
                    val id = jsonObject.optString("id", "")
                    if (TextUtils.isEmpty(id) || childViews.containsKey(id)) continue

                    //布局信息
                    val childProps = ProomLayoutManager.parseProps(jsonObject)
                    childProps ?: continue

                    val childVirtualView = ProomLayoutManager.generateViews(
                        false,
                        context,
                        layoutManager,
                        childProps,
                        this@ProomCommonViewGroup
                    )

                    // Unlike in addChildrenAsync, a child with a null view is still added to the
                    // tree and to the props; only non-null views are returned for attaching.
                    if (childVirtualView != null) {
                        addChild(childVirtualView)
                        layoutProps.children.add(childProps)
                        if (childVirtualView.getViewOrNull() != null) viewList.add(childVirtualView.getViewOrNull()!!)
                    }
                }

                return viewList
            }

            override fun onComplete(result: List<View>?) {
                result?.forEach {
                    addView(it)
                }
            }

        })
    }

    // Inserts a single child built from jsonObject at the given index, once in the tree and props,
    // and later as an Android view in onComplete.
    fun addViewByJSON(
        context: Context,
        index: Int,
        jsonObject: JSONObject
    ) {
        ProomJobWorker.execute(object : AddViewTask(index) {
            override fun doInBackground(): View? {
                //布局信息
                val childProps = ProomLayoutManager.parseProps(jsonObject)
                childProps ?: return null
                //生成控件
                val childVirtualView = ProomLayoutManager.generateViews(
                    false,
                    context,
                    layoutManager,
                    childProps,
                    this@ProomCommonViewGroup
                )
                if (childVirtualView != null) {
                    addChild(index, childVirtualView) //添加到控件树中
                    //添加布局信息
                    val childrenCount = layoutProps.children.size
                    // An out-of-range index appends instead. With 3 props, index 1 inserts at
                    // position 1, while index -1 or 5 goes to the end.
                    if (index > -1 && index < childrenCount) {
                        layoutProps.children.add(index, childProps)
                    } else {
                        layoutProps.children.add(childProps)
                    }
                    return childVirtualView.getViewOrNull()
                }
                return null
            }

            override fun onComplete(result: View?) {
                result?.let {
                    addView(index, it)
                }
            }

        })
    }

    override fun createView(context: Context): View? {
        return FrameLayout(context)
    }

    override fun bindProps(
        context: Context,
        props: L,
        parentGroup: ProomViewGroup<*>?
    ) {
    }

    // Seat views keep the button themselves. Any other group hands it to its parent if that parent
    // is an IFollowContainer; otherwise the button is not kept anywhere.
    override fun attachFollowButton(followButton: ProomFollowButton) {
        if (this is ProomSeatAudioView || this is ProomSeatVideoView) {
            this.followButton = followButton
        } else {
            //不是麦位自己，交给上层容器处理
            val group = parentGroup
            if (group != null && group is IFollowContainer) {
                group.attachFollowButton(followButton)
            }
        }
    }

    // The background starts hidden (GONE) as soon as it is attached.
    override fun attachSelectBg(selectBg: ProomSelectBgView) {
        this.selectBg = selectBg
        this.selectBg?.setVisibilityState(View.GONE)
    }

    override fun attachStampView(stampView: ProomStampView) {
        if (this is ProomSeatAudioView || this is ProomSeatVideoView) {
            this.stampView = stampView
        } else {
            //不是麦位自己，交给上层容器处理
            val group = parentGroup
            if (group != null && group is IStampContainer) {
                group.attachStampView(stampView)
            }
        }
    }
}
