/*
 * Posts a dynamic under type "text" with nothing uploaded first.
 */
package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.TextPublishData

/** A text-only dynamic. */
class TextPublishTask(data: TextPublishData) : PublishTask(data) {
    override val type = "text"
}
