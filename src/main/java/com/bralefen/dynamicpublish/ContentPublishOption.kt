/*
 * Text-only publish panel. onViewCreated binds click handlers on the inflated views to a
 * PublishOptionListener and records those views in addedViews, so clearViews can later remove them
 * from the parent and drop their handlers. buildPublishData checks the text, fills a
 * TextPublishData with tags, users, channel and location, and queues a TextPublishTask on
 * DynamicPublishManager. The hintsHidden flag outlives detach, so hints stay hidden when the panel
 * is attached again.
 */
package com.bralefen.dynamicpublish

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.dynamicpublish.task.TextPublishTask
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.utils.ToastUtils
import com.bralefen.view.IndicatorLayout

class ContentPublishOption : ContentPublish() {
    /**
     * Each click lambda reads this field when the click happens, so setListener can be called
     * before or after attach.
     */
    private var listener: PublishOptionListener? = null
    private var topHint: View? = null
    private var bottomHint: View? = null
    private var indicator: IndicatorLayout? = null
    /**
     * Remembered so that a hideHints call made before the views exist is applied in onViewCreated.
     */
    private var hintsHidden = false
    /**
     * Points at the R.id.n0 cancel view; clearViews does not reset it.
     */
    var anchorView: View? = null
        private set
    private val addedViews = mutableListOf<View>()

    fun setListener(listener: PublishOptionListener?) {
        this.listener = listener
    }

    /**
     * Acts only when the indicator is hidden, so repeated calls while it is showing do not restart
     * the 3000 ms hide timer.
     */
    fun showIndicator() {
        indicator?.let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
                it.postDelayed({
                    it.visibility = View.GONE
                }, 3000L)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.e
    }

    /**
     * Null, empty and whitespace-only text such as "  " all return false.
     */
    override fun isContentValid(content: String?): Boolean {
        return !content.isNullOrBlank()
    }

    override fun onNewIntent(context: Context, intent: Intent) {
    }

    override fun onViewCreated(context: Context, view: View) {
        addedViews += view.findViewById<View>(R.id.U).also {
            it.setOnClickListener { listener?.onPhotoClick() }
        }
        addedViews += view.findViewById<View>(R.id.V).also {
            it.setOnClickListener { listener?.onPhotoClick() }
        }
        addedViews += view.findViewById<View>(R.id.l0).also {
            it.setOnClickListener { listener?.onUserClick() }
        }
        addedViews += view.findViewById<View>(R.id.m0).also {
            it.setOnClickListener { listener?.onUserClick() }
        }
        addedViews += view.findViewById<View>(R.id.p0).also {
            topHint = it
            it.setOnClickListener { listener?.onTagClick() }
        }
        addedViews += view.findViewById<View>(R.id.q0).also {
            bottomHint = it
            it.setOnClickListener { listener?.onTagClick() }
        }
        indicator = view.findViewById(R.id.s)
        // Re-applies an earlier hideHints call to the newly found hint views.
        if (hintsHidden) {
            hideHints()
        }
        addedViews += view.findViewById<View>(R.id.n0).also {
            anchorView = it
            it.setOnClickListener { listener?.onCancel() }
        }
        addedViews += view.findViewById<View>(R.id.o0).also {
            it.setOnClickListener { listener?.onCancel() }
        }
        setAttached(true)
    }

    /**
     * If parentLayout is null the views stay in place, but their click handlers are still removed
     * and the list is emptied for the next attach.
     */
    override fun clearViews() {
        addedViews.forEach {
            parentLayout?.removeView(it)
            it.setOnClickListener(null)
        }
        addedViews.clear()
    }

    override fun buildPublishData(
        content: String?,
        tagList: ArrayList<String>,
        userList: ArrayList<String>,
        extra: String?,
        channel: ShareManager.ShareChannel?,
        isDirect: Boolean,
        fromYYEnable: Boolean
    ): TextPublishData? {
        // Blank text shows a toast and returns null without queuing any task.
        if (content.isNullOrBlank()) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.o)
            return null
        }
        val text = content
        val data = TextPublishData()
        data.mContent = text
        data.mTagList = tagList
        data.mUserList = userList
        data.mShareChannel = channel
        data.mExtra = extra
        data.mYYInfoEnable = fromYYEnable
        // Stored as "latitude,longitude", for example "39.9,116.4".
        data.localLocationName = "${Location.getLatitude()},${Location.getLongitude()}"
        data.mAdCode = Location.getAdCode()
        data.mProvince = Location.getProvince()
        data.mCity = Location.getCity()
        // True only when extra is non-null and non-empty: "" and null both give false.
        data.isTopicItem = !TextUtils.isEmpty(extra)
        val task: PublishTask = TextPublishTask(data)
        // isDirect becomes the task's publish flag. The same data object held by the queued task
        // is returned to the caller.
        task.isPublishEnable = isDirect
        DynamicPublishManager.getInstance().addTask(task)
        return data
    }

    /**
     * Can be called before attach: the null views are skipped, and the flag makes onViewCreated
     * hide them later.
     */
    fun hideHints() {
        hintsHidden = true
        topHint?.visibility = View.GONE
        bottomHint?.visibility = View.GONE
    }

    interface PublishOptionListener {
        fun onCancel()
        fun onTagClick()
        fun onUserClick()
        fun onPhotoClick()
    }
}
