/*
 * Process-wide holder for a single PublishInterface implementation. It stays null until
 * setPublishInterface is called, so callers must handle null.
 */
package com.bralefen.dynamicpublish

object PublishInject {
    private var publishInterface: PublishInterface? = null
    fun getPublishInterface(): PublishInterface? {
        return publishInterface
    }

    fun setPublishInterface(publishInterface: PublishInterface?) {
        this.publishInterface = publishInterface
    }
}
