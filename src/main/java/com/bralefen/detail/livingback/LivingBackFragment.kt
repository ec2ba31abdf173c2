/*
 * Shows a button for returning to the previous live room, with that room's avatar and a 60-second
 * countdown ring, and reopens the watch list for that room when tapped. Calls from the host go
 * straight to LivingBackViewModel. The fragment observes the view model's display context to show
 * or hide the button and restart the countdown, and its small-window flag to resize the button and
 * toggle the hint. A tap takes the stored LivingBackContext, hands its feeds and load-more params
 * to the shared managers and starts WatchesListActivity. A host activity that implements Listener
 * is told of each visibility change.
 */
package com.bralefen.detail.livingback

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragment
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.live.WatchesPagerManager
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R

class LivingBackFragment : BaseFragment() {
    private lateinit var livingBackViewModel: LivingBackViewModel
    private var contentView: View? = null
    private var countDownView: LivingBackCountDownView? = null
    private var avatarView: ImageView? = null
    private var backView: View? = null
    private var hintView:View? = null
    private var countDownAnimator: ValueAnimator? = null
    private var listener: Listener? = null

    // 从 startTime 起 60 秒内倒计时，已超时则返回 null
    private fun createCountDownAnimator(startTime: Long): ValueAnimator? {
        // Time left is counted from startTime, so a start 15 s ago gives duration 45000 and
        // initial progress 0.75, animated linearly down to 0.
        val duration = startTime + 60_000L - System.currentTimeMillis()
        // Null once the minute has passed, and then no countdown runs; an unset startTime of 0
        // always lands here.
        if (duration <= 0L) {
            return null
        }
        val from = duration.toFloat() / 60_000L
        return ValueAnimator.ofFloat(from, 0f).apply {
            interpolator = LinearInterpolator()
            this.duration = duration
            addUpdateListener {
                countDownView?.progress = it.animatedValue as Float
            }
        }
    }

    private fun cancelCountDownAnimator() {
        countDownAnimator?.run {
            // end() jumps to the final value, so the update listener sets the ring to 0 before it
            // stops.
            if (isRunning) {
                end()
            }
        }
    }

    private fun openWatchesList() {
        // When the view model returns no context the tap does nothing.
        val backContext = livingBackViewModel.consumeBackContext() ?: return
        // Feeds go to WatchesPagerManager under the tag only when there is more than one; a single
        // feed travels in the intent alone.
        backContext.liveFeedList?.takeIf { it.size > 1 }?.also {
            WatchesPagerManager.getInstance().putFeeds(backContext.tag,it)
        }
        // Load-more params are stored only when both the params and a tag exist.
        backContext.loadParams?.also {
            backContext.tag?.also { tag ->
                WatchesListLoadMoreManager.putParams(tag,it)
            }
        }
        val watchIntent=WatchesListActivity.WatchIntent().apply {
            setFeed(backContext.liveFeed)
            setFrom("living_back")
            setOrigin(backContext.tag)
            setFlag(backContext.tagPosition)
            // positionInList was set when the LivingBackContext was built, and is -1 if the feed
            // was not found in the list.
            setIndex(backContext.liveFeed.positionInList)
            setPageUrl(backContext.transType)
            backContext.dispatchChannelInfo?.also {
                setChannelInfo(it)
            }
        }.build(context)
        watchIntent.putExtra("subtag",backContext.subTag)
        requireContext().startActivity(watchIntent)
    }

    private fun setBackVisible(visible: Boolean) {
        if (visible) {
            backView?.visibility = View.VISIBLE
            if (listener != null) {
                listener!!.onBackVisibilityChanged(visible = true)
            }
        } else {
            backView?.visibility = View.GONE
            if (listener != null) {
                listener!!.onBackVisibilityChanged(visible = false)
            }
        }
    }

    fun setPageActive(value: Boolean) {
        livingBackViewModel.setClear(value)
    }

    fun setLoading(value: Boolean) {
        livingBackViewModel.setLandscape(value)
    }

    fun setEnabledState(value: Boolean) {
        livingBackViewModel.setRecord(value)
    }

    fun setBackContext(backContext: LivingBackContext) {
        livingBackViewModel.setBackContext(backContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each instance gets its own view model.
        livingBackViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
            LivingBackViewModel::class.java)
        // Null when the host activity does not implement Listener; visibility changes are then not
        // reported.
        listener = activity as? LivingBackFragment.Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.a8g, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so its listener stops updating the ring after the fragment is
        // destroyed.
        cancelCountDownAnimator()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backView = view.findViewById<View>(R.id.c38).apply {
            setOnClickListener {
                EventAgentWrapper.onEvent(requireContext(), "Live_return_previous")
                openWatchesList()
            }
        }
        contentView = view.findViewById(R.id.c37)
        avatarView = view.findViewById<View>(R.id.c36) as ImageView?
        hintView = view.findViewById(R.id.c3_)
        countDownView = view.findViewById<View>(R.id.aax) as LivingBackCountDownView?
        livingBackViewModel.getDisplayContext().observe(viewLifecycleOwner, Observer {
            setBackVisible(it != null)
            cancelCountDownAnimator()
            if (it != null) {
                GlideImageLoader.getInstance()
                    .loadWithPlaceholderError(
                        it.avatar,
                        avatarView!!, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default)
                countDownAnimator = createCountDownAnimator(it.startTime)
                countDownAnimator?.start()
            }

        })

        // True narrows the button to dimension wa and hides the hint; false uses w_ and shows it,
        // and requestLayout applies the new width.
        livingBackViewModel.getSmallWindow().observe(viewLifecycleOwner) {
            val layoutParams = backView?.layoutParams
            if(layoutParams != null){
                if(it){
                    layoutParams.width=  resources.getDimensionPixelOffset(R.dimen.wa)
                    hintView?.visibility = View.GONE
                }else{
                    layoutParams.width=  resources.getDimensionPixelOffset(R.dimen.w_)
                    hintView?.visibility = View.VISIBLE
                }
                backView?.requestLayout()
            }

        }
    }

    interface Listener {
        fun onBackVisibilityChanged(visible: Boolean)
    }

    companion object {

        @JvmStatic
        fun newInstance(): LivingBackFragment {
            return LivingBackFragment()
        }
    }
}
