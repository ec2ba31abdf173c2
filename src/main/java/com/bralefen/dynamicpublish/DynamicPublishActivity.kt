package com.bralefen.dynamicpublish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.dynamicpublish.song.SongPublishDialog
import com.bralefen.effvideo.manager.ToffeePluginUtil
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * The dynamic publisher: a text with its topics (tags), published through the publish queue
 * (DynamicPublishManager); of type 0 with the photos picked in its picture panel. Opened for a song ("launchForSong"), it first asks for the song's name
 * and description (SongPublishDialog), then records the song's video; the recorder comes back here
 * with the video, which is then published with the text, the topics and the song.
 */
class DynamicPublishActivity : BaseFragmentActivity(), SongPublishDialog.SongPublishInteraction {

    private var contentView: EditText? = null
    private var tagsView: TextView? = null
    private var panelLayout: ConstraintLayout? = null
    private val tags = ArrayList<String>()
    private val users = ArrayList<String>()
    private var goFocus = false
    private var videoPanel: ContentPublishVideo? = null
    private var picturePanel: ContentPublishPicture? = null
    private var songName: String? = null
    private var songDesc: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_publish)
        contentView = findViewById(R.id.publish_content)
        tagsView = findViewById(R.id.publish_tags)
        panelLayout = findViewById(R.id.publish_panel)
        findViewById<TextView>(R.id.publish_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.publish_confirm).setOnClickListener { publish() }

        goFocus = intent.getBooleanExtra(EXTRA_GO_FOCUS, false)
        intent.getStringArrayListExtra(EXTRA_TAGS)?.let { addTags(it) }
        intent.getStringExtra(EXTRA_TOPIC)?.let { if (it.isNotBlank()) addTags(listOf(it)) }
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_SONG, false)) {
            SongPublishDialog.newInstance(intent.getStringExtra(EXTRA_SONG_NAME), intent.getStringExtra(EXTRA_SONG_DESC))
                .show(supportFragmentManager, "song_publish")
        }
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        if ((type == 0 || type == TYPE_VOTE) && !intent.getBooleanExtra(EXTRA_SONG, false)) {
            val panel = if (type == TYPE_VOTE) ContentPublishVote() else ContentPublishPicture()
            picturePanel = panel.also { it.attach(this, LayoutInflater.from(this), panelLayout) }
        }
        takeVideo(intent)
        takePhotos(intent)
    }

    /** The song is named: its line becomes the text (unless one is written), and its video is recorded. */
    override fun onSongPublish(song: String, songDesc: String, tempName: String, activities: List<String>) {
        songName = song
        this.songDesc = songDesc
        if (contentView?.text.isNullOrBlank()) {
            contentView?.setText(tempName)
        }
        addTags(activities)
        if (!ToffeePluginUtil.startCameraActivity(this, "song", ArrayList(tags), null, null, 0, 0, false, goFocus)) {
            ToastUtils.showToast(this, R.string.dynamic_publish_record_failed)
        }
    }

    /** The recorder hands the recorded video back ("video_id" and its cover, size and length). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        takeVideo(intent)
        takePhotos(intent)
    }

    /** The photo picker's answer (PICK_PHOTOS) holds the whole selection. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_PHOTOS && resultCode == Activity.RESULT_OK) {
            takePhotos(data)
        }
    }

    /** Photos handed over with a "from_type" (picker, camera, share) go to the picture panel. */
    private fun takePhotos(intent: Intent?) {
        if (intent != null && intent.hasExtra("from_type")) {
            picturePanel?.onNewIntent(this, intent)
        }
    }

    private fun takeVideo(intent: Intent?) {
        if (intent == null || !intent.hasExtra("video_id")) {
            return
        }
        intent.getStringArrayListExtra(EXTRA_TAGS)?.let { addTags(it) }
        val title = intent.getStringExtra(EXTRA_TITLE)
        if (!title.isNullOrBlank() && contentView?.text.isNullOrBlank()) {
            contentView?.setText(title)
        }
        val panel = videoPanel ?: ContentPublishVideo().also {
            it.attach(this, LayoutInflater.from(this), panelLayout)
            videoPanel = it
        }
        panel.setSongInfo(songName, songDesc)
        panel.onNewIntent(this, intent)
    }

    private fun addTags(list: List<String>) {
        list.filter { it.isNotBlank() && !tags.contains(it) }.forEach { tags.add(it) }
        tagsView?.text = tags.joinToString(" ") { "#$it" }
    }

    private fun publish() {
        val content = contentView?.text?.toString()
        val video = videoPanel
        if (video != null && !video.pubId.isNullOrEmpty()) {
            video.buildPublishData(content, tags, users, null, null, true, false)
            finish()
            return
        }
        val pictures = picturePanel
        if (pictures != null && pictures.isContentValid(null)) {
            if (pictures.buildPublishData(content, tags, users, null, null, false, false) != null) {
                finish()
            }
            return
        }
        if (ContentPublishOption().buildPublishData(content, tags, users, null, null, true, false) != null) {
            finish()
        }
    }

    override fun onDestroy() {
        videoPanel?.detach()
        videoPanel = null
        picturePanel?.detach()
        picturePanel = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TYPE = "publish_type"
        private const val PICK_PHOTOS = 10001
        private const val EXTRA_TAGS = "publish_tags"
        private const val EXTRA_GO_FOCUS = "go_focus"
        private const val EXTRA_SONG = "publish_song"
        private const val EXTRA_TOPIC = "topic_name"
        private const val EXTRA_SONG_NAME = "song_name"
        private const val EXTRA_SONG_DESC = "song_desc"
        private const val EXTRA_TITLE = "title"

        /** The kinds of content besides 0 (text and pictures): a recorded video; a vote with pictures. */
        const val TYPE_VIDEO = 1
        const val TYPE_VOTE = 2

        /** Opens the publisher with these topics; type is the kind of content (0 text and pictures). */
        @JvmStatic
        fun launchWithTags(context: Context?, type: Int, tags: ArrayList<String>?, goFocus: Boolean) {
            context ?: return
            context.startActivity(intent(context, type, tags, goFocus))
        }

        /** Opens the publisher for a song under the topic topicName, the song's name and description filled in. */
        @JvmStatic
        fun launchForSong(context: Context?, type: Int, tags: ArrayList<String>?, topicName: String?, song: String?, songDesc: String?, goFocus: Boolean) {
            context ?: return
            val intent = intent(context, type, tags, goFocus)
            intent.putExtra(EXTRA_SONG, true)
            intent.putExtra(EXTRA_TOPIC, topicName)
            intent.putExtra(EXTRA_SONG_NAME, song)
            intent.putExtra(EXTRA_SONG_DESC, songDesc)
            context.startActivity(intent)
        }

        /**
         * Opens the publisher of type (0 or TYPE_VOTE) with pictures handed over by path; fromType
         * tells where they come from (as "from_hj_camera": the camera plugin).
         */
        @JvmStatic
        fun launchWithPhotos(context: Context?, type: Int, paths: ArrayList<String>, fromType: String, goFocus: Boolean) {
            context ?: return
            val intent = intent(context, type, null, goFocus)
            intent.putExtra("from_type", fromType)
            intent.putStringArrayListExtra("pending_publish", paths)
            context.startActivity(intent)
        }

        /** Opens the publisher with the photo picker's answer ("from_album" and the items picked). */
        @JvmStatic
        fun launchWithPicked(context: Context?, picked: Intent, tags: ArrayList<String>?, goFocus: Boolean) {
            context ?: return
            context.startActivity(intent(context, 0, tags, goFocus).putExtras(picked))
        }

        /**
         * Opens the publisher with a recorded video: videoId names it to the publish router, cover
         * is its picture, savePath its file, duration in seconds; title becomes the text unless
         * one is written. An open publisher (a song being recorded) takes the video in.
         */
        @JvmStatic
        fun launchWithVideo(context: Context?, videoId: String?, cover: String?, savePath: String?, width: Int, height: Int,
                            duration: Int, title: String?, tags: ArrayList<String>?, goFocus: Boolean) {
            context ?: return
            val intent = intent(context, TYPE_VIDEO, tags, goFocus)
            intent.putExtra("video_id", videoId)
            intent.putExtra("video_pub_cover", cover)
            intent.putExtra("save_path", savePath)
            intent.putExtra("pic_width", width)
            intent.putExtra("pic_height", height)
            intent.putExtra("duration", duration)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }

        private fun intent(context: Context, type: Int, tags: ArrayList<String>?, goFocus: Boolean): Intent {
            val intent = Intent(context, DynamicPublishActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putStringArrayListExtra(EXTRA_TAGS, tags ?: ArrayList())
            intent.putExtra(EXTRA_GO_FOCUS, goFocus)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
