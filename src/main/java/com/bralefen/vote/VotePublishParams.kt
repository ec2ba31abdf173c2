/*
 * Turns a vote's fields into the string map inherited from Params, which becomes the request's
 * parameters. It also gives value equality over all seven fields.
 */
package com.bralefen.vote

import com.bralefen.kotlin.Params

class VotePublishParams(
    private val content: String,
    private val options: String,
    private val endtime: Long,
    private val multi: Int,
    private val images: String?,
    private val extend: String?,
    private val position: String
) :
    Params() {
    /**
     * endtime and multi are stored as decimal strings. images and extend are added only when
     * non-empty, so a vote without pictures sends neither.
     */
    init {
        params.put("content", content)
        params.put("options", options)
        params.put("endtime", endtime.toString())
        params.put("multi", multi.toString())
        if (images != null && images.isNotEmpty()) {
            params.put("images", images)
        }
        if (extend != null && extend.isNotEmpty()) {
            params.put("extend", extend)
        }
        params.put("position", position)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VotePublishParams) return false

        if (content != other.content) return false
        if (options != other.options) return false
        if (endtime != other.endtime) return false
        if (multi != other.multi) return false
        if (images != other.images) return false
        if (extend != other.extend) return false
        if (position != other.position) return false

        return true
    }

    /**
     * Combines the fields with a multiplier of 31 and uses 0 for a null images or extend, matching
     * the fields compared in equals.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + endtime.hashCode()
        result = 31 * result + multi
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (extend?.hashCode() ?: 0)
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "VotePublishParams(content=$content, options=$options, endtime=$endtime, multi=$multi, images=$images, extend=$extend, position=$position)"
    }
}
