/*
 * Builds the configuration for one seat widget from a JSON object, holding its flags, video mode,
 * optional stream data and the empty, audio and video state layouts. create constructs the object
 * and runs parseJson, which goes through ProomDyViewGroupProps and reaches this class's
 * parseChildren. State children are built from prop.states and use seat, asHost and asGuest, so
 * parseProps has to have filled those fields before parseChildren runs.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import org.json.JSONObject

class ProomDySeatProps private constructor(widgetJson: JSONObject) : ProomDyViewGroupProps(widgetJson) {
    var asHost = false
    var bigger = false
    var zoomable = false
    var video = 0
    var stream: ProomDyStreamBean? = null
    /**
     * Each of these is set only when its key exists under prop.states. Reading one whose key was
     * absent throws UninitializedPropertyAccessException.
     */
    lateinit var emptyProps: ProomDySeatEmptyProps
    lateinit var audioProps: ProomDySeatAudioProps
    lateinit var videoProps: ProomDySeatVideoProps

    var seat = -1
        private set
    var asGuest = true

    /**
     * Appends the states in the fixed order empty, audio, video, and skips any state whose object
     * is missing. The isInitialized checks keep an unset lateinit field out of children.
     */
    private fun parseStates(states: JSONObject) {
        states.optJSONObject("empty")?.let {
            emptyProps = ProomDySeatEmptyProps.create(it, seat, asHost, asGuest)
        }
        if (::emptyProps.isInitialized) {
            children.add(emptyProps)
        }
        states.optJSONObject("audio")?.let {
            audioProps = ProomDySeatAudioProps.create(it, seat)
        }
        if (::audioProps.isInitialized) {
            children.add(audioProps)
        }
        states.optJSONObject("video")?.let {
            videoProps = ProomDySeatVideoProps.create(it, seat)
        }
        if (::videoProps.isInitialized) {
            children.add(videoProps)
        }
    }

    /**
     * If prop or prop.states is missing, this returns early and super.parseChildren never runs, so
     * the widget's "child" array is ignored. Otherwise the state children come before any "child"
     * entries.
     */
    override fun parseChildren(jsonObj: JSONObject) {
        jsonObj.optJSONObject("prop")?.let { prop ->
            prop.optJSONObject("states")?.let {
                parseStates(it)
            } ?: return
        } ?: return
        super.parseChildren(jsonObj)
    }

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        // Lets the base class write its keys first, then adds only these four seat keys. The
        // bigger, zoomable and stream values are not written here.
        super.writeProp(prop, jsonObj)
        when (prop) {
            "asHost" -> jsonObj.put(prop, asHost)
            "asGuest" -> jsonObj.put(prop, asGuest)
            "video" -> jsonObj.put(prop, video)
            "seat" -> jsonObj.put(prop, seat)
        }
    }

    override fun parseProps(propJson: JSONObject) {
        // A missing seat stays -1. The flags read string defaults, "0" with false for asHost and
        // "1" with true for asGuest, so a seat with no keys is treated as a guest.
        seat = propJson.optInt("seat", -1)
        asHost = ProomLayoutUtils.parseBooleanOrDefault(propJson.optString("asHost", "0"), false)
        asGuest = ProomLayoutUtils.parseBooleanOrDefault(propJson.optString("asGuest", "1"), true)

        video = propJson.optInt("video", 0)
        zoomable = ProomLayoutUtils.parseBooleanOrDefault(propJson.optString("zoomable", "0"), false)
        bigger = ProomLayoutUtils.parseBooleanOrDefault(propJson.optString("bigger", "0"), false)
        // stream is only set when a "stream" object is present and otherwise keeps its current
        // value, null on a new instance.
        propJson.optJSONObject("stream")?.let {
            stream = ProomDyStreamBean(it)
        }
    }

    companion object {
        fun create(jsonObj: JSONObject): ProomDySeatProps {
            return ProomDySeatProps(jsonObj).apply {
                parseJson(jsonObj)
            }
        }

    }
}
