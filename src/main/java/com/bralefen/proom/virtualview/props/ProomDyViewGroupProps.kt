/*
 * Describes a container widget by parsing its own properties and then its "child" array into a
 * list of typed child props. parseChildren maps each known name to a factory, and "view" and
 * "scroll" call create again, so groups can nest to any depth. Other names go to the addChild hook
 * for subclasses. Subclasses such as ProomDySeatProps override parseChildren to add their own
 * children or to skip this loop.
 */
package com.bralefen.proom.virtualview.props

import android.text.TextUtils
import com.bralefen.proom.virtualview.ProomDyLyricProps
import org.json.JSONObject

open class ProomDyViewGroupProps protected constructor(jsonObj: JSONObject) : ProomDyBaseViewProps(jsonObj) {
    /**
     * Every parse appends to this list and never clears it, so calling parseJson twice on one
     * instance adds the children twice.
     */
    val children: MutableList<ProomDyBaseViewProps> = mutableListOf<ProomDyBaseViewProps>()
    
    protected open fun parseChildren(jsonObj: JSONObject) {
        // A missing or non-array "child" value leaves children empty.
        val childJsonArray = jsonObj.optJSONArray("child") ?: return
        for (i in 0 until childJsonArray.length()) {
            // Entries that are not JSON objects are skipped. A missing "name" gives an empty
            // string from optString, and the isEmpty check below drops that entry.
            val childJson =  childJsonArray.optJSONObject(i) ?: continue
            val name = childJson.optString("name")
            if(!TextUtils.isEmpty(name)){
                when(name){
                    "genderView" -> {
                        children.add(ProomDyGenderProps.create(childJson))
                    }
                    "lyric" -> {
                        children.add(ProomDyLyricProps.create(childJson))
                    }
                    "lottie" -> {
                        children.add(ProomDyLottieAnimProps.create(childJson))
                    }
                    "label" -> {
                        children.add(ProomDyLabelProps.create(childJson))
                    }
                    "keyframe" -> {
                        children.add(ProomDyFrameProps.create(childJson))
                    }
                    "game" -> {
                        children.add(ProomDyGameProps.create(childJson))
                    }
                    "contributeView" -> {
                        children.add(ProomDyContributorsProps.create(childJson))
                    }
                    "scroll" -> {
                        // "scroll" and "view" both give a plain group, and create parses its
                        // nested "child" array in turn.
                        children.add(create(childJson))
                    }
                    "keyframePro" -> {
                        children.add(ProomDyAvatarFrameProps.create(childJson))
                    }
                    "anchor_audience_mixed_list" -> {
                        children.add(ProomDyAnchorListProps.create(childJson))
                    }
                    "view" -> {
                        children.add(create(childJson))
                    }
                    "image" -> {
                        children.add(ProomDyImageProps.create(childJson))
                    }
                    "seatView" -> {
                        children.add(ProomDySeatProps.create(childJson))
                    }
                    "followButton" -> {
                        children.add(ProomDyFollowButtonProps.create(childJson))
                    }
                    else -> {
                        // Names that don't match above go to the subclass hook, which appends to
                        // the same children list.
                        addChild(name, childJson, children)
                    }
                }
            }

        }
    }

    /**
     * The base hook does nothing, so unknown names in a plain group are dropped.
     */
    open fun addChild(childName: String, childJson: JSONObject, childList: MutableList<ProomDyBaseViewProps>) {

    }

    override fun parseJson(jsonObj: JSONObject) {
        // The base properties are parsed before the children. Subclass parseChildren code can then
        // read fields that parseProps set, as ProomDySeatProps does with seat.
        super.parseJson(jsonObj)
        parseChildren(jsonObj)
    }

    companion object {
        fun create(jsonObj: JSONObject): ProomDyViewGroupProps {
            return ProomDyViewGroupProps(jsonObj).apply {
                parseJson(jsonObj)
            }
        }
    }
}
