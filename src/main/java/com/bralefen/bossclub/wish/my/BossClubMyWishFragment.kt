/*
 * Shows the streamer's current wish for one room (icon, description, progress and a countdown to
 * its end) and routes to the contribution ranking and wish editing screens. onCreate builds a
 * room-scoped view model and observes it with the fragment's own lifecycle, not the view's, so
 * observers outlive view destruction. Views are looked up in onViewCreated and nulled in
 * onDestroyView; the null-safe updates skip while no view exists. When the view comes back, a
 * pending refresh re-emits the cached wish to repaint it. The wish is reloaded when the countdown
 * reaches its last second and after a successful wish change reported through the shared view
 * model.
 */
package com.bralefen.bossclub.wish.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.bossclub.wish.my.contribute.BossClubWishContributeFragment
import com.bralefen.bossclub.wish.my.modify.BossClubModifyWishFragment
import com.bralefen.bossclub.wish.my.modify.ModifyWishViewModel
import com.bralefen.mvvm.ext.EventObserver
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.widget.SimpleProgressBar
import kotlinx.android.parcel.Parcelize

class BossClubMyWishFragment : BaseFragment() {
    lateinit var args: MyWishArgs
    lateinit var viewModel: BossClubMyWishViewModel

    // Nearest parent fragment acting as router, otherwise the hosting activity
    val router: BossClubRouter? by lazy {
        var p = this.parentFragment
        while (p != null && p !is BossClubRouter) {
            p = p.parentFragment
        }
        (p ?: activity) as? BossClubRouter
    }
    private val imageLoader = GlideImageLoader.getInstance()
    private val sharedViewModel: SharedBossClubViewModel? by lazy { findSharedViewModel() }
    private var iconView: ImageView? = null
    private var descView: TextView? = null
    private var progressBar: SimpleProgressBar? = null
    private var countDownView: TextView? = null
    private var percentView: TextView? = null
    private var progressText: TextView? = null
    /**
     * Set when the view is destroyed so the next onViewCreated re-emits the current wish into the
     * freshly inflated views.
     */
    private var pendingRefresh: Boolean = false
    val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun getTitle(): String = "我的心愿"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the argument bundle written by newInstance; a fragment created without it
        // throws here.
        val myArgs = arguments!!.getParcelable<MyWishArgs>("key_my_wish")!!
        args = myArgs
        // The factory injects the room, and the view model is scoped to this fragment so it
        // survives view recreation.
        viewModel = this@BossClubMyWishFragment.run {
            val roomInfo = args.roomInfo
            val appl = requireActivity().application
            val factory = BossClubMyWishViewModelFactory(roomInfo, appl)
            ViewModelProviders.of(this, factory).get(BossClubMyWishViewModel::class.java)
        }

        viewModel.wishData.observe(this, Observer { wish ->
            if (wish == null) {
                return@Observer
            }
            imageLoader.loadCircle(wish.icon, iconView!!)

            descView?.text = wish.wishDesc
            progressBar?.apply {
                setProgress(wish.progress.progress)
                setMax(wish.progress.max)
            }
            percentView?.run {
                if (wish.showPercent()) {
                    visibility = View.VISIBLE
                    percentView?.text = "${wish.percent}%"
                } else {
                    visibility = View.GONE
                }
            }
            // Destructures the progress pair, e.g. progress 30 of max 100 shows "30/100".
            val (progress, max) = wish.progress
            progressText?.text = "$progress/$max"
        })
        // Receives remaining milliseconds and formats them as seconds.
        viewModel.countDownData.observe(this, Observer { l ->
            val text = TimeUtils.formatDuration(l!! / 1000, true)
            // Within the final second (including the 0 from onFinish) the wish is reloaded 4000 ms
            // later to pick up its next state.
            if (l <= 1000) {
                ThreadUtils.postDelayed(Runnable {
                    viewModel.load()
                }, 4000)
            }
            val textView = countDownView ?: return@Observer
            if (text == null) {
                // INVISIBLE rather than GONE keeps the countdown's layout space when no text is
                // formatted.
                textView.visibility = View.INVISIBLE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = "距结束:$text"
            }
        })
        viewModel.load()
        // Reloads after a successful wish change that reaches this screen through the shared view
        // model.
        sharedViewModel?.wishResultEvent?.observe(this, EventObserver { _: ModifyWishViewModel.SetWishResult.Success ->
            viewModel.load()
        })
        EventAgentWrapper.onEvent(requireContext(), "AnchorPage_WishTab")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club_my_wish, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pendingRefresh = true
        iconView = null
        descView = null
        progressBar = null
        countDownView = null
        percentView = null
        progressText = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconView = view.findViewById(R.id.wish_icon)
        descView = view.findViewById(R.id.wish_desc)
        progressBar = view.findViewById(R.id.wish_progress_bar)
        percentView = view.findViewById(R.id.wish_percent)
        countDownView = view.findViewById(R.id.wish_count_down)
        view.findViewById<View>(R.id.contribution_ranking).setOnClickListener {
            onContributionRankingClick(it)
        }
        view.findViewById<View>(R.id.modify_wish).setOnClickListener {
            onWishModifyClick(it)
        }
        progressText = view.findViewById(R.id.wish_progress_text)
        // Re-emitting through refresh restarts the countdown from the remaining time and repaints
        // every bound view.
        if (pendingRefresh) {
            pendingRefresh = false
            viewModel.refresh()
        }
    }

    private fun onWishModifyClick(it: View) {
        EventAgentWrapper.onEvent(it.context, "AnchorPage_WishModify")
        // Passes the currently loaded wish, which is null if no load has succeeded yet.
        router?.showModifyWish(
            BossClubModifyWishFragment.Companion.ModifyWishArgs(args.roomInfo.roomId, viewModel.wishData.value)
        )
    }

    private fun onContributionRankingClick(it: View) {
        EventAgentWrapper.onEvent(it.context, "AnchorPage_ContributionRanking")
        router?.showWishContribute(BossClubWishContributeFragment.Companion.WishContributeArgs(args.roomInfo.roomId))
    }

    companion object {
        fun newInstance(args: MyWishArgs): BossClubMyWishFragment {
            return BossClubMyWishFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_my_wish", args)
                }
            }
        }

        @Parcelize
        data class MyWishArgs(val roomInfo: RoomInfo) : Parcelable
    }
}
