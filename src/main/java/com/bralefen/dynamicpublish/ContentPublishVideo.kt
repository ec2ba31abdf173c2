/*
 * Holds one video post's state and connects the video card's cover, delete and publish views to a
 * ContentVideoListener. onNewIntent fills the shared VideoPublishData from the intent's extras and
 * loads the cover. setContent, setSongInfo and buildPublishData then add text, tags, users, share
 * and location fields to that same object. buildPublishData queues a VideoPublishTask with
 * DynamicPublishManager. uploadVideo instead sends the video through the injected publish
 * interface and, on success, may store a song draft before notifying the listener on the UI
 * thread.
 */
package com.bralefen.dynamicpublish

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.rallavel.lib.asocial.share.ShareManager
import com.engine.glide.GlideImageLoader
import com.bralefen.base.NoDoubleClickListener
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.bean.VideoPublishData
import com.bralefen.dynamicpublish.song.SongDraftItem
import com.bralefen.dynamicpublish.song.SongDraftManager
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.dynamicpublish.task.VideoPublishTask
import com.bralefen.effvideo.LocalVideoManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import java.io.File

class ContentPublishVideo : ContentPublish() {
    private var coverImage: ImageView? = null
    private var deleteButton: View? = null
    private var submitButton: View? = null
    private var listener: ContentVideoListener? = null
    private var selectedView: View? = null
    /**
     * This single mutable object is shared by every method here, and the getters below read from
     * it.
     */
    private var publishData: VideoPublishData = VideoPublishData()
    val pubId: String?
        get() = publishData.pubId

    val songName: String?
        get() = publishData.songName

    val songDesc: String?
        get() = publishData.songDesc

    fun setSongInfo(songName: String?, songDesc: String?) {
        this.publishData.songName = songName
        this.publishData.songDesc = songDesc
    }

    fun setSongDesc(songDesc: String?) {
        this.publishData.songDesc = songDesc
    }
    val videoId:String?
    get() = publishData.pubId

    override fun getLayoutId() = R.layout.content_publish_video

    /**
     * Any content is accepted for a video post, including null or empty.
     */
    override fun isContentValid(content: String?) = true

    override fun onViewCreated(context: Context, topView: View) {
        coverImage = topView.findViewById(R.id.content_video_img)
        deleteButton = topView.findViewById(R.id.content_video_delete)
        submitButton = topView.findViewById(R.id.content_video_edit)
        deleteButton?.setOnClickListener {
            listener?.onDelete(publishData.pubId)

        }
        // Tags and users are URL-encoded into one list. For example, tags ["a b"] and users ["u1"]
        // give ["a%20b", separator, "u1"]; with null or empty users, no separator is added.
        submitButton?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onSingleClick(v: View?) {
                val tags = ArrayList<String>()
                publishData.tags?.let {
                    tags.addAll(it.map { tag -> Uri.encode(tag) })
                }
                publishData.users?.let {
                    if (it.isNotEmpty()) {
                        // separator between the encoded tags and the encoded users
                        tags.add("---------------")
                        tags.addAll(it.map { tag -> Uri.encode(tag) })
                    }
                }
                // In this class pubId is only assigned in onNewIntent, so this click expects a
                // video intent to have been handled first.
                listener?.onPublish(publishData.pubId!!, tags)
            }
        })
        // Visibility comes from isEnabled() at creation and is not updated again in this class.
        submitButton?.visibility = if (isEnabled()) View.VISIBLE else View.GONE
    }

    override fun onNewIntent(context: Context, intent: Intent) {
        val videoId = intent.getStringExtra("video_id")
        // The cover path is required. If video_id or save_path is absent it becomes null, width
        // and height fall back to LocalVideoManagerLite's defaults, and duration falls back to 1.
        val coverUrl = intent.getStringExtra("video_pub_cover")!!
        val savePath = intent.getStringExtra("save_path")
        val picWidth = intent.getIntExtra("pic_width", LocalVideoManagerLite.getDefaultWidth())
        val picHeight = intent.getIntExtra("pic_height", LocalVideoManagerLite.getDefaultHeight())
        val duration = intent.getIntExtra("duration", 1)
        val previewSize = context.resources.getDimensionPixelOffset(R.dimen.content_video_cover_radius)
        // The cover is a local path, so it is wrapped as a file URI before loading with corners
        // rounded by the content_video_cover_radius size.
        GlideImageLoader.getInstance().loadRoundedCorners(Uri.fromFile(File(coverUrl)).toString(), coverImage!!, previewSize)
        publishData.pubId = videoId
        publishData.coverUrl = coverUrl
        publishData.savePath = savePath
        publishData.width = picWidth
        publishData.height = picHeight
        publishData.duration = duration
        // Song extras only overwrite when present, so values set earlier through setSongInfo
        // survive an intent that lacks them.
        if(intent.hasExtra("song_name")) {
            publishData.songName = intent.getStringExtra("song_name")
        }
        if(intent.hasExtra("song_desc")) {
            publishData.songDesc = intent.getStringExtra("song_desc")
        }
    }

    override fun clearViews() {
        parentLayout?.removeView(coverImage)
        parentLayout?.removeView(deleteButton)
        parentLayout?.removeView(submitButton)
    }

    override fun buildPublishData(content: String?, tags: ArrayList<String>, users: ArrayList<String>, shareUrl: String?, shareChannel: ShareManager.ShareChannel?, force: Boolean, isPrivate: Boolean): TextPublishData? {
        publishData.content = content
        publishData.tags = tags
        publishData.users = users
        publishData.shareChannel = shareChannel
        // Follows the selected state of the view given to setSelectedView; with no view this is
        // false.
        publishData.hasSelected = selectedView?.isSelected == true
        publishData.shareUrl = shareUrl
        publishData.isPrivate = isPrivate
        // Latitude and longitude are joined by a comma, so 31.2 and 121.5 give "31.2,121.5".
        publishData.location = "${Location.getLatitude()},${Location.getLongitude()}"
        publishData.city = Location.getCity()
        publishData.province = Location.getProvince()
        publishData.address = Location.getAddress()

        publishData.hasShareUrl = !shareUrl.isNullOrEmpty()
        val task: PublishTask = VideoPublishTask(publishData)
        task.setForce(force)
        // removeTask runs on the new task before addTask, so any queued entry the manager matches
        // to it is dropped rather than kept beside the new one.
        DynamicPublishManager.getInstance().removeTask(task)
        DynamicPublishManager.getInstance().addTask(task)
        LivingLog.log("ContentPublishVideo", "submit publishData:${publishData.toString()}")
        return publishData
    }

    /**
     * Returns false for a null or empty savePath; otherwise returns true only if a file exists at
     * that path.
     */
    fun hasLocalVideo(): Boolean {
        return publishData.savePath.let {
            if (TextUtils.isEmpty(it)) {
                false
            } else {
                val videoFile = File(it)
                videoFile.exists()
            }
        }
    }

    /**
     * Nothing is queued with DynamicPublishManager here. If PublishInject has no interface, the
     * call is skipped entirely.
     */
    fun uploadVideo(content: String?, tags: ArrayList<String>, users: ArrayList<String>) {
        val text = content ?: ""
        val formatTags = ArrayList<String>()
        formatTags.addAll(tags.map { Uri.encode(it) })
        if (users.isNotEmpty()) {
            // separator between the encoded tags and the encoded users
            formatTags.add("---------------")
            formatTags.addAll(users.map { Uri.encode(it) })
        }
        PublishInject.getPublishInterface()?.publishVideo(publishData.pubId!!, text, formatTags, object : VideoControlListener {
            override fun onProgress(videoId: String?, total: Int, progress: Int) {

            }

            // A failure only shows a toast on the UI thread; the listener is not told.
            override fun onFailed(videoId: String?, type: Int, errorCode: Int) {
                ThreadUtils.runOnUiThread { ToastUtils.showToast(AppEnvLite.getContext(), R.string.video_upload_failed) }
            }

            override fun onSuccess(videoId: String?) {
                val songName = publishData.songName
                val songDesc = publishData.songDesc
                val songId = publishData.pubId

                // A draft is saved only when name, description and pubId are all non-empty. pubId
                // is stored as the song id, with the current time in milliseconds.
                if (!songName.isNullOrEmpty() && !songDesc.isNullOrEmpty() && !songId.isNullOrEmpty()) {
                    SongDraftManager.addItem(
                        SongDraftItem(
                            songName,
                            songDesc,
                            songId,
                            System.currentTimeMillis()
                        )
                    )
                }
                // hasDraft receives the id from the callback rather than pubId, and is skipped
                // when that id is null or empty.
                videoId?.apply {
                    if (!TextUtils.isEmpty(this)) {
                        PublishInject.getPublishInterface()?.hasDraft(this)
                    }
                }
                // The toast and onComplete are posted to the UI thread, because this callback's
                // thread is not assumed to be the main one.
                ThreadUtils.runOnUiThread {
                    ToastUtils.showToast(AppEnvLite.getContext(), R.string.video_upload_success)
                    listener?.onComplete()
                }
            }

        })
    }

    fun setListener(listener: ContentVideoListener) {
        this.listener = listener
    }

    fun setSelectedView(view: View?) {
        selectedView = view
    }

    fun setContent(content: String?, tags: java.util.ArrayList<String>, users: java.util.ArrayList<String>) {
        publishData.content = content
        publishData.tags = tags
        publishData.users = users
    }

    fun setSongName(songName: String?) {
        publishData.songName = songName
    }

    /**
     * onPublish receives the encoded tags-and-users list built on the edit click; onDelete
     * receives the current pubId, which may be null.
     */
    interface ContentVideoListener {
        fun onPublish(pubId: String, tags: ArrayList<String>?)
        fun onComplete()
        fun onDelete(pubId: String?)
    }
}
