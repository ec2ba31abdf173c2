/*
 * Coordinates a dynamic layout driven by JSON: a parser turns JSON into virtual views held in a
 * shared DyContext, and a DyRender attaches them to a bound FrameLayout. Calls must come in order:
 * bind supplies the context and container, createRootView parses the root and marks the manager
 * running, and renderRoot attaches it. Later JSON goes through parseAsync or updateChanged, which
 * re-render only the changed children. Link, seat and member state is forwarded into DyContext,
 * and clearLayout or destroy reset that state and empty the container.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.utils.PKJobWorker
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.DyViewListener
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.link.LinkHelper
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.utils.JobWorker

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONArray
import org.json.JSONObject

class DyManager {
    private var context: Context? = null
    val parser = DyParser()
    val render = DyRender()

    val dyContext = DyContext()//数据绑定器
    var containerView: FrameLayout? = null
        private set
    var linkId: String? = null//配置linkId
        private set
    /**
     * True only between a successful createRootView and the next resetState.
     */
    private val running = AtomicBoolean(false)
    /**
     * Set by markUpdatePending and consumed by the next updateChanged, which then renders once
     * with always=true.
     */
    private val updatePending = AtomicBoolean(false)
    fun isRunning(): Boolean = running.get()

    /**
     * Read from dyContext on every access and never cached here.
     */
    val multiLinkBean: MultiLinkBean?
        get() = dyContext.getMultiLinkBean()
    private val linkRender = DyDefaultLinkRender()

    fun attachLinkController(context: Context, controller: LinkVideoController?) {
    }

    /**
     * 动态层线程中进行解析
     */
    fun parseAsync(data :JSONObject) {
        PKJobWorker.execute(object : JobWorker.Task<ParseH5Result?>() {
            override fun doInBackground(): ParseH5Result? {
                try {
                    // A parse failure is logged and yields null, so onComplete skips rendering.
                    return parser.parseUpdate(dyContext, data)
                } catch (e: Exception) {
                    Log.e("dy_layout","error",e)
                }
                return null
            }

            override fun onComplete(result: ParseH5Result?) {
                //在某些情况下context会被置空，必须在主线程判断
                if(result != null && context != null && containerView != null){
                    // Passes always=false and leaves updatePending untouched; only updateChanged
                    // consumes the pending flag.
                    render.updateChildren(context !!, result.updateChildren, false)
                }
            }
        })
    }
    fun recycle(){
        dyContext.releaseAll()
    }

    fun createRootView(data: JSONObject): DyRootView? {
        val dyRootView = try {
            // The design width is applied before parseRoot runs, so parsing sees it; running is
            // set only if parsing succeeds, and an exception returns null with running unchanged.
            applyLayoutWidth(data)
            val dyRootView = parser.parseRoot(dyContext, data)
            running.set(true)
            dyRootView

        } catch (e: Exception) {
            Log.e("dy_layout", "error", e)
            null
        }
        return dyRootView
    }

    private fun applyLayoutWidth(json: JSONObject?) {
        if (json == null) {
            return
        }
        // A missing prop or layout object leaves the design width unchanged; for example,
        // prop.layout.w = 375 sets a design width of 375f.
        val prop = json.optJSONObject("prop") ?: return
        val layout = prop.optJSONObject("layout") ?: return
        val w = layout.optDouble("w", 0.0)
        if (w.isNaN()) {
            return
        }
        DyUtils.setDesignWidth(w.toFloat())
    }

    fun updateData(json: JSONObject?) {
        dyContext.dataCenter.parseRoomIds(json)
    }

    fun markUpdatePending() {
        updatePending.set(true)
    }

    /** Drops the rendered layout: state and seats are reset and the container emptied. */
    fun clearLayout() {
        resetState()
        removeContainerViews()
    }

    /**
     * 重置根数据
     */
    fun destroy() {
        resetState()
        removeContainerViews()
        releaseResources()
        // Reverses setIdentity; clearLayout runs the same first two steps but keeps the identity.
        dyContext.resetLive()
    }

    fun bind(container: FrameLayout?, layout: FrameLayout?, context: Context?) {
        this.containerView = container
        this.context = context
    }

    fun onMembersChanged(members: List<MemberBean>, currentRoomId: String?) {
    }

    fun getRectOrEmpty(uid: String): Rect {
        val rect = linkRender.getRectForUid(uid)
        // An unknown uid yields a new empty Rect rather than null, so callers need no null check.
        return rect ?: Rect()
    }

    fun getMemberBean(uId: String?): MemberBean? {
        // A null uid returns null without a lookup.
        return uId?.let { dyContext.getMemberBean(it) }
    }

    fun removeContainerViews() {
        containerView?.let {
            it.removeAllViews()
            // GONE hides the container until renderRoot sets it to VISIBLE or INVISIBLE again.
            it.visibility = View.GONE
        }
    }
    fun resetState() {
        running.set(false)
        dyContext.resetAll()
    }

    fun onCleared() {
    }

    fun releaseResources() {
    }
    fun clearContext() {
        dyContext.clearData()
    }
    fun setIdentity(authorId: String, liveid: String, defaultId: String) {
        dyContext.initLive(authorId, liveid, defaultId)
    }
    fun renderRoot(rootViewBinding: DyRootView?, isLive: Boolean) {
        // Does nothing until bind has supplied a non-null context and container.
        if (rootViewBinding != null && context != null && containerView != null) {
            val container = containerView
            if (container != null) {
                // In live mode the container keeps its layout space but is not shown.
                container.visibility = if (isLive) View.INVISIBLE else View.VISIBLE
            }
            render.attachRoot(context !!, containerView !!, rootViewBinding, dyContext)
        }
    }

    fun setChildState(uid: String, state: Int, useMedia : Boolean) {
        dyContext.setMemberForbid(uid, state, useMedia)
    }

    fun setLinkIdDefault(id: String?) {
        // Same as setLinkId with useMedia=false.
        setLinkId(id, false)
    }
    fun setLinkId(id: String?, useMedia : Boolean) {
        // The id goes to DyContext, to this instance and to the global LinkHelper, in that order.
        dyContext.setLinkRoomId(id, useMedia)
        linkId = id
        LinkHelper.setLinkId(id)
    }

    private fun notifyLinkChange(id: String?, muted: Boolean) {

    }

    fun setSessionKey(key: String?) {
        dyContext.setSeatState(key)
    }

    fun updateChanged(updateChildren: ArrayList<DyBaseView>) {
        if (context == null || containerView == null) {
            return
        }
        // getAndSet clears the flag atomically, so one markUpdatePending forces exactly one
        // always=true render.
        val always = updatePending.getAndSet(false)
        render.updateChildren(context !!, updateChildren, always)
    }
    fun setMuted(uid: String, muted: Boolean, useMedia: Boolean) {
        if (useMedia) {
            // With useMedia, the mute state drives the media view's loading state; a uid with no
            // media view is ignored.
            dyContext.getMediaView(uid)?.updateLoading(muted)
        } else {
            notifyLinkChange(uid, muted)
        }
    }

    fun setDataListener(dataListener: DyDataListener) {
        dyContext.setDataListener(dataListener)
    }

    fun setViewListener(viewListner: DyViewListener) {
        dyContext.setViewListener(viewListner)
    }

    fun applyKeyIds(value: JSONArray?) {
        if(value != null){
            val len = value.length()
            for (i in 0 until len) {
                val jsonObject = value.optJSONObject(i)
                if (jsonObject != null) {
                    val key = jsonObject.optString("key")
                    val id = jsonObject.optString("id")
                    // optString returns an empty string for a missing field, so entries lacking
                    // key or id are skipped; for example, [{key:a,id:1},{key:b}] removes only sync
                    // key a.
                    val isEmpty = key.isNullOrEmpty() || id.isNullOrEmpty()
                    if (!isEmpty) {
                        // Only the key is used; the id just has to be present.
                        dyContext.dataCenter.removeSyncKey(key)
                    }
                }
            }
        }
    }
}
