/*
 * Models a media slot in the layout. It tracks which uid, seat and camera the slot shows, keeps
 * the stream frame info, and remembers its video and audio child views. Updates arrive through
 * applyStringProp and applyProps, and restoreProps rereads every field with its default. Seat,
 * camera and uid bindings are pushed into the shared DyContext as they change, and uidChanged is
 * raised when the uid or its binding changes. A DyMediaRenderView draws it.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import android.view.View
import com.engine.logfile.LogManager
import com.bralefen.dylayout.render.DyMediaRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.live.layout.bean.FpsInfo
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class DyMediaView constructor(
    dyContext: DyContext,
    jsonObject: JSONObject,
) :
    DyView(dyContext, jsonObject) {

    var uid: String? = null
        private set
    var camera = 0
        private set
    var stream: FpsInfo? = null
        private set
    var seat = "-1" //用户坑位
        private set
    /**
     * This class only ever sets it to true: when the uid value changes, or when seat or camera
     * props arrive while a uid is held. Nothing here clears it.
     */
    var uidChanged = AtomicBoolean(false)
        private set
    var isFull: Boolean = false
        private set
    var videoView: DyView? = null
        private set
    var audioView: DyAudioView? = null
        private set

    override fun applyStringProp(prop: String, value: String?) {
        super.applyStringProp(prop, value)
        when (prop) {
            "uid" -> {
                // TextUtils.equals treats two nulls as equal, so only a real change raises the
                // flag. A change to null or "" still raises it but skips the binding below.
                if (!TextUtils.equals(uid, value)) {
                    uidChanged.set(true)
                }
                uid = value
                if (!uid.isNullOrEmpty()) {
                    // Binds with the seat currently held, which stays "-1" until a seat prop has
                    // been applied.
                    dyContext.bindUidSeat(uid!!, seat)
                }
            }
            "sn" -> {
            }
            "relay" -> {
                if (!value.isNullOrEmpty()) {
                    // only checks that the relay value parses as JSON
                    JSONObject(value)
                }
            }
            else -> {}
        }
    }

    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)

        var needBindUser = false
        //set seat
        if (propJson.has("seat")) {
            // Seat is read before camera, so a JSON holding both binds the camera to the new seat:
            // {"seat":"3","camera":2} gives bindSeat(2, "3").
            seat = propJson.optString("seat", "-1")
            needBindUser = true
        }

        if (propJson.has("video")) {
            propJson.optInt("video", 2)
        }
        //set camera
        if (propJson.has("camera")) {
            camera = propJson.optInt("camera", 0)
            // A camera of 0 or less is stored but not bound.
            if (camera > 0) {
                dyContext.bindSeat(camera, seat)
            }
            needBindUser = true
        }
        // Rebinding needs seat or camera to be present and a uid to be known. With uid "u1", the
        // example above also calls bindUidSeat("u1", "3").
        if (needBindUser && !uid.isNullOrEmpty()) {
            dyContext.bindUidSeat(uid!!, seat)
            uidChanged.set(true)
        }
        if (propJson.has("zoomable")) {
            val zValue = propJson.optString("zoomable", "0")
            DyUtils.parseBoolean(zValue, false)
        }
        if (propJson.has("bigger")) {
            val bValue = propJson.optString("bigger", "0")
            DyUtils.parseBoolean(bValue, false)
        }
        // A missing or non-object stream keeps the previous FpsInfo.
        propJson.optJSONObject("stream")?.let {
            stream = FpsInfo(it)
        }
    }

    override fun createChild(childJson: JSONObject): DyBaseView? {
        // The base method has already applied the child's JSON. With several matching children,
        // the last one created wins.
        val child = super.createChild(childJson)
        if (child is DyView && child.isVideo) {
            videoView = child
        }
        if (child is DyAudioView) {
            audioView = child
        }
        return child
    }

    override fun createRenderView(): IRenderView? {
        return DyMediaRenderView(dyContext, this, parentView)
    }

    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)

        // Unlike applyProps, every field is read with its default, so a JSON without seat or
        // camera resets them to "-1" and 0. No uid binding is made here.
        seat = propJson.optString("seat", "-1")
        propJson.optInt("video", 2)
        propJson.optJSONObject("relay")
        camera = propJson.optInt("camera", 0)
        if (camera > 0) {
            dyContext.bindSeat(camera, seat)
        }
        val zValue = propJson.optString("zoomable", "0")
        DyUtils.parseBoolean(zValue, false)
        val bValue = propJson.optString("bigger", "0")
        DyUtils.parseBoolean(bValue, false)
        // isFull is set only here.
        isFull = propJson.optBoolean("full", false)
        propJson.optJSONObject("stream")?.let {
            stream = FpsInfo(it)
        }
        LogManager.getInstance2().i("dy_layout", "mediaview create visibility = ${View.INVISIBLE}")
    }

}
