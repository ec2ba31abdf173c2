package com.bralefen.live.manager

import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.base.WeakHandler
import com.bralefen.play.BralefenPlayView
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

/**
 * Drives a floating video window inside rootView. The window can be dragged, switched between an
 * expanded and a collapsed size, and its controls hide 3 seconds after the last touch.
 */
class GreenLiveViewManager : View.OnClickListener, WeakHandler.IHandler {

    var container: RelativeLayout? = null
        private set
    private var playView: BralefenPlayView? = null

    var progressBar: ProgressBar? = null
        private set
    var toggleButton: ImageView? = null
        private set
    var timeText: TextView? = null
        private set
    private var controlBar: View? = null

    var progress = 0
    var lastProgressTime = 0L
        private set
    var fullScreen = false
        private set
    var expanded = true
    private val hideMessage = 10
    private val hideDelay = 3000L
    var duration = 100
    val progressInterval = 100L

    val smallPaddingDp = 130f

    val smallWidthDp = 250f

    private val smallRightMarginDp = 9f

    val sideMarginDp = 13f

    val fullPaddingDp = 50f

    val fullWidthDp = 320f

    private val fullSideMarginDp = 44f

    val paddingDp = 25f
    var minTopMargin = 0
    var minRightMargin = 0
        private set
    var topMargin = 0
    var defaultRightMargin = 0
        private set
    var rootWidth = 100
    var rootHeight = 100
    var width = 0
    var height = 0
    var rightMargin = 0
    val touchSlop = 50f
    var dragging = false
    var downX = 0f
    var downY = 0f

    private var handler = WeakHandler(this)


    fun initView(rootView: View, fullScreen: Boolean) {
        this.fullScreen = fullScreen
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = rootView.width
                val height = rootView.height
                // Global layout fires on every layout pass. Recomputing only when the root size
                // changes keeps updateLayout from running on each pass.
                if (width == rootWidth && height == rootHeight) {
                    return
                }
                rootWidth = width
                rootHeight = height
                updateLayout()
            }
        })

        rootView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // start dragging only when the touch lands inside the player window
                        if (event.y > topMargin && event.y < topMargin + height && event.x < rootWidth - rightMargin && event.x > rootWidth - rightMargin - width) {
                            downX = event.x
                            downY = event.y
                            dragging = true
                        }
                    } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        if (dragging) {
                            // A release after touching the window, even with no drag, shows the
                            // controls and restarts their hide timer.
                            showControls()
                            dragging = false
                        }
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        if (dragging) {
                            val xOffset = event.x - downX
                            val yOffset = event.y - downY
                            // Movement under touchSlop (50 raw pixels, not dp) on both axes is
                            // ignored. This lets a plain tap reach ACTION_UP without moving the
                            // window.
                            if (xOffset > touchSlop || yOffset > touchSlop || xOffset < -touchSlop || yOffset < -touchSlop) {
                                val params = container?.layoutParams as RelativeLayout.LayoutParams?
                                if (params != null) {
                                    var top = params.topMargin + yOffset
                                    if (top < minTopMargin) {
                                        top = minTopMargin.toFloat()
                                    } else if (top > rootHeight - minTopMargin - height) {
                                        top = (rootHeight - minTopMargin - height).toFloat()
                                    }
                                    // The window is anchored by its right margin, so moving the
                                    // finger right shrinks the margin.
                                    var right = params.rightMargin - xOffset
                                    if (right < minRightMargin) {
                                        right = minRightMargin.toFloat()
                                    } else if (right > rootWidth - minRightMargin - width) {
                                        right = (rootWidth - minRightMargin - width).toFloat()
                                    }
                                    params.topMargin = top.toInt()
                                    params.rightMargin = right.toInt()
                                    rightMargin = params.rightMargin
                                    topMargin = params.topMargin
                                    container?.layoutParams = params
                                }
                                // Resetting the anchor makes each move apply only the offset since
                                // the last applied step, not since ACTION_DOWN.
                                downX = event.x
                                downY = event.y
                            }
                        }
                    }
                }
                // Events are consumed only while a drag that began inside the window is active.
                // Touches elsewhere pass through.
                return dragging
            }
        })
        container = rootView.findViewById(R.id.eqy)
        playView = rootView.findViewById(R.id.b5q)

        progressBar = rootView.findViewById(com.qihoo.qchatkit.R.id.progress_bar)
        controlBar = rootView.findViewById(R.id.evd)
        toggleButton = rootView.findViewById(R.id.b6c)
        toggleButton?.setOnClickListener(this)
        timeText = rootView.findViewById(R.id.dvx)

        playView?.setCornerRadius(DisplayUtils.dip2px(8f))
        playView?.setOnPlayStateListener(object : BralefenPlayView.OnPlayStateListener {
            override fun onError(what: Int, extra: Int) {
                // Any playback error hides the whole root view. Nothing here retries.
                rootView.visibility = View.GONE
            }

            override fun onProgress(total: Int, progress: Int) {
                if (duration != total) {
                    duration = total
                    progressBar?.max = duration
                }
                if (System.currentTimeMillis() - lastProgressTime >= progressInterval && this@GreenLiveViewManager.progress != progress) {
                    this@GreenLiveViewManager.progress = progress
                    progressBar?.progress = this@GreenLiveViewManager.progress
                    // Shows the remaining time with a leading minus. For example, total 125000 and
                    // progress 5000 give "-02:00".
                    timeText?.text = "-" + formatTime(total - progress)
                }
                // after one minute of playback
                if (progress >= 60 * 1000) {
                    // This runs on every progress callback past the one-minute mark while
                    // isLoading is false, not just once.
                    if (!GreenLiveManager.instance.isLoading()) {
                        GreenLiveManager.instance.sendWatchPromoEvent()
                    }
                }
            }

            override fun onCompletion() {
                rootView.visibility = View.GONE
            }

            override fun onPrepared() {
            }

            override fun onBufferingStart() {
            }

            override fun onBufferingStop() {
            }

            override fun onRenderingStart() {
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
            }
        })
        playView?.play(GreenLiveManager.videoUrl)
        if (fullScreen) {
            topMargin = DisplayUtils.dip2px(fullPaddingDp)
            defaultRightMargin = DisplayUtils.dip2px(fullSideMarginDp)
        } else {
            topMargin = DisplayUtils.dip2px(smallPaddingDp)
            defaultRightMargin = DisplayUtils.dip2px(smallRightMarginDp)
        }
        // The minimum margins start equal to the defaults, so a collapsed window cannot be dragged
        // closer to the edges than where it first appears.
        minTopMargin = topMargin
        minRightMargin = defaultRightMargin
        updateLayout()
        showControls()
    }

    /**
     * Milliseconds are formatted as mm:ss, or hh:mm:ss from one hour up. For example, 3725000
     * gives "01:02:05".
     */
    fun formatTime(milliSeconds: Int): String? {
        val seconds = milliSeconds / 1000 % 60
        val minutes = milliSeconds / 1000 / 60 % 60
        val hours = milliSeconds / 1000 / 60 / 60
        val time = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
        return time
    }

    override fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == hideMessage) {
            toggleButton?.visibility = View.INVISIBLE
            controlBar?.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.b6c) {
            expanded = !expanded
            updateLayout()
        }
    }

    fun showControls() {
        toggleButton?.visibility = View.VISIBLE
        controlBar?.visibility = View.VISIBLE
        // Removing the pending message first makes each call restart the 3-second countdown
        // instead of stacking hide messages.
        handler.removeMessages(hideMessage)
        handler.sendEmptyMessageDelayed(hideMessage, hideDelay)
    }

    /**
     * Sizes and places the window for the current fullScreen/expanded mode. It then caches width,
     * height and rightMargin, which the touch hit test and drag clamps read.
     */
    fun updateLayout() {
        val params = container?.layoutParams as RelativeLayout.LayoutParams?
        if (params != null) {
            if (fullScreen) {
                if (expanded) {
                    // In expanded full screen the top limit drops to 25dp. This lets the taller
                    // window fit.
                    minTopMargin = DisplayUtils.dip2px(paddingDp)
                    if (topMargin < minTopMargin) {
                        topMargin = minTopMargin
                    }
                    params.topMargin = topMargin
                    // Height fills the root minus 25dp above and below, and width follows the
                    // video aspect. 230dp is kept free horizontally: 130dp on the right, with the
                    // rest centred. At density 1, rootWidth 1000 and w 600 give rightMargin 130 +
                    // (1000 - 600 - 230) / 2 = 215.
                    val h = rootHeight - DisplayUtils.dip2px(paddingDp) * 2
                    val w = (h * GreenLiveManager.videoWidth / GreenLiveManager.videoHeight)
                    if (w + DisplayUtils.dip2px(230f) < rootWidth) {
                        params.width = w
                        params.height = h
                        params.rightMargin = DisplayUtils.dip2px(130f) + (rootWidth - w - DisplayUtils.dip2px(230f)) / 2
                    } else {
                        // When the aspect-based width does not fit, width is capped and height
                        // follows the aspect instead.
                        params.width = (rootWidth - DisplayUtils.dip2px(230f))
                        params.height = params.width * GreenLiveManager.videoHeight / GreenLiveManager.videoWidth
                        params.rightMargin = DisplayUtils.dip2px(130f)
                    }
                    // Pulls the window up so its bottom stays 25dp above the root's bottom after a
                    // resize.
                    if (topMargin > rootHeight - params.height - DisplayUtils.dip2px(paddingDp)) {
                        topMargin = rootHeight - params.height - DisplayUtils.dip2px(paddingDp)
                    }
                    params.topMargin = topMargin
                } else {
                    minTopMargin = DisplayUtils.dip2px(fullPaddingDp)
                    if (topMargin < minTopMargin) {
                        topMargin = minTopMargin
                    }
                    params.topMargin = topMargin
                    params.rightMargin = defaultRightMargin
                    params.width = DisplayUtils.dip2px(fullWidthDp)
                    params.height = params.width * GreenLiveManager.videoHeight / GreenLiveManager.videoWidth
                }
            } else {
                if (expanded) {
                    params.rightMargin = DisplayUtils.dip2px(sideMarginDp)
                    // Width fills the root minus 13dp per side. If the resulting height plus 130dp
                    // above and below exceeds the root, height is limited and the narrower window
                    // stays right-aligned at 13dp.
                    val w = rootWidth - DisplayUtils.dip2px(sideMarginDp) * 2
                    val h = (w * GreenLiveManager.videoHeight / GreenLiveManager.videoWidth)
                    if (h + DisplayUtils.dip2px(smallPaddingDp) * 2 < rootHeight) {
                        params.width = w
                        params.height = h
                    } else {
                        params.height = rootHeight - DisplayUtils.dip2px(smallPaddingDp) * 2
                        params.width = params.height * GreenLiveManager.videoWidth / GreenLiveManager.videoHeight
                    }
                    // Pulls the window up so its bottom stays 130dp above the root's bottom.
                    if (topMargin > rootHeight - params.height - DisplayUtils.dip2px(smallPaddingDp)) {
                        topMargin = rootHeight - params.height - DisplayUtils.dip2px(smallPaddingDp)
                    }
                    params.topMargin = topMargin
                } else {
                    params.topMargin = topMargin
                    params.rightMargin = defaultRightMargin
                    params.width = DisplayUtils.dip2px(smallWidthDp)
                    params.height = params.width * GreenLiveManager.videoHeight / GreenLiveManager.videoWidth
                }
            }
            width = params.width
            height = params.height
            rightMargin = params.rightMargin
            container?.layoutParams = params
        }
        // The toggle button size depends only on fullScreen, not on expanded.
        val buttonParams = toggleButton?.layoutParams as RelativeLayout.LayoutParams?
        if (buttonParams != null) {
            if (fullScreen) {
                buttonParams.topMargin = DisplayUtils.dip2px(12f)
                buttonParams.rightMargin = DisplayUtils.dip2px(12f)
                buttonParams.width = DisplayUtils.dip2px(22f)
                buttonParams.height = DisplayUtils.dip2px(22f)
            } else {
                buttonParams.topMargin = DisplayUtils.dip2px(9f)
                buttonParams.rightMargin = DisplayUtils.dip2px(12f)
                buttonParams.width = DisplayUtils.dip2px(18f)
                buttonParams.height = DisplayUtils.dip2px(18f)
            }
            toggleButton?.layoutParams = buttonParams
        }
        if (expanded) {
            toggleButton?.setImageResource(R.drawable.b_w)
        } else {
            toggleButton?.setImageResource(R.drawable.b_t)
        }
    }
}
