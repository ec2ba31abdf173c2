/*
 * Hosts one of three watched-feed lists, chosen by an int extra, and owns a single voice player
 * view that the FeedActivityListener callbacks drive. onCreate picks the fragment and title,
 * registers on the event bus and as a network observer, and wires the player's listener; onDestroy
 * undoes both registrations. Network state comes first from the value addObserver returns, then
 * from bus events, and getNetWorkBean exposes the latest. The player is stopped whenever the
 * activity pauses or a close event arrives.
 */
package com.bralefen.feeds.watched

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.FeedActivityListener
import com.bralefen.feeds.R
import com.bralefen.feeds.watched.liked.LikedFeedFragment
import com.bralefen.feeds.watched.repost.RepostFeedFragment
import com.bralefen.feeds.watched.voted.VotedFeedFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.network.NetWorkBean
import com.bralefen.network.NetworkStateManager
import com.bralefen.views.TopBarView
import com.bralefen.voice.VoicePlayView
import com.bralefen.voice.VoicePlayViewCloseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.JvmStatic

class WatchedFeedActivity : BaseFragmentActivity(), NetWorkBean.NetWorkObserver, FeedActivityListener {


    private var voicePlayView: VoicePlayView? = null

    private var networkBean: NetWorkBean? = null

    /**
     * Acts only while the player is visible, so a hidden player is left untouched; both onPause
     * and the close event use this.
     */
    private fun stopVoicePlayIfShown() {
        if (voicePlayView?.visibility==View.VISIBLE){
            voicePlayView?.stop()
        }
    }

    /**
     * Shows the player before playing, so a click while it is hidden still brings it up.
     */
    override fun onFeedClick(feed: BaseFocusFeed, affect: View?) {
        if (voicePlayView?.getVisibility() != View.VISIBLE) {
            voicePlayView?.setVisibility(View.VISIBLE)
        }
        voicePlayView?.play(feed, affect)
    }

    override fun getNetWorkBean(): NetWorkBean? {
        return networkBean
    }

    /**
     * A dismiss only reaches the player while it is visible.
     */
    override fun onFeedDismiss(feed: BaseFocusFeed) {
        if (voicePlayView?.getVisibility() == View.VISIBLE) {
            voicePlayView?.dismiss(feed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watched_feed)
        val topBarView = findViewById<TopBarView>(R.id.top_bar)
        val action = topBarView.titleView
        // Extra values map as 0 to liked, 1 to repost and 2 to voted. A missing extra reads as 0,
        // so liked. Any other value leaves no fragment and the default title, so launch(context,
        // 2) opens the voted list.
        val fragment: WatchedFeedFragment? = when (intent.getIntExtra("tag_dynamic_type", 0)) {
            0 -> {
                action.setText(R.string.watched_liked)
                LikedFeedFragment.newInstance()
            }
            1 -> {
                action.setText(R.string.watched_repost)
                RepostFeedFragment.newInstance()
            }
            2 -> {
                action.setText(R.string.watched_voted)
                VotedFeedFragment.newInstance()
            }
            else -> null
        }
        // Added only on first creation, because on recreation the fragment manager restores the
        // earlier fragment and adding again would stack a duplicate.
        if (fragment != null && savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss()
        }
        // The check keeps the activity from being registered twice on the bus.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        // Keeps the state returned at registration; later changes replace it through the
        // NetWorkBean bus event.
        networkBean = NetworkStateManager.getInstance().addObserver(this)
        voicePlayView = findViewById<VoicePlayView>(R.id.voice_play_view)
        // The player's own play, pause and stop controls are routed back into the same view.
        voicePlayView?.setListener(object : VoicePlayView.Listener {
            override fun onPlay() {
                voicePlayView?.resume()
            }

            override fun onPause() {
                voicePlayView?.pause()
            }

            override fun onStop() {
                voicePlayView?.stop()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
        NetworkStateManager.getInstance().removeObserver(this)
    }


    /**
     * Replaces the stored network state on the main thread; a null event clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    fun onEventMainThread(netInfo: NetWorkBean?) {
        networkBean = netInfo;
    }

    override fun onPause() {
        super.onPause()
        stopVoicePlayIfShown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VoicePlayViewCloseEvent?) {
        stopVoicePlayIfShown()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, entry: Int) {
            val intent = Intent(context, WatchedFeedActivity::class.java)
            intent.putExtra("tag_dynamic_type", entry)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
