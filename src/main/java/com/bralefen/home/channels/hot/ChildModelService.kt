/*
 * Exposes one Boolean query, isChildMode, for implementations to answer.
 */
package com.bralefen.home.channels.hot

interface ChildModelService {
    fun isChildMode() : Boolean
}
