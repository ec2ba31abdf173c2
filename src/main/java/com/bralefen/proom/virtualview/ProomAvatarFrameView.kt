/*
 * Shows a user's avatar frame as a static image loaded with Glide, plus an optional animated frame
 * that ProomFrameDownloader fetches and that plays as an AnimationDrawable. A frame description
 * arrives through updateFromJson or applyProp as "res" JSON, or as a "user" object looked up by
 * the equipment type. It is parsed into an AvatarFrame, and only a frame that differs by isSame
 * stops the old one and calls showFrame. Playback runs in rounds driven by main-looper messages:
 * 18 ends a round and leaves the static image, and 17 starts the next round after the frame's
 * interval. The idle flag, set by stopFrame, makes stale download callbacks and queued messages do
 * nothing.
 */
package com.bralefen.proom.virtualview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.live.layout.bean.AvatarFrame
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleConstraintLayout
import com.bralefen.proom.virtualview.props.ProomDyAvatarFrameProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.qihoo.qchatkit.R
import org.json.JSONObject

class ProomAvatarFrameView private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyAvatarFrameProps>(layoutManager), WeakHandler.IHandler {
    companion object {
        private const val TAG = "ProomAvatarFrameView"

        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyAvatarFrameProps,
            group: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomAvatarFrameView {
            val result = ProomAvatarFrameView(layoutManager)

            result.initView(context, props, group)
            result.bindExpressions(props.expressions)
            return result
        }
    }

    private var dynamicFrameView: ImageView? = null
    private var staticFrameView: ImageView? = null
    private var frameInfo: ProomFrameDownloader.ProomFrameInfo? = null
    private var frameAnimation: AnimationDrawable? = null
    /**
     * Length of one play round, used as a delay in ms: frames × frameDuration × repeatCount, so 10
     * frames of 100 with repeatCount 3 give 3000.
     */
    private var frameDurationMs: Long = 0L
    private var avatarFrame: AvatarFrame? = null
    /**
     * Bound to the main looper, so messages 17 and 18 run on the UI thread.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    /**
     * False from the moment showFrame starts an animation until stopFrame runs. The download
     * callback and handleMessage return early while it is true.
     */
    @Volatile
    private var idle = true

    /**
     * doAnim only decides whether the static image stays visible under the animation. The duration
     * is read from the frameInfo field, not from bundle, so the caller must assign that field
     * first.
     */
    private fun applyFrame(doAnim: Boolean, bundle: ProomFrameDownloader.ProomFrameInfo?) {
        if (bundle == null) return

        if (doAnim) {
            staticFrameView?.visibility = View.VISIBLE
        } else {
            staticFrameView?.visibility = View.GONE
        }

        frameAnimation = bundle.createAnimationDrawable()
        // With no drawable, frameDurationMs keeps its old value, and startFrameCycle returns early
        // because frameAnimation is null.
        if (frameAnimation == null) return
        dynamicFrameView?.visibility = View.VISIBLE
        dynamicFrameView?.setImageDrawable(frameAnimation)
        val realDuration = frameAnimation!!.numberOfFrames * (frameInfo!!.frameDuration)
        frameDurationMs = realDuration * (frameInfo!!.repeatCount).toLong()
    }

    /**
     * Clearing avatarFrame means the next frame never compares as the same, so it is always shown.
     */
    private fun resetFrame() {
        avatarFrame = null
        stopFrame()
        frameAnimation = null
        staticFrameView?.visibility = View.GONE
    }


    private fun startFrameCycle() {
        val anim = frameAnimation ?: return
        if (!anim.isRunning) anim.start()
        // Pending messages are cleared first, so only one end-of-round message is queued.
        handler.removeMessages(18)
        handler.removeMessages(17)
        handler.sendEmptyMessageDelayed(18, frameDurationMs)
    }

    private fun isAllowedAppName(appName: String?): Boolean {
        if (TextUtils.isEmpty(appName)) {
            return false
        }
        // The app name must equal one of the two listed names exactly; any other or empty name
        // resets the frame.
        val allowed = "bralefen|xiaotuailiao".split("|")
        return allowed.contains(appName)
    }


    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // Without a "res" key the current frame is left untouched. A value that does not parse
        // resets it.
        if (pObj.has("res")) {
            layoutProps.frameValue = pObj.optString("res", "")
            val frame =
                JSONUtils.fromJson(AvatarFrame::class.java, layoutProps.frameValue)
            if (frame != null) {
                if (!frame.isSame(avatarFrame)) {
                    stopFrame()
                    avatarFrame = frame
                    showFrame()
                }
            } else {
                resetFrame()
            }
        }
    }

    override fun applyProp(prop: String, propToValue: String?) {
        super.applyProp(prop, propToValue)

        if (TextUtils.equals(prop, "equipment_type")) {
            // Stores the key under equipments.activity that a later "user" value is looked up
            // with. It must be applied before "user" for the lookup to use it.
            layoutProps.frame = propToValue
        } else if (TextUtils.equals(prop, "user")) {
            if (TextUtils.isEmpty(propToValue)) {
                resetFrame()
                return
            }
            // A malformed user string makes the JSONObject constructor throw JSONException, which
            // is not caught here.
            val userInfo = JSONObject(propToValue!!)

            val app = userInfo.optString("appname")
            if (!isAllowedAppName(app)) {
                resetFrame()
                return
            }

            val frameObj = userInfo.optJSONObject("equipments")
            val actObj = frameObj?.optJSONObject("activity")
            // If any level of equipments.activity.<frame> is missing, detailObj is null and both
            // URLs stay null, which leads to the reset below.
            val detailObj = actObj?.optJSONObject(layoutProps.frame)

            val frame = AvatarFrame()
            frame.image = detailObj?.optString("url")
            frame.animation = detailObj?.optString("url_animation")

            if (frame.image.isNullOrEmpty() && frame.animation.isNullOrEmpty()) {
                resetFrame()
                return
            }

            // An identical frame leaves the running playback alone, so repeated updates do not
            // restart it.
            if (!frame.isSame(avatarFrame)) {
                stopFrame()
                avatarFrame = frame
                showFrame()
            }
        } else if (TextUtils.equals(prop, "res")) {
            // A null value is stored as an empty string and then resets the frame.
            layoutProps.frameValue = propToValue ?: ""
            if (TextUtils.isEmpty(propToValue)) {
                resetFrame()
                return
            }
            val frame =
                JSONUtils.fromJson(AvatarFrame::class.java, propToValue)
            if (frame != null) {
                if (!frame.isSame(avatarFrame)) {
                    stopFrame()
                    avatarFrame = frame
                    showFrame()
                }
            } else {
                resetFrame()
            }
        }
    }

    override fun initContent(
        context: Context,
        props: ProomDyAvatarFrameProps,
        group: ProomViewGroup<*>?
    ) {
        staticFrameView?.visibility = View.GONE
        dynamicFrameView?.visibility = View.GONE

        if (!TextUtils.isEmpty(props.frameValue)) {
            // Only parses the stored value; nothing is shown here, and markInitialized later
            // clears avatarFrame.
            avatarFrame = JSONUtils.fromJson(
                AvatarFrame::class.java,
                props.frameValue
            )
        }
    }

    /**
     * Loads the static image whenever one is set. It reuses the downloaded frames when their URL
     * matches the animation, and otherwise starts a download.
     */
    fun showFrame() {
        // Only skipped when the view exists but is not shown
        if ((view != null) && (!view!!.isShown)) {
            return
        }

        if (avatarFrame != null) {
            if (avatarFrame!!.image != null) {
                staticFrameView?.visibility = View.VISIBLE
                GlideImageLoader.getInstance().loadImage(
                    avatarFrame!!.image, staticFrameView!!,
                    GlideImageLoader.ImageFitType.Default,
                    -1, -1, 0,
                    0, null, null, null, null, null, AppEnvLite.getContext()
                )
            }

            if (TextUtils.isEmpty(avatarFrame!!.animation)) {
                return
            }

            // Cleared before the download starts, so its callback is accepted unless stopFrame
            // runs in between.
            idle = false
            if (frameInfo != null && TextUtils.equals(
                    avatarFrame!!.animation,
                    frameInfo!!.url
                )
            ) {
                startFrameCycle()
            } else {
                // The download is sized to the layout width and height, or 0 when there is no
                // layout.
                ProomFrameDownloader
                    .getInstance()
                    .download(
                        ProomFrameDownloader.FrameDownloadInfo(
                            layoutProps.layout?.width ?: 0,
                            layoutProps.layout?.height ?: 0,
                            avatarFrame!!.animation,
                            true
                        ),
                        object : ProomFrameDownloader.ProomFrameDownloaderListern {
                            override fun onDownloaded(frameInfo: ProomFrameDownloader.ProomFrameInfo) {
                                val prop = layoutProps
                                Log.i(TAG, "${prop.id}, 播放动态图")
                                // The frame was stopped or replaced while the download ran.
                                if (idle || !TextUtils.equals(avatarFrame?.animation, frameInfo.url)) {
                                    return
                                }
                                this@ProomAvatarFrameView.frameInfo = frameInfo
                                // When showStatic is true, the static image stays visible under
                                // the animation.
                                applyFrame(this@ProomAvatarFrameView.frameInfo != null && this@ProomAvatarFrameView.frameInfo!!.showStatic, this@ProomAvatarFrameView.frameInfo)
                                // If the view is hidden when the download completes, the frames
                                // are only prepared. A later showFrame reuses them through
                                // startFrameCycle.
                                if (view?.isShown == true) {
                                    startFrameCycle()
                                }
                            }

                            override fun onFailed() {
                                // Hides only the animated view; a static image that is already
                                // loaded stays visible.
                                stopFrame()
                            }
                        })
            }
        }
    }

    /**
     * Clearing frameInfo forces the next showFrame to download again. The static view is not
     * hidden here.
     */
    fun stopFrame() {
        handler.removeMessages(18)
        handler.removeMessages(17)
        frameAnimation?.stop()
        dynamicFrameView?.visibility = View.GONE
        idle = true
        frameInfo = null
    }

    override fun handleMessage(msg: Message?) {
        val what = msg?.what ?: return
        if (idle)
            return

        // 17: play the animated frame again; 18: animation finished, show the static frame until the next round
        if (what == 17) {
            // A message 17 without frames plays nothing and queues nothing, so the cycle ends.
            if (frameInfo == null) return
            if (frameInfo!!.frames == null) return
            dynamicFrameView?.visibility = View.VISIBLE
            staticFrameView?.visibility =
                if (frameInfo!!.showStatic) View.VISIBLE
                else View.GONE
            frameAnimation?.start()
            handler.removeMessages(18)
            handler.removeMessages(17)
            handler.sendEmptyMessageDelayed(18, frameDurationMs)
        } else if (what == 18) {
            dynamicFrameView?.visibility = View.GONE
            frameAnimation?.stop()
            handler.removeMessages(18)
            handler.removeMessages(17)
            staticFrameView?.visibility = View.VISIBLE
            // The interval is in seconds: an interval of 5 queues message 17 after 5000 ms.
            handler.sendEmptyMessageDelayed(17, (frameInfo!!.interval * 1000).toLong())
        }
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View? {
        // Inflated without a parent. The layout's root must be a VisibleConstraintLayout, or the
        // cast below throws.
        val staticView =
            LayoutInflater.from(context).inflate(R.layout.proom_dy_avatarframe, null, false)
        val frameRoot = staticView as VisibleConstraintLayout

        dynamicFrameView = frameRoot.findViewById(R.id.img_dynamic_frame)
        staticFrameView = frameRoot.findViewById(R.id.img_static_frame)

        frameRoot.setOnVisibilityChangedListener {
            // Plays only when the root becomes shown and the visibility prop equals 0; in any
            // other case playback stops.
            if (it && 0 == layoutProps.visibility) {
                showFrame()
            } else {
                stopFrame()
            }
        }

        return staticView
    }

    override fun markInitialized() {
        super.markInitialized()
        // Runs after base initialisation, so nothing plays until a "res" or "user" value sets a
        // frame.
        resetFrame()
    }
}
