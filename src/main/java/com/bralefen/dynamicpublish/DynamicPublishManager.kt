package com.bralefen.dynamicpublish

import android.app.Activity
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import com.bralefen.share.ShareInfo
import com.bralefen.utils.ToastUtils
import com.rallavel.lib.asocial.share.ShareManager

/**
 * The queue of dynamics being published. Tasks are published one at a time, in the order they
 * were added, when they are publish-enabled. A published dynamic with a share channel opens the
 * share confirmation (DynamicShareActivity); the next task waits until that share is confirmed
 * or cancelled, or the app comes back to the foreground.
 */
class DynamicPublishManager private constructor() : PublishTask.Callback {
    private val tasks = ArrayList<PublishTask>()
    private var running: PublishTask? = null
    private var sharing: PublishTask? = null

    @Synchronized
    fun addTask(task: PublishTask) {
        tasks.add(task)
        next()
    }

    @Synchronized
    fun removeTask(task: PublishTask) {
        tasks.remove(task)
    }

    /** True while a dynamic is being published or waits to be. */
    @Synchronized
    fun isPublishing(): Boolean {
        return running != null || tasks.any { it.isPublishEnable }
    }

    @Synchronized
    private fun next() {
        if (running != null || sharing != null) {
            return
        }
        val task = tasks.firstOrNull { it.isPublishEnable } ?: return
        tasks.remove(task)
        running = task
        task.publish(this)
    }

    override fun onPublished(task: PublishTask) {
        ToastUtils.showToast(AppEnvLite.getContext(), R.string.dynamic_publish_success)
        val channel = task.data.shareChannel
        synchronized(this) {
            running = null
            if (channel != null && !task.data.relateId.isNullOrEmpty()) {
                sharing = task
            }
        }
        if (channel == null || task.data.relateId.isNullOrEmpty()) {
            next()
            return
        }
        val info = ShareInfo()
        info.channel = channel
        info.releateId = task.data.relateId
        info.title = task.data.content
        info.desc = task.data.content
        info.url = "${HttpConstant.SCHEME}${HttpConstant.SHARE_HOST}/feed/share?relateid=${task.data.relateId}"
        DynamicShareActivity.startShareActivity(AppEnvLite.getContext(), info)
    }

    override fun onFailed(task: PublishTask, errno: Int, msg: String?) {
        ToastUtils.showToast(AppEnvLite.getContext(),
                if (msg.isNullOrEmpty()) AppEnvLite.getContext().getString(R.string.dynamic_publish_failed) else msg)
        synchronized(this) {
            running = null
        }
        next()
    }

    /** Shares the published dynamic to the confirmed channel. */
    fun shareDynamic(activity: Activity, shareInfo: ShareInfo) {
        ShareManager.getInstance(activity).share(shareInfo.url, shareInfo.title, shareInfo.desc, shareInfo.imageUrl,
                shareInfo.wxUname, shareInfo.wxPath, shareInfo.wxType, shareInfo.channel, null, shareInfo.onlyImage, null)
    }

    /** The share was confirmed. */
    fun onSuccess() {
        shareEnded()
    }

    /** The share was declined. */
    fun onCancel() {
        shareEnded()
    }

    /** The app came back to the foreground (at the named activity): a share that was left open has ended. */
    fun onActivityResumed(activityName: String?) {
        if (activityName != DynamicShareActivity::class.java.canonicalName) {
            shareEnded()
        }
    }

    private fun shareEnded() {
        synchronized(this) {
            sharing = null
        }
        next()
    }

    companion object {
        private val instance = DynamicPublishManager()

        @JvmStatic
        fun getInstance(): DynamicPublishManager {
            return instance
        }
    }
}
