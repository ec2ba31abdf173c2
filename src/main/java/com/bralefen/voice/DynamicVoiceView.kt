/*
 * A voice-clip view that plays a VoiceInfo's audio while looping a Lottie animation and showing a
 * seconds label. loadVoice either plays an already cached file at once or starts a download; the
 * download callback later sets path and calls togglePlay. togglePlay uses the state field to
 * switch between playing and stopped. Player callbacks update the label and reset the view at the
 * end of a clip. Subclasses can replace the layout and animation hooks; because init calls
 * getLayoutId, an override must not depend on its own class's fields.
 */
package com.bralefen.voice

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.baseui.R
import com.bralefen.bean.feed.VoiceInfo
import com.bralefen.voicesign.view.PlayListerner
import com.bralefen.voicesign.view.VoiceSignAudioPlayer
import java.io.File

open class DynamicVoiceView  @JvmOverloads constructor(context: Context?,attrs: AttributeSet?,defStyleAttr: Int = 0,) :
    RelativeLayout(context,attrs,defStyleAttr),PlayListerner,MediaPlayer.OnCompletionListener {

    /**
     * 0 while idle and STATE_PLAY (1) while playing; only togglePlay and resetPlayback change it.
     */
    private var state: Int = 0
    private var path: String? = ""
    /**
     * Shown again on the label whenever playback resets.
     */
    private var duration: Long = 0

    private var voiceInfo:VoiceInfo? = null
    private var listener:Listener? = null

    //耗时
    private var animationView: LottieAnimationView? = null
    private var timeView:TextView? = null

    private val player: VoiceSignAudioPlayer = VoiceSignAudioPlayer()

    private val dealingManager = VoiceDealingManager()

    open  fun getLayoutId():Int{
        return R.layout.S0
    }

    init {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this,true)
        animationView = findViewById(R.id.s2)
        timeView = findViewById(R.id.d5)
        //设置字体
        timeView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

        player.setPlayListener(this)
        player.setOnCompletionListener(this)
        dealingManager.setAudioLoadListener(object:VoiceDealingManager.AudioLoadListener{
            override fun onLoadResult(success: Boolean, msgId: Int, url: String?, localPath: String?) {
                if(url == null || localPath == null){
                    return
                }
                // Comparing against the current voiceInfo url drops results from downloads started
                // for an earlier clip, as well as failed loads.
                if((voiceInfo?.url?:"") == url && success){
                    if(state == STATE_PLAY && path != localPath){
                        stopAndReset()
                    }
                    this@DynamicVoiceView.path = localPath
                    //重新播放一次
                    togglePlay()
                }
            }

            override fun onLoadStart() {
            }
        })
    }

    open  fun restartAnimation(){
        playAnimation()
    }
    open fun playAnimation(){
        animationView?.run {
            this.setProgress(0f)
            // A repeat count of -1 makes the animation loop until resetAnimation cancels it.
            this.setRepeatCount(-1)
            this.playAnimation()
        }
    }

    open fun resetAnimation(){
        animationView?.run {
            this.setRepeatCount(0)
            this.cancelAnimation()
            this.setProgress(0f)
        }
    }


    open fun resetView(){
        resetAnimation()
    }
    /**
     * 判断音频是否在播放
     */
    fun isPlaying():Boolean{
        // Reads the animation rather than the player or state, so it gives false when the
        // animation view is missing.
        return animationView?.isAnimating()?:false
    }

    /**
     * Shared by manual stops and natural completion: the label returns to the full duration and
     * the view is marked idle.
     */
    private fun resetPlayback() {
        resetAnimation()
        updateTime(duration.toInt())
        state = 0
    }

    fun stopPlayer(){
        player.stop(path)
    }

    /**
     * Returns true only when the file was already cached and playback was toggled. It returns
     * false for null info, an empty url, or a started download; for example, the first tap on an
     * uncached clip returns false, and playback begins later from the load callback.
     */
    fun loadVoice(voiceInfo: VoiceInfo?):Boolean{
        voiceInfo?:return false
        val url = voiceInfo.url
        if(TextUtils.isEmpty(url)){
            return false
        }
        this.voiceInfo = voiceInfo
        //如果语音已经缓存下来 获取缓存路径
        val localPath = VoiceDealingManager.getLocalPath(url)
        val file = File(localPath)
        if(file.exists()){
            // Switching clips while another is playing stops the old one first, so two files never
            // sound together.
            if(state == STATE_PLAY && path != localPath){
                stopAndReset()
            }
            path = localPath
            togglePlay()
            return true
        }else{
            dealingManager.download(-1,url,localPath)
        }
        return false
    }
    /**
     * Does nothing while path is empty; otherwise it starts playback when idle and stops and
     * resets when playing, so calling it twice stops the clip.
     */
    fun togglePlay(){
        if(TextUtils.isEmpty(path)){
            return
        }
        if (state != STATE_PLAY){
            playAnimation()
            player.play(path)
            state = STATE_PLAY
        }else{
            stopAndReset()
        }
    }


    /**
     * 手动停止当前的播放
     */
    fun stop(){
        stopAndReset()
    }

    fun stopAndReset() {
        stopPlayer()
        resetPlayback()
    }
    /**
     * Changes only the path, not the state; the next togglePlay plays this file.
     */
    fun setPath(path:String?){
        this.path = path
    }

    fun setDuration(duration:Long){
        this.duration = duration
    }

    /**
     * Changes only the label; unlike updateTime it neither notifies the listener nor stores the
     * duration.
     */
    fun showDuration(duration:Long){
        timeView?.text = "${duration}s"
    }

    override fun onProgress(current: Int, total: Int) {
    }

    /**
     * A natural end resets the animation, label and state without calling player.stop.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        resetPlayback()
    }

    /**
     * 播放进度回调，更新时间显示
     */
    override fun onTimeUpdate(progress: Int) {
        updateTime(progress)
    }

    /**
     * A value of 7 shows "7s" and calls onTime(7).
     */
    private  fun updateTime(time:Int){
        timeView?.text = "${time}s"
        listener?.onTime(time)
    }

    interface Listener{
        fun onTime(time:Int)
    }
    companion object{
        private const val STATE_PLAY = 1
    }
}
