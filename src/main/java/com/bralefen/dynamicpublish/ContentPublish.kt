/*
 * Base class for a publish-content panel that inflates its own layout into a ConstraintLayout
 * supplied by the caller. attach inflates the layout once and passes the result to onViewCreated.
 * detach calls clearViews and drops the context. The attached flag makes a repeated attach or
 * detach return early. Subclasses can also set that flag through setAttached. The enabled flag is
 * stored here and only exposed to subclasses through isEnabled.
 */
package com.bralefen.dynamicpublish

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.dynamicpublish.bean.TextPublishData

abstract class ContentPublish {
    protected var context: Context? = null
        private set

    protected var parentLayout: ConstraintLayout? = null
        private set

    private var attached: Boolean = false

    private var enabled: Boolean = true

    abstract fun getLayoutId(): Int

    fun attach(context: Context, inflater: LayoutInflater, parent: ConstraintLayout?) {
        // The context is replaced before the attached check, so a repeated attach swaps the
        // context without inflating again.
        this.context = context
        if (attached) {
            return
        }
        parentLayout = parent
        // With attachToRoot true and a non-null parent, inflate returns the parent itself, so
        // onViewCreated searches the whole parent layout.
        val inflated = inflater.inflate(getLayoutId(), parent, true)
        onViewCreated(context, inflated)
        attached = true
    }

    fun detach() {
        if (!attached) {
            return
        }
        // Subclasses remove their views here, while context is still set.
        clearViews()
        context = null
        attached = false
    }

    abstract fun onViewCreated(context: Context, view: View)

    abstract fun clearViews()

    abstract fun isContentValid(content: String?): Boolean

    /**
     * @param channel share channel.
     */
    abstract fun buildPublishData(
        content: String?,
        tagList: ArrayList<String>,
        userList: ArrayList<String>,
        extra: String?,
        channel: ShareManager.ShareChannel?,
        isDirect: Boolean,
        fromYYEnable: Boolean
    ): TextPublishData?

    abstract fun onNewIntent(context: Context, intent: Intent)

    protected fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    protected fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
