/*
 * Shows the lyrics of the current karaoke song, with a pause/resume button and a close button,
 * using song data and player status kept in KtvCache. onCreate sets up the views and joins the
 * event bus, then runs loadSong and handlePlayerStatus. loadSong fills in the song and singer
 * names and asks KtvManager for the lyric, which onLyricLoaded and applyLyrics put into the view.
 * Event-bus handlers on the main thread then move the lyric on progress events, reload the song on
 * KtvEvent, and re-read the status on KtvStatusEvent. The button handler and the status handler
 * share isPaused.
 */
package com.bralefen.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.detail.manager.KtvManager
import com.bralefen.detail.manager.KtvPlayer
import com.bralefen.kotlin.extension.hide
import com.bralefen.kotlin.extension.show
import com.bralefen.kotlin.setOnClick
import com.bralefen.kotlin.setText
import com.bralefen.manager.EventBusManager
import com.bralefen.proom.virtualview.ProomLyricView
import com.bralefen.utils.KtvCache
import com.bralefen.utils.Logger
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.event.KtvEvent
import com.bralefen.utils.event.KtvStatusEvent
import com.bralefen.utils.event.LyricProgressEvent
import com.qihoo.qchatkit.R
import im.zego.lyricview.ZegoLyricView
import im.zego.lyricview.model.ZGKTVLyric
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KtvLyricActivity : BaseFragmentActivity() {

    private val logger = Logger(KtvLyricActivity::class.java.simpleName)

    var lyricView: ZegoLyricView? = null

    var mEmptyView: View? = null

    var mPauseView: View? = null

    /**
     * True while the player is paused. onPauseClick and handlePlayerStatus set it, and
     * refreshLyricView reads it to pick the resume or pause icon state.
     */
    private var isPaused = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, KtvLyricActivity::class.java)
            // the H5 bridge opens it from the application's context, which needs a new task
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bralefen.detail.KtvLyricActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(com.kailintv.xiaotuailiao.R.layout.cw)
        // The three onEventMainThread handlers get events only while the activity is registered,
        // and onDestroy unregisters it.
        EventBusManager.getInstance().register(this)
        lyricView = findViewById(com.kailintv.xiaotuailiao.R.id.f5d)
        mEmptyView = findViewById(com.kailintv.xiaotuailiao.R.id.e86)
        mPauseView = findViewById(R.id.iv_pause)
        // Three lines, each 31dp apart, with the current line the same 24sp as the others and the
        // hint and shader text at 20sp.
        lyricView?.let { view ->
            view.setHighLightTextSizeSp(24f)
            view.setDefaultTextSizeSp(24f)
            view.setHintTextSizeSp(20f)
            view.setShaderTextSizeSp(20f)
            view.setLineSpaceDp(31f)
            view.setLines(3)
        }
        setOnClick(R.id.iv_pause, View.OnClickListener { onPauseClick(it) })
        setOnClick(com.kailintv.xiaotuailiao.R.id.d__, View.OnClickListener { onCloseClick(it) })
        // handlePlayerStatus runs after loadSong, so a cached stop, end, error or release status
        // clears the names loadSong has just set.
        loadSong()
        handlePlayerStatus()
        ActivityAgent.onTrace("com.bralefen.detail.KtvLyricActivity", "onCreate", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    private fun loadSong() {
        logger.log("loadSong", KtvCache.lyricJson)
        logger.log("loadSong_token", KtvCache.songJson)
        // The names come from the lyric JSON whether or not the song JSON below is usable.
        KtvCache.lyricJson?.let {
            setText(R.id.tv_music_name, it.optString("SongName"))
            setText(com.kailintv.xiaotuailiao.R.id.edp, it.optString("SingerName"))
        }
        val songStr = KtvCache.songJson
        // A missing "code" reads as 0 through optInt and passes; any other code hides the lyric
        // view.
        if (songStr == null || songStr.optInt("code") != 0) {
            hideLyric()
            return
        }
        // Written this way, a missing "data" object both hides the lyric and leaves the method.
        val data = songStr.optJSONObject("data") ?: return hideLyric()
        val token = data.optString("krc_token")
        val requestId = data.optString("request_id")
        // With no token nothing is fetched, and the lyric view gives way to the empty view.
        if (!TextUtils.isEmpty(token)) {
            KtvManager.getInstance().fetchLyric(token, requestId) { code, lyricString -> onLyricLoaded(code, lyricString) }
        } else {
            hideLyric()
        }
    }

    /**
     * Unlike resetPlayerViews, this keeps the pause button and the song and singer names.
     */
    private fun hideLyric() {
        mEmptyView.show()
        lyricView.hide()
    }

    /**
     * 加载到歌词
     */
    private fun onLyricLoaded(ret: Int, lyric: String) {
        logger.log("getKrcLyricByToken", ret, lyric)
        applyLyrics(lyric)
    }

    private fun applyLyrics(lyricString: String) {
        // The lyric is marked as KRC before setup. Any parse or setup failure is caught and only
        // shows a toast, and the views stay as they were.
        try {
            val zegoKTVLyric: ZGKTVLyric = JSONUtils.fromJson(ZGKTVLyric::class.java, lyricString)
            zegoKTVLyric.setHasKrcFormat(true)
            lyricView?.setupLyric(zegoKTVLyric)
            refreshLyricView()
        } catch (t: Throwable) {
            t.printStackTrace()
            ToastUtils.show(this, "歌词异常")
        }
    }

    private fun onPauseClick(view: View) {
        // The flag flips after the call. From false, the tap pauses, sets the cv0 icon and leaves
        // isPaused true; the next tap resumes and sets cuz.
        if (isPaused) {
            KtvPlayer.getInstance().resume()
            mPauseView?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.cuz)
        } else {
            KtvPlayer.getInstance().pause()
            mPauseView?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.cv0)
        }
        isPaused = !isPaused
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun handlePlayerStatus() {
        logger.log(KtvCache.currentSongId)
        // the cached value is the name of the player's last status callback
        when (KtvCache.currentSongId) {
            "onPlayError" -> {
                resetPlayerViews()
            }
            "onRelease" -> {
                resetPlayerViews()
            }
            "onPlayStop" -> {
                resetPlayerViews()
            }
            "onPlayResume" -> {
                isPaused = false
                mPauseView?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.cuz)
            }
            "onPlayEnd" -> {
                resetPlayerViews()
            }
            "onPlayPause" -> {
                isPaused = true
                mPauseView?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.cv0)
            }
        }
    }

    /**
     * Clears every lyric-related view and both names. Status handling and refreshLyricView both
     * call it.
     */
    fun resetPlayerViews() {
        mEmptyView.show()
        lyricView.hide()
        mPauseView?.hide()
        setText(R.id.tv_music_name, "")
        setText(com.kailintv.xiaotuailiao.R.id.edp, "")
    }

    /**
     * Shows the lyric and pause views once a lyric is set. While paused, it jumps to the cached
     * progress so the line matches the stored position. A cached release status then clears
     * everything again.
     */
    fun refreshLyricView() {
        mEmptyView.hide()
        lyricView.show()
        mPauseView.show()
        if (isPaused) {
            val progress = KtvCache.lyricProgress?.progress
            if (progress != null) {
                lyricView?.setCurrentTimeMillis(progress.toLong())
            }
        }
        if (TextUtils.equals("onRelease", KtvCache.currentSongId)) {
            resetPlayerViews()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(bean: LyricProgressEvent) {
        // A null progress is ignored. The value is used as milliseconds.
        bean.progress?.let {
            lyricView?.setCurrentTimeMillis(it.toLong())
            Log.d("ktv_tag", "onEventMainThread:${it.toLong()}")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(bean: KtvEvent) {
        // Each KtvEvent runs loadSong again, which reads the cache again and asks for the lyric
        // again.
        loadSong()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(bean: KtvStatusEvent) {
        handlePlayerStatus()
    }

}
