/*
 * Shows a row of two or three tappable tiles: layout D shows two and the other layouts show three.
 * Each tile has a background image, a title, a subtitle and a corner badge, and its width comes
 * from the layout type and the screen width. bindTiles checks and stores the data, then sets up
 * each tile. The animated subtitles and countdown badges run as TimerTasks on one shared Timer and
 * post their updates to the UI thread. Attaching to a window rebinds the stored data, detaching
 * cancels the tasks and the Timer, and tile taps and window visibility send analytics events.
 */
package com.bralefen.feeds.tiles

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManagerLite
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.imchatview.CutImageView
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.topic.model.category.TileBean
import com.bralefen.topic.model.category.TileCornerBean
import com.bralefen.topic.model.category.TileSubtitleBean
import com.bralefen.topic.model.category.TileWrapperBean
import com.bralefen.utils.ColorUtil
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.TimeUtils
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class StaggeredTilesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One Timer is shared by all six tasks and is created lazily by initTimer. Its tasks run on a
     * background thread, which is why every task posts its view updates back to the UI thread.
     */
    private var timer: Timer?=null

    /**
     * Subtitle task for each tile position. Each is null when that tile's subtitle is not dynamic,
     * and cancelTasks clears them.
     */
    private var subtitleTask1: TimerTask? = null
    private var subtitleTask2: TimerTask? = null
    private var subtitleTask3: TimerTask? = null

    /**
     * Countdown task for each tile's corner badge. Each is null when that badge is fixed, absent
     * or outside its countdown window.
     */
    private var cornerTask1: TimerTask? = null
    private var cornerTask2: TimerTask? = null
    private var cornerTask3: TimerTask? = null

    /**
     * Set only after bindTiles accepts its input. The attach listener reuses the stored value to
     * rebuild the view.
     */
    var tiles: List<TileBean>? = null
        private set
    var layoutType: String? = null
        private set
    var channel: String? = null
        private set
    /**
     * One map serves both click and exposure events. Its channel and type entries are overwritten
     * on each bind and on each visibility change.
     */
    private val eventParams= HashMap<String,String?>()
    private var random: Random? = null

    init {
        LivingLog.d("StaggeredTilesView","--init--")
        // The tile layout is inflated into this view, so every findViewById below looks inside
        // that layout.
        inflate(context, R.layout.layout_staggered_tiles, this)
        addOnAttachStateChangeListener(object :View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View?) {
                LivingLog.d("StaggeredTilesView","--onViewAttachedToWindow--")
                // Before the first successful bind, tiles and layoutType are null, so this call
                // returns without doing anything.
                bindTiles(tiles,layoutType,channel)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                LivingLog.d("StaggeredTilesView","--onViewDetachedFromWindow--")
                // Detaching cancels every task and the Timer, so no posted update reaches a view
                // that is off screen.
                stopTimers()
            }

        })

    }

    /**
     * Returns a value in min..max with both ends included. For example, min 100 and max 200 gives
     * nextInt(101), which yields 0..100, plus 100, which yields 100..200. Random.nextInt needs a
     * positive bound, so callers need min ≤ max.
     */
    fun randomInt(min: Int, max: Int): Int {
        if (random == null) {
            random = Random()
        }
        return (random!!.nextInt(max + 1 - min) + min)
    }

    /**
     * Called before every schedule because stopTimers sets timer to null.
     */
    fun initTimer(){
        if (timer == null) {
            timer = Timer()
        }

    }

    /**
     * The tasks are cancelled before the Timer, and timer is then set to null. A cancelled
     * java.util.Timer rejects new tasks, so the next initTimer must create a fresh one.
     */
    fun stopTimers() {
        try {
            cancelTasks()
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a report only when both values are non-empty. Any exception is swallowed, so the tap
     * that called it still completes.
     */
    fun sendFinderEvent(channel: String?, bg: String?) {
        if (!channel.isNullOrEmpty() && !bg.isNullOrEmpty()) {
            try {
                FinderEventsManager.reportTwoLevelButtonClick(channel, bg)
            } catch (e: Exception) {
            }

        }
    }


    /**
     * The badge starts INVISIBLE and the method returns a task only for a countdown badge. The FIX
     * type shows static text and returns null. The DOWN type needs a positive start and end, an
     * end that is not already past, and a start no more than ten minutes ahead, all in epoch
     * seconds. For example, with start at now+300s the method returns a task and the badge stays
     * hidden until the start time. With start at now+900s it returns null. The caller schedules
     * the returned task once a second.
     */
    fun bindCorner(cornerView: TextView, cornerBean: TileCornerBean?): TimerTask? {
        cornerView.visibility = View.INVISIBLE
        if (TextUtils.isEmpty(cornerBean?.type)) return null
        var timerTask1: TimerTask? = null
        // Typeface and size are reset on every bind so a reused view does not keep the countdown
        // styling.
        cornerView.typeface = Typeface.DEFAULT
        cornerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)

        if (cornerBean?.type == TileCornerBean.Type.FIX.value) {
            cornerView.visibility = View.VISIBLE
            cornerView.text = cornerBean?.text
        } else if (cornerBean?.type == TileCornerBean.Type.DOWN.value) {
            val currentTimeMillis = System.currentTimeMillis()
            if ((cornerBean.count_start ?: 0) <= 0) return null
            if ((cornerBean.count_end ?: 0) <= 0) return null
            // If the end equals the current second, this check passes, but the first
            // updateCountdown call below runs onFinished. That sets timerTask1 to null, so the
            // method returns null.
            if ((cornerBean.count_end ?: 0) < currentTimeMillis/1000) return null
            // The countdown is only shown from ten minutes before its start
            if ((currentTimeMillis + 10*60*1000)/1000 < (cornerBean.count_start ?:0) ) return null
            cornerView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            cornerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F)
            // Each run only posts refreshCountdown to the UI thread, because TextView changes must
            // happen there.
            timerTask1 = object : TimerTask() {
                override fun run() {
                    post {
                        refreshCountdown(cornerBean, cornerView)
                    }

                }

                fun refreshCountdown(tileCornerBean: TileCornerBean, cornerView: TextView) {
                    updateCountdown(tileCornerBean, cornerView) {
                        // The lambda captures the local variable timerTask1, so it cancels this
                        // same task from inside its own run and stops further ticks.
                        timerTask1?.cancel()
                        timerTask1 = null
                    }
                }
            }

            // Runs once straight away so the badge shows its state on bind, without waiting for
            // the Timer.
            updateCountdown(cornerBean, cornerView) {
                timerTask1?.cancel()
                timerTask1 = null
            }

        }
        // The color is applied if the badge is visible at bind time or a countdown task will show it later.
        if (cornerView.visibility == View.VISIBLE || timerTask1 != null) {
            // For a DOWN badge this sets the color while the badge is still hidden before its
            // start, so it already has the color when it appears.
            if (cornerBean != null && !TextUtils.isEmpty(cornerBean.color)) {
                try {
                    cornerView.setTextColor(ColorUtil.parseColor(cornerBean.color))
                } catch (e: Exception) {
                    LogManagerLite.getInstance().logMessage("StaggeredTilesView", "color:" + cornerBean.color + e.message)
                }

            }
        }
        return timerTask1
    }

    /**
     * subtitleView1 holds the number and subtitleView holds the text. FIX shows only the text and
     * keeps the number GONE. DYNAMIC needs both min and max, shows a random number in min..max
     * next to the text, and returns a task that the caller runs every 2 s to pick a new number.
     */
    fun bindSubtitle(subtitleView1: TextView, subtitleView: TextView, subtitleBean: TileSubtitleBean?): TimerTask? {
        subtitleView1.visibility = View.GONE
        subtitleView.visibility = View.INVISIBLE
        if (TextUtils.isEmpty(subtitleBean?.type)) return null
        var timerTask1: TimerTask? = null
        if (subtitleBean?.type == TileSubtitleBean.Type.FIX.value) {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subtitleBean?.text
        } else if (subtitleBean?.type == TileSubtitleBean.Type.DYNAMIC.value) {
            if (subtitleBean.max == null) return null
            if (subtitleBean.min == null) return null

            subtitleView1.visibility = View.VISIBLE
            // The number uses the same typeface as the countdown badges.
            subtitleView1.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            subtitleView.visibility = View.VISIBLE
            timerTask1 = object : TimerTask() {
                override fun run() {
                    post {
                        // The bean's min and max were checked for null before the task was
                        // created; the `!!` relies on them still being non-null when the task
                        // runs.
                        subtitleView1.text = "" + randomInt(subtitleBean.min!!, subtitleBean.max!!)
                        subtitleView.text = subtitleBean.text
                    }
                }

            }
            // The first number and text are set here so the views show values at once, before the
            // Timer's first posted run arrives.
            subtitleView1.text = "" + randomInt(subtitleBean.min!!, subtitleBean.max!!)
            subtitleView.text = subtitleBean.text

        }

        // The color is applied to both views inside one try. If parsing fails on the first call,
        // the second view keeps its current color.
        if (subtitleView.visibility == View.VISIBLE) {
            if (subtitleBean != null && !TextUtils.isEmpty(subtitleBean.color)) {
                try {
                    subtitleView1.setTextColor(ColorUtil.parseColor(subtitleBean.color))
                    subtitleView.setTextColor(ColorUtil.parseColor(subtitleBean.color))
                } catch (e: Exception) {
                    LogManagerLite.getInstance().logMessage("StaggeredTilesView", "color:" + subtitleBean.color + e.message)
                }

            }
        }
        return timerTask1
    }

    /**
     * Returns without storing anything if tiles is null or layoutType is empty. It also returns if
     * there are fewer tiles than the layout shows: two for D and three for the others. The tasks
     * of any previous bind are cancelled before new ones are scheduled. The Timer itself is kept,
     * or created when needed.
     */
    fun bindTiles(tiles: List<TileBean>?, layoutType: String?, channel: String?) {
        if (tiles == null) return
        if (TextUtils.isEmpty(layoutType)) return
        if (layoutType == TileWrapperBean.Layout.D.value ) {
            if (tiles.size < 2) return
        } else {
            if (tiles.size < 3) return
        }
        this.tiles = tiles
        this.layoutType = layoutType
        this.channel = channel
        cancelTasks()
        // The row spans the screen minus 30dp, and the height keeps a 345:60 ratio. With maxWidth
        // 1035px the height is 180px.
        val maxWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(30F)
        val height = maxWidth * 60 / 345
        var width1 = 0
        var width2 = 0
        var width3 = 0
        // Worked widths for maxWidth 1035px. A gives 345 each. B gives 303, 303 and 429, because
        // 101+101+143 = 345. C gives 429, 303 and 303. D gives width2 345 and width1 690+5dp. Any
        // other layout value leaves all widths at 0.
        if (layoutType == TileWrapperBean.Layout.A.value) {
            width1 = maxWidth / 3
            width2 = width1
            width3 = width2
        } else if (layoutType == TileWrapperBean.Layout.B.value) {
            width1 = maxWidth * 101 / 345
            width2 = width1
            width3 = maxWidth * 143 / 345
        } else if (layoutType == TileWrapperBean.Layout.C.value) {
            width1 = maxWidth * 143 / 345
            width2 = maxWidth * 101 / 345
            width3 = width2
        }else if (layoutType == TileWrapperBean.Layout.D.value) {
            width2 = maxWidth / 3
            width1 = width2 * 2 + DisplayUtils.dip2px(5F)
        }


        eventParams["channel"] = channel
        eventParams["type"] = layoutType
        // The click handlers capture this call's tiles list, so a tap uses the data of the most
        // recent bind.
        findViewById<RelativeLayout>(R.id.rl_tiles_first).setOnClickListener {
            JumpUtils.H5Inner.with(tiles[0].schema).start()
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ct_subtitle_click", eventParams)
            sendFinderEvent(channel, tiles[0].bg)
        }

        findViewById<RelativeLayout>(R.id.rl_tiles_second).setOnClickListener {
            JumpUtils.H5Inner.with(tiles[1].schema).start()
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ct_subtitle_click", eventParams)
            sendFinderEvent(channel, tiles[1].bg)
        }

        // Layout D hides the third tile and never reads tiles[2], which is why two tiles are
        // enough for D.
        if (layoutType == TileWrapperBean.Layout.D.value) {
            findViewById<RelativeLayout>(R.id.rl_tiles_third).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_tiles_third).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_tiles_third).setOnClickListener {
                JumpUtils.H5Inner.with(tiles[2].schema).start()
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ct_subtitle_click", eventParams)
                sendFinderEvent(channel, tiles[2].bg)
            }
            findViewById<TextView>(R.id.titleThird).text = tiles[2].title?.text
        }



        findViewById<TextView>(R.id.titleFirst).text = tiles[0].title?.text
        findViewById<TextView>(R.id.titleSecond).text = tiles[1].title?.text

        // One try covers all title colors, so a color that fails to parse stops the titles after
        // it from being colored.
        try {
            if (!TextUtils.isEmpty(tiles[0].title?.color)) {
                findViewById<TextView>(R.id.titleFirst).setTextColor(ColorUtil.parseColor(tiles[0].title?.color))
            }
            if (!TextUtils.isEmpty(tiles[1].title?.color)) {
                findViewById<TextView>(R.id.titleSecond).setTextColor(ColorUtil.parseColor(tiles[1].title?.color))
            }
            if (layoutType != TileWrapperBean.Layout.D.value) {
                if (!TextUtils.isEmpty(tiles[2].title?.color)) {
                    findViewById<TextView>(R.id.titleThird).setTextColor(ColorUtil.parseColor(tiles[2].title?.color))
                }
            }
        } catch (e: Exception) {
            LogManagerLite.getInstance().logMessage("StaggeredTilesView", e.message)
        }


        val subtitleView1 = findViewById<TextView>(R.id.subtitleFirst1)
        val subtitleView2 = findViewById<TextView>(R.id.subtitleFirst)
        subtitleTask1 = bindSubtitle(subtitleView1, subtitleView2, tiles[0].subtitle)
        if (subtitleTask1 != null) {
            initTimer()
            // Delay 0 makes the first run happen right away, and later runs follow every 2000 ms.
            timer?.schedule(subtitleTask1, 0, 2000)
        }


        val subtitleView3 = findViewById<TextView>(R.id.subtitleSecond1)
        val subtitleView4 = findViewById<TextView>(R.id.subtitleSecond)
        subtitleTask2 = bindSubtitle(subtitleView3, subtitleView4, tiles[1].subtitle)
        if (subtitleTask2 != null) {
            initTimer()
            timer?.schedule(subtitleTask2, 0, 2000)
        }

        if (layoutType != TileWrapperBean.Layout.D.value) {
            val subtitleView5 = findViewById<TextView>(R.id.subtitleThird1)
            val subtitleView6 = findViewById<TextView>(R.id.subtitleThird)
            subtitleTask3 = bindSubtitle(subtitleView5, subtitleView6, tiles[2].subtitle)
            if (subtitleTask3 != null) {
                initTimer()
                timer?.schedule(subtitleTask3, 0, 2000)
            }
        }


        val cornerView1 = findViewById<TextView>(R.id.cornerFirst)
        cornerTask1 = bindCorner(cornerView1, tiles[0].corner)
        if (cornerTask1 != null) {
            initTimer()
            // Countdown badges refresh every 1000 ms, matching the seconds used in the countdown
            // text.
            timer?.schedule(cornerTask1, 0, 1000)
        }

        val cornerView2 = findViewById<TextView>(R.id.cornerSecond)
        cornerTask2 = bindCorner(cornerView2, tiles[1].corner)
        if (cornerTask2 != null) {
            initTimer()
            timer?.schedule(cornerTask2, 0, 1000)
        }

        if (layoutType != TileWrapperBean.Layout.D.value) {
            val cornerView3 = findViewById<TextView>(R.id.cornerThird)
            cornerTask3 = bindCorner(cornerView3, tiles[2].corner)
            if (cornerTask3 != null) {
                initTimer()
                timer?.schedule(cornerTask3, 0, 1000)
            }
        }


        // The computed sizes are written straight into the existing layout params of each tile
        // container.
        val view1 = findViewById<RelativeLayout>(R.id.rl_tiles_first)
        view1.layoutParams.width = width1
        view1.layoutParams.height = height

        val view2 = findViewById<RelativeLayout>(R.id.rl_tiles_second)
        view2.layoutParams.width = width2
        view2.layoutParams.height = height

        if (layoutType != TileWrapperBean.Layout.D.value) {
            val view3 = findViewById<RelativeLayout>(R.id.rl_tiles_third)
            view3.layoutParams.width = width3
            view3.layoutParams.height = height
        }


        // The mask is set on all three image views, including the third one that layout D hides.
        findViewById<CutImageView>(R.id.civ_tiles_first).setMaskResource(R.drawable.tiles_mask)
        findViewById<CutImageView>(R.id.civ_tiles_second).setMaskResource(R.drawable.tiles_mask)
        findViewById<CutImageView>(R.id.civ_tiles_third).setMaskResource(R.drawable.tiles_mask)

        // tiles_placeholder is passed for both drawable arguments of the loader.
        GlideImageLoader.getInstance().loadImage(
            tiles[0].bg,
            findViewById<ImageView>(R.id.sdv_tiles_first), null,
            R.drawable.tiles_placeholder, R.drawable.tiles_placeholder
        )

        GlideImageLoader.getInstance().loadImage(
            tiles[1].bg,
            findViewById<ImageView>(R.id.sdv_tiles_second), null,
            R.drawable.tiles_placeholder, R.drawable.tiles_placeholder
        )

        if (layoutType != TileWrapperBean.Layout.D.value) {
            GlideImageLoader.getInstance().loadImage(
                tiles[2].bg,
                findViewById<ImageView>(R.id.sdv_tiles_third), null,
                R.drawable.tiles_placeholder, R.drawable.tiles_placeholder
            )
        }

    }

    /**
     * Sends an exposure event each time the window becomes visible, using the channel and type of
     * the last successful bind. Both are null before any bind.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        LivingLog.d("StaggeredTilesView","--onWindowVisibilityChanged--visibility:"+visibility+",title:"+channel)
        if (visibility == View.VISIBLE) {
            eventParams["channel"] = channel
            eventParams["type"] = layoutType
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ct_subtitle_exposure", eventParams)
        }
    }

    /**
     * Cancels and clears all six tasks but keeps the Timer, so bindTiles can schedule new tasks on
     * it. TimerTask.cancel stops future runs, but an update already posted to the UI thread can
     * still run.
     */
    fun cancelTasks() {
        subtitleTask1?.cancel()
        subtitleTask1 = null
        subtitleTask2?.cancel()
        subtitleTask2 = null
        subtitleTask3?.cancel()
        subtitleTask3 = null

        cornerTask1?.cancel()
        cornerTask1 = null
        cornerTask2?.cancel()
        cornerTask2 = null
        cornerTask3?.cancel()
        cornerTask3 = null

    }

    // onFinished stops the countdown task once the end time is reached
    private fun updateCountdown(cornerBean: TileCornerBean, cornerView: TextView, onFinished: () -> Unit) {

        // There are three states, all in epoch seconds. Before the start, the badge is hidden.
        // Once the end is reached, the badge is hidden and onFinished stops the task. Otherwise
        // the badge shows the time left, so with end at now+125 it formats 125 seconds.
        if ((cornerBean.count_start ?: 0).toLong() > System.currentTimeMillis() / 1000) {
            cornerView.visibility = View.INVISIBLE
        } else if ((cornerBean.count_end ?: 0) <= System.currentTimeMillis() / 1000) {
            cornerView.visibility = View.INVISIBLE
            onFinished()
            LivingLog.d("StaggeredTilesView","--countdown timerTask cancel--")
        } else {
            cornerView.visibility = View.VISIBLE
            cornerView.text = "" + TimeUtils.formatCountdown((cornerBean.count_end ?: 0) - System.currentTimeMillis() / 1000)
        }
    }
}
