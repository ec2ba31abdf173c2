/*
 * Wraps the room id as the roomId request parameter.
 */
package com.bralefen.bossclub.task

import com.bralefen.kotlin.ParamsAny

data class TaskServiceParams(private val roomId: String) : ParamsAny() {
    init {
        params.put("roomId", roomId)
    }
}
