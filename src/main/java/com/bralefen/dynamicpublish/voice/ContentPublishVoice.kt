/*
 * Lets the user publish a voice post, extending the picture publish section with a recorded voice
 * file and its duration. The voice path and duration can be set before or after onViewCreated: the
 * setters update the DynamicVoiceView when it exists, and onViewCreated applies the stored values
 * again. The delete button gives any picked pictures back to the host as an Intent and then clears
 * the grid. buildPublishData puts the voice, sorted photos, text, tags and location into
 * VoicePublishData and queues a VoicePublicTask. clearViews removes only the views listed in
 * boundViews.
 */
package com.bralefen.dynamicpublish.voice

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.dynamicpublish.ContentPublishPicture
import com.bralefen.dynamicpublish.DynamicPublishManager
import com.bralefen.dynamicpublish.R
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.bean.VoicePublishData
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.dynamicpublish.task.VoicePublicTask
import com.bralefen.env.AppEnvLite
import com.bralefen.h5.H5UrlConstants
import com.bralefen.location.Location
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.voice.DynamicVoiceView

class ContentPublishVoice : ContentPublishPicture() {
    companion object {

        /**
         * 构造跳转url
         */
        fun buildLiveUrl(liveid: String, authorId: String, userId: String): String {
            // Query values are inserted as given, with no URL encoding; for example liveid "12",
            // author "7" and userid "9" give LIVE_PAGE_URL?liveid=12&author=7&userid=9.
            return "${H5UrlConstants.LIVE_PAGE_URL}?liveid=$liveid&author=$authorId&userid=$userId"
        }
    }

    /**
     * Null until onViewCreated finds it, so calls made earlier only update the fields.
     */
    private var voiceView: DynamicVoiceView? = null

    private var duration: Long = 0L

    /**
     * The value is stored so onViewCreated can apply it again if the view does not exist yet.
     */
    fun updateDuration(value: Long) {
        duration = value
        voiceView?.setDuration(value)
        voiceView?.showDuration(value)
    }

    private var listener: Listener? = null

    fun setVoiceListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Views taken from the inflated layout, kept so clearViews can remove exactly these from
     * parentLayout.
     */
    private var boundViews: MutableList<View> = ArrayList()

    fun stopVoice() {
        voiceView?.stop()
    }

    fun playVoice() {
        // Stops and resets the view before toggling, so the toggle starts from the reset state and
        // not from the current playback.
        voiceView?.stopAndReset()
        voiceView?.togglePlay()
    }

    /**
     * Path of the voice file; passed to the view through setPath and published as voicePath.
     */
    private var voiceText: String? = ""

    fun updateVoiceText(value: String?) {
        voiceText = value
        voiceView?.setPath(value)
    }

    override fun getLayoutId(): Int = R.layout.content_publish_voice

    override fun onViewCreated(context: Context, view: View) {
        addView = view.findViewById(R.id.content_add)
        grid.init(context, parentLayout, addView)
        addView?.setOnClickListener {
            onAddClick()
        }

        voiceView = view.findViewById(R.id.dynamic_voice_view)
        voiceView?.setOnClickListener {
            voiceView?.togglePlay()
        }
        val deleteView = view.findViewById<ImageView>(R.id.content_voice_delete)
        // Deleting the voice first calls onBeforePublish and stops playback. If any pictures were
        // picked, they go to the host in an Intent so the post can go on as pictures. The grid is
        // cleared in both cases.
        deleteView?.setOnClickListener {
            this.listener?.onBeforePublish()
            stopVoice()
            if (grid.picPaths.isNotEmpty()) {
                val data = Intent()
                sortPhotos(grid.picPaths)
                // sortPhotos fills photos from grid.picPaths, and the ArrayList copy gives the
                // Intent its own list.
                val list = ArrayList(photos)
                data.putExtra("from_type", "from_album")
                data.putExtra("selected_buckets", selectedBuckets)
                data.putExtra("selected_bucket_position", selectedBucketPosition)
                data.putParcelableArrayListExtra("pending_publish", list)
                listener?.onPublish(data)
            }
            grid.picPaths.clear()
        }


        // The layout must contain these ids, because the !! assertions throw otherwise; clearViews
        // later removes these four views.
        boundViews.add(addView!!)
        val contentVoiceBg = view.findViewById<View>(R.id.content_voice_bg)
        boundViews.add(contentVoiceBg)
        boundViews.add(voiceView!!)
        boundViews.add(deleteView)

        // Applies any duration and path that were set before the view existed.
        voiceView?.setDuration(duration)
        voiceView?.showDuration(duration)
        voiceView?.setPath(voiceText)
    }

    override fun clearViews() {
        boundViews.forEach {
            parentLayout?.removeView(it)
        }
        // Emptying the list means a later onViewCreated only tracks its own new views.
        boundViews.clear()
        grid.clearItems()
    }

    override fun isContentValid(content: String?): Boolean {
        // Returns true for any text, including null or empty, so a voice post needs no written
        // content.
        return true
    }

    override fun buildPublishData(
        content: String?,
        tags: ArrayList<String>,
        users: ArrayList<String>,
        topic: String?,
        channel: ShareManager.ShareChannel?,
        isSync: Boolean,
        isPrivate: Boolean
    ): TextPublishData? {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "yuyindongtai_fabu")
        // Fills photos from the grid order before they are attached to the data.
        sortPhotos(grid.picPaths)
        val data = VoicePublishData()
        data.voicePath = voiceText
        data.voiceDuration = duration
        data.pictures = photos
        data.content = content
        data.tags = tags
        data.users = users
        data.shareChannel = channel
        data.topic = topic
        data.isPrivate = isPrivate
        // Written as "latitude,longitude"; for example 31.2 and 121.5 give "31.2,121.5".
        data.coordinate = "${Location.getLatitude()},${Location.getLongitude()}"
        data.city = Location.getCity()
        data.district = Location.getDistrict()
        data.province = Location.getProvince()
        // False when topic is null or "".
        data.hasTopic = !TextUtils.isEmpty(topic)
        // The returned data is the same object the queued task publishes.
        val task: PublishTask = VoicePublicTask(data)
        task.setSync(isSync)
        DynamicPublishManager.getInstance().addTask(task)
        return data
    }

    /**
     * onBeforePublish runs on every delete; onPublish runs only when pictures remain.
     */
    interface Listener {
        fun onBeforePublish()
        fun onPublish(intent: Intent)
    }

}
