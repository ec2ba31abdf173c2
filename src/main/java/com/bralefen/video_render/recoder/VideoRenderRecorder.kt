/*
 * Records the rendered video, with its audio, into a file. start() creates or reuses a BaseRecord,
 * stores the output path and builds an AudioMixer, which returns mixed widget audio through the
 * RenderRecorderListener callbacks. The first AAC or PCM frame after start calls beginEncode and
 * then startRecordVideo, which opens the GL renderer's local encoder with recordAdapter. Encoded
 * video reaches BaseRecord through the IVideoRecordListener installed on that adapter. On
 * completion a thumbnail is built on a JobWorker task and the listener gets onSuccess; on errors
 * BaseRecord is reset, the files are deleted and onFailed is reported. The started and stopped
 * flags gate the audio callbacks, so start() must run before audio arrives, and stop() ends the
 * session.
 */
package com.bralefen.video_render.recoder

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.AudioMixer
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.IVideoRenderRecorder
import com.bralefen.video_render.IVideoRenderRecorderListener
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.nativecore.utils.LogDebug
import com.bribenor.BaseRender
import com.qihoo.livecloud.play.jni.JPlayer
import com.utils.base.BaseRecord
import com.utils.base.UrlAttr
import java.io.File
import java.nio.ByteBuffer

class VideoRenderRecorder : IVideoRenderRecorder, RenderRecorderListener {
    private var listener: IVideoRenderRecorderListener? = null
    private var baseRecord: BaseRecord? = null
    private var recordListener: BaseRecord.record_listen? = null
    /**
     * Passed to openLocalEncode and told about failed opens or closes through onErr; initRecord
     * sets its listener.
     */
    private val recordAdapter = VideoRecordAdapter(null, true)

    // 视频文件路径
    private var videoPath : String? = null
    private var thumbPath : String? = null

    /**
     * Set by whichever audio callback first starts encoding; beginEncode turns it into format 9
     * (AAC) or 5 (PCM).
     */
    private var isAacAudio = true
    /**
     * Becomes true when the first audio frame starts encoding; startRecord and stopRecordInternal
     * clear it so the next session starts again.
     */
    private var started = false

    /**
     * Saved by stop() and handed to onSuccess once the thumbnail is ready.
     */
    private var resultCode = 0
    /**
     * Set by stop() so that audio arriving after it is dropped; cleared by startRecord.
     */
    private var stopped = false

    // STUFF FOR PCM ONLY
    private var pcmBuffer: ByteBuffer? = null
    /**
     * Size of pcmBuffer; it only grows, so a smaller frame reuses the larger direct buffer.
     */
    private var pcmBufferCapacity = 0
    /**
     * Last timestamp given to onCapPCM, kept strictly increasing.
     */
    private var lastPts: Long = 0
    /**
     * Added to every PCM timestamp.
     */
    private var audioDelayMs: Long = 0
    private var channels = 0
    private var sampleRate = 0
    private var bitDepth = 0
    private var videoRecordListener : IVideoRecordListener? = null
    private var recordOffsetY : Int = 0
    private var encoderType : Int = 0
    private var aacStyle : Int = 0
    /**
     * Cached codec extra data, so it can be applied again when onCapAAC returns 3.
     */
    private var extraData : ByteBuffer? = null
    private var extraSize: Int = 0
    private var useFullScreen : Boolean = true

    /**
     * 音频录制相关成员变量
     */
    private var audioMixer: AudioMixer? = null

    /**
     * Tracing the bit tests: format 9 has bits 1 and 8, so it sets colour style 3 and a 44100
     * sample rate. Format 5 has bits 1 and 4, so it sets colour style 3 and the PCM description
     * string.
     */
    private fun beginEncode(url: String?) {
        // 9: AAC audio, 5: PCM audio
        val rec_av_format = if (isAacAudio) 9 else 5
        val urlatr = UrlAttr()
        val info = urlatr.query_info()
        info.m_pUrl = "capvideo"
        info.m_nCodecStyle = 0
        info.m_nMediaStyle = 5
        info.m_rec_av_format = rec_av_format
        info.m_nCapStyle = 4
        info.m_pTrsDstUrl = url

        info.m_nCapWidth = VideoRenderEngine.getBaseSize(useFullScreen)
        info.m_nCapHeight = VideoRenderEngine.getBaseHeight(useFullScreen)

        if ((rec_av_format and 2) != 0) {
            info.m_nCodecStyle = 2
            info.m_nTrsDstFps = 15
            info.m_nTrsCodeRate = 1000000
        } else if ((rec_av_format and 1) != 0) {
            info.m_nColorStyle = 3
        }
        if ((rec_av_format and 4) != 0) {
            // Holds the first PCM frame's parameters twice, followed by 0. For example, 2 channels
            // at 44100 Hz with 16 bits gives "{2;44100;16;2;44100;16;0}".
            info.m_pcm_info = "{$channels;$sampleRate;$bitDepth;$channels;$sampleRate;$bitDepth;0}"
        } else if ((rec_av_format and 8) != 0) {
            info.m_nCapSampleRate = 44100
        }

        // Both callers check that baseRecord is not null first. A negative result is only logged,
        // and the callers go on to start the video encoder anyway.
        var ret = baseRecord!!.begin(urlatr.getAttr(), info.m_rec_av_format, aacStyle)
        LivingLog.debug("VideoRenderRecorder", "begin_encode AACStyle=$aacStyle  ret=$ret")
        if (ret < 0)
            LogDebug.e("VideoRenderRecorder", "begin record err")
    }

    /**
     * Deletes the video and thumbnail if their paths are set; the paths themselves are kept.
     */
    private fun cleanRecordFiles(){
        if (!TextUtils.isEmpty(videoPath)) {
            val vFile = File(videoPath!!)
            if (vFile.exists()) {
                val  res: Boolean = vFile.delete()
                LivingLog.debug("VideoRenderRecorder", "cleanRecordFiles $res  $videoPath")
            }
        }
        if (!TextUtils.isEmpty(thumbPath)) {
            val tFile = File(thumbPath!!)
            if (tFile.exists()) {
                tFile.delete()
            }
        }
    }

    /**
     * Each listener is created once and reused by later sessions. recordListener must exist before
     * startRecord passes it to BaseRecord.init.
     */
    private fun initRecord() {
        if (recordListener == null) {
            recordListener = object : BaseRecord.record_listen {
                override fun onRecordComplete() {
                    if (baseRecord != null) {
                        baseRecord!!.reset()
                    }
                    JobWorker.submit(object : JobWorker.Task<Boolean>() {
                        override fun doInBackground(): Boolean {
                            // Every ".mp4" in the path becomes ".jpg", so "/d/a.mp4" gives
                            // "/d/a.jpg".
                            thumbPath = videoPath!!.replace(".mp4", ".jpg")
                            // 生成图
                            val success = genThumbnail(videoPath, thumbPath!!)
                            LivingLog.debug("VideoRenderRecorder", "saveVideoImage  $videoPath success=$success")
                            return success
                        }
                        // A failed thumbnail goes through onRecordErr(-1, -1), which resets,
                        // deletes both files and reports RecordError.
                        override fun onComplete(result: Boolean?) {
                            if (result == true) {
                                listener!!.onSuccess(videoPath, thumbPath, resultCode)
                                // Clearing the paths after success stops a later cleanRecordFiles
                                // from deleting the saved video.
                                clearPaths()
                            } else {
                                recordListener!!.onRecordErr(-1, -1)
                            }
                        }
                    })
                }

                override fun onRecordErr(what: Int, extra: Int) {
                    // The RuntimeException is created only so the log includes a stack trace.
                    Log.e("VideoRenderRecorder", "onRecordErr what=$what extra=$extra", RuntimeException("log"))
                    if (baseRecord != null) {
                        baseRecord!!.reset()
                    }
                    cleanRecordFiles()
                    listener!!.onFailed(IVideoRenderRecorderListener.ErrorType.RecordError, what, extra)
                }
            }
        }

        if (videoRecordListener == null) {
            videoRecordListener = object : IVideoRecordListener {
                // Encoded video from the renderer is written into the same BaseRecord that takes
                // the audio.
                override fun onCapEs(
                    outputFrame: ByteBuffer,
                    i_nSize: Int,
                    i_pts: Long,
                    i_dts: Long,
                    i_nFlag: Int
                ) {
                    if (baseRecord != null) {
                        baseRecord!!.onCapEs(outputFrame, i_nSize, i_pts, i_dts, i_nFlag)
                    }
                }

                override fun onEof() {
                    if (baseRecord != null) {
                        baseRecord!!.cap_eof()
                    }
                }

                override fun onError(pError: Int) {
                    LivingLog.debug("VideoRenderRecorder", "IVideoRecordListener onError $pError")
                    LogManagerLite.getInstance().logEvent("IVideoRecordListener onError $pError")
                    // Widget audio capture is stopped and the mixer released before BaseRecord is
                    // reset and the caller is told.
                    releaseAudioMixer()

                    if (baseRecord != null) {
                        baseRecord!!.reset()
                    }

                    listener!!.onFailed(
                        IVideoRenderRecorderListener.ErrorType.RenderError,
                        pError,
                        0
                    )

                    cleanRecordFiles()
                }

                override fun onFlag(pWhatFlag: Int): Int {
                    // Always answers 0, whatever flag is asked about.
                    return 0
                }
            }
        }
        recordAdapter.setListener(videoRecordListener)
    }

    private fun clearPaths() {
        videoPath = null
        thumbPath = null
    }



    /**
     * An existing JPEG is deleted first so the new one replaces it; a negative result from
     * JPlayer.genthumb means failure.
     */
    private fun genThumbnail(videoPath: String?, jpgPath: String): Boolean{

        var file = File(jpgPath)
        if (file.exists()) {
            file.delete()
        }

        val success = JPlayer.genthumb(videoPath, jpgPath, 0, 0, 0)
        if (success < 0 ){
            Log.e("VideoRenderRecorder", "JPlayer.genthumb ERROR " +
                    "videoPath=$videoPath jpgPath=$jpgPath")
            return false
        }
        return true
    }

    /**
     * Nothing is encoded here: encoding waits for the first audio frame. BaseRecord is created
     * once and reused by later sessions.
     */
    private fun startRecord(url: String) {
        stopped = false
        initRecord()
        if (baseRecord == null) {
            baseRecord = BaseRecord()
            baseRecord!!.init(recordListener)
        }
        videoPath = url
        started = false
        // 启动录制后 需要初始化混音类
        initAudioMixer()

    }



    /**
     * stopped is set first so audio callbacks that come in during shutdown are ignored. With
     * isSave true the encoder is asked to close through requestCloseLocalEncode. With false it is
     * closed at once, BaseRecord is reset and the files are deleted.
     */
    private fun stopRecordInternal(isSave: Boolean, resultCode:Int) {
        stopped = true
        this.resultCode = resultCode
        releaseAudioMixer()
        LogManagerLite.getInstance().logEvent("VideoRenderRecorderstopRecord:isSave = $isSave")
        stopRecordVideo(isSave)
        if (!isSave) {
            baseRecord?.reset()

            cleanRecordFiles()
        }
        started = false
    }

    fun getAudioMixer(): AudioMixer? {
        return audioMixer
    }

    fun setUseFullScreen(useFull : Boolean) {
        useFullScreen = useFull
    }
    /**
     * 音频录制相关函数接口的实现, 实现RenderRecorderListener接口
     */
    override fun onCapAudioAAC(
        outputFrame: ByteBuffer,
        i_nSize: Int,
        i_nSysTime: Long,
        i_nFlag: Int
    ) {
        // Logged even for frames that are then dropped because the session has stopped.
        LivingLog.debug(
            "VideoRenderRecorder", "onCapAudioAAC i_nSize=$i_nSize i_nSysTime=$i_nSysTime i_nFlag=$i_nFlag" +
                    "  stoped$stopped"
        )

        if (stopped) {
            return
        }
        if (baseRecord != null) {
            // The first AAC frame picks AAC mode and starts both the muxer and the video encoder;
            // later frames skip this block.
            if (!started) {
                started = true
                isAacAudio = true
                beginEncode(videoPath)
                // Fixed at 1,000,000 bit/s, 15 fps and audio type 1.
                startRecordVideo(
                    1000000,
                    15,
                    1,
                    recordOffsetY,
                    encoderType
                ) //开启视频录制

            }
            val ret = baseRecord!!.onCapAAC(
                outputFrame, 0, i_nSize,
                i_nSysTime, i_nFlag
            )
            LivingLog.debug("VideoRenderRecorder", "onCapAudioAAC = $ret")
            // A return of 3 makes the cached extra data be applied again, as long as some has
            // arrived.
            if (ret == 3 && baseRecord != null && extraData != null) {
                baseRecord!!.set_extra(extraData, extraSize)
            }
        }
    }

    /**
     * Channels, sample rate and bit depth are taken from the first frame only; later frames are
     * assumed to match.
     */
    override fun onCapAudioPCM(
        audioData: ByteArray,
        sampleRate: Int,
        numOfChannels: Int,
        bitDepth: Int
    ) {
        if (stopped) {
            return
        }

        if (baseRecord != null) {
            if (!started) {
                started = true
                isAacAudio = false
                channels = numOfChannels
                this.sampleRate = sampleRate
                this.bitDepth = bitDepth
                beginEncode(videoPath)
                // Only boards starting with "Meizu" and devices starting with "PRO5",
                // case-insensitive, get a 2000 ms timestamp offset.
                if (Build.BOARD.startsWith(
                        "Meizu",
                        true
                    ) && Build.DEVICE.startsWith("PRO5", true)
                ) {
                    audioDelayMs = 2000
                }
                startRecordVideo(
                    1000000,
                    15,
                    1,
                    recordOffsetY,
                    encoderType
                )
            }

            // A 4096-byte frame followed by a 2048-byte frame reuses the 4096-byte buffer. clear()
            // resets its position, and the real size is passed to onCapPCM.
            if (pcmBufferCapacity < audioData.size) {
                pcmBuffer = ByteBuffer.allocateDirect(audioData.size)
                pcmBufferCapacity = audioData.size
            }
            pcmBuffer!!.clear()
            pcmBuffer!!.put(audioData)
            val ts = System.currentTimeMillis() + audioDelayMs
            // Frames in the same millisecond still get rising timestamps: two frames at 1000
            // become 1000 and 1001.
            if (ts <= lastPts) {
                lastPts++
            } else {
                lastPts = ts
            }
            val ret = baseRecord!!.onCapPCM(
                pcmBuffer,
                0,
                audioData.size,
                lastPts,
                0
            )
            if (ret != 0) {
                Log.e("VideoRenderRecorder", "onCapAudioPCM err$ret")
            }
        }
    }

    /**
     * The data is stored for later AAC frames and applied right away if BaseRecord exists; the
     * result is always 0.
     */
    override fun onExtraReady(extra: ByteBuffer, i_nSize: Int): Int {
        extraData = extra
        extraSize = i_nSize
        if (baseRecord != null) {
            baseRecord!!.set_extra(extra, i_nSize)
        }
        return 0
    }

    fun setAudioMixer(audioMixer: AudioMixer?) {
        this.audioMixer = audioMixer
    }

    override fun setAACStyle(aacStyle: Int) {
        this.aacStyle = aacStyle
    }

    override fun setEncoderType(encoderType: Int) {
        this.encoderType = encoderType
    }

    override fun setListener(listener: IVideoRenderRecorderListener) {
        this.listener = listener
    }

    override fun setRecordOffsetY(offsetY: Int) {
        this.recordOffsetY = offsetY
    }

    override fun start(videoPath: String) {
        startRecord(videoPath)
    }

    /**
     * The output size is read on the calling thread, and the encoder is opened on the GL thread.
     */
    override fun startRecordVideo(
        bitRate: Int,
        frameRate: Int,
        audioType: Int,
        linkOffsetY: Int,
        encoderType: Int
    ) {

        val videoWidth = VideoRenderEngine.getBaseSize(useFullScreen)
        val videoHeight = VideoRenderEngine.getBaseHeight(useFullScreen)
        VideoRenderEngine.runOnGlThread {
            // 调用核心库接口开始录制
            val back =
                VideoRenderEngine.glRenderer.openLocalEncode(
                    true,
                    recordAdapter, videoWidth, videoHeight,
                    bitRate, frameRate, audioType,
                    encoderType
                )
            // A failed open goes to recordAdapter.onErr and so reaches the error path of the
            // IVideoRecordListener.
            if (back < 0)
                recordAdapter.onErr(back)

            val c = VideoRenderEngine.smallVideoSurface.getBaseRender()
            // Resets the small video surface's viewport to the full encode size.
            c?.setViewport(BaseRender.DisplayMode.FULL, 0, 0, videoWidth, videoHeight)
        }
    }

    override fun stop(isSave: Boolean, reslutCode: Int) {
        stopRecordInternal(isSave, reslutCode)
    }

    /**
     * Runs on the GL thread. If closing fails when saving, the error goes through
     * recordAdapter.onErr.
     */
    override fun stopRecordVideo(isSave: Boolean) {
        VideoRenderEngine.runOnGlThread {
            // 调用核心库实现关闭录制接口
            if (isSave) {
                val ret = VideoRenderEngine.glRenderer.requestCloseLocalEncode()
                if (ret < 0) {
                    recordAdapter.onErr(ret)
                }
            } else {
                VideoRenderEngine.glRenderer.closeLocalEncode()
            }
        }
    }

    /**
     * Works on a copy of the widget map. The mixer is built under the shared lock, sized to the
     * number of widgets, with this recorder as its output. The widgets start recording audio after
     * the lock is released.
     */
    fun initAudioMixer() {

        val widgetInfos = VideoRenderEngine.copyWidgetMap()


        synchronized(AudioMixer.mAudioMixerLocker) {

            setAudioMixer(AudioMixer())
            audioMixer!!.init(
                widgetInfos.size,
                this
            )
        }

        for ((_, value) in widgetInfos) {
            value.startRecordAudio()
        }
    }

    /**
     * Widget audio is stopped before the mixer is released. The audioMixer field keeps its
     * reference afterwards.
     */
    fun releaseAudioMixer() {

        val widgetInfos = VideoRenderEngine.copyWidgetMap()


        for ((_, value) in widgetInfos) {
            value.stopRecordAudio()
        }
        audioMixer?.release()
    }


    // 为了处理播放类音频录制新增的接口

    override fun onCapAudioPCM(id: Int, size: Int, data: ByteBuffer?,
                               pts: Long, sampleRate: Int, channels: Int, bits: Int) {
        // Player audio tagged with an id goes to the mixer; it is dropped when no mixer is set.
        audioMixer?.onPlayerCapAudioPCM(id, size, data, pts, sampleRate, channels, bits)
    }
}
