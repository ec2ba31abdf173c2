/*
 * Keeps a live window and its feed data as LiveData for observers. Each new window from the outer
 * view model's source starts a feed lookup, and the window is emitted only after that lookup
 * succeeds. Every emission, null included, resets currentWindow and sets both flags true. A click
 * fetches the window's list, puts its feed first and reports the window outward.
 */
package com.bralefen.home.channels.hot.livewindow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.GetFeedInfoService
import com.bralefen.home.channels.hot.GetLiveWindowFeedListUseCase
import com.bralefen.home.channels.hot.LiveWindow
import com.bralefen.home.channels.hot.LiveWindowFeedParam
import com.bralefen.utils.LivingLog

class LiveWindowViewModel(outViewModel: OutLiveWindowViewModel, app: Application) :
    AndroidViewModel(app) {
    private val feedListUseCase = GetLiveWindowFeedListUseCase()
    private val mutableLiveWindowData = MediatorLiveData<LiveWindow>()
    private val mutableFeedWrapperData = MutableLiveData<LiveWindowFeedWrapper>()
    val visibleData = MediatorLiveData<Boolean>()
    val feedUpdatedData = MediatorLiveData<Boolean>()

    /**
     * Fires on every emission, including the filled window the lookup sets, so currentWindow is
     * non-null only while a lookup is pending.
     */
    private val windowObserver = Observer<LiveWindow?> {
        clearCurrentWindow()
    }

    val outViewModel: OutLiveWindowViewModel = outViewModel
    var currentWindow: LiveWindow? = null
        private set

    init {
        outViewModel.liveWindowSource?.let {
            mutableLiveWindowData.addSource(it) { feed ->
                onOuterWindowChanged(feed)
            }
        }

        // A mediator observes its sources only while it has active observers, so these flags
        // change only while something watches them.
        visibleData.addSource(mutableLiveWindowData) {
            visibleData.value = true
        }

        feedUpdatedData.addSource(mutableLiveWindowData) {
            feedUpdatedData.value = true
        }

        // Keeps mutableLiveWindowData active so its outer source is observed even when no UI
        // observes it.
        mutableLiveWindowData.observeForever(windowObserver)
    }


    private fun onOuterWindowChanged(window: LiveWindow?) {
        // A null window is emitted at once, a window equal to the current value is ignored, and
        // any other waits for its feed before being emitted.
        if (window == null) {
            mutableLiveWindowData.value = null
        } else if (window != mutableLiveWindowData.value) {
            currentWindow = window
            prepareLiveWindowLiveFeed(window.liveId)
        }
    }

    private fun clearCurrentWindow() {
        currentWindow = null
    }

    private fun prepareLiveWindowLiveFeed(liveId: String) {
        // Captured before the request so the callback can tell by identity whether a newer window
        // replaced it meanwhile.
        val capturedWindow = this.currentWindow
        GetFeedInfoService.getFeedInfo(
            GetFeedInfoService.Param(
                liveId,
                "1"
            )
        ) { either ->
            either.fold({
                //请求错误
                LivingLog.e("BaseFragment", "prepareLiveWindowLiveFeed failed!")
            }, { feed ->
                val window = currentWindow
                // only apply the result if the window has not been replaced meanwhile
                if (window != null && capturedWindow === window) {
                    (feed as? LiveFeed)?.let {
                        // The window is changed in place and then set again, so observers are
                        // notified even for the same instance; setValue needs the main thread.
                        window.feed = it
                        mutableLiveWindowData.value = window
                    }
                }
            })
        }
    }

    fun getLiveWindow() = mutableLiveWindowData.value

    fun getLiveWindowData(): LiveData<LiveWindow> {
        return mutableLiveWindowData
    }

    fun getFeedWrapperData(): LiveData<LiveWindowFeedWrapper> {
        return mutableFeedWrapperData
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle, so the observer must be removed by hand.
        mutableLiveWindowData.removeObserver(windowObserver)
    }

    fun reportCurrentWindow() {
        // Reads the emitted value, because the observer has already reset currentWindow.
        val window = getLiveWindow()
        if (window != null) {
            outViewModel.onWindowSelected(window)
        }
    }

    fun clearLiveWindow() {
        mutableLiveWindowData.value = null
    }

    fun onLiveClick() {
        val listName = getLiveWindow()?.listName ?: return
        feedListUseCase.execute(LiveWindowFeedParam(listName)) { either ->
            either.fold({ failure ->
                LivingLog.e("BaseFragment", "getLiveWindowFeedList failed,failure:${failure}")
            }, { feedListResponse ->
                val window = getLiveWindow()
                // The window is read again on arrival, so it may differ from the one clicked, and
                // it must already carry a feed.
                val firstFeed = window?.feed

                if (window != null && firstFeed != null) {
                    val relateId = firstFeed.relateid
                    // Drops entries sharing the first feed's relateid: feed a with response a, b,
                    // c gives a, b, c minus the second a.
                    val feedList = feedListResponse.feeds.filter { it.relateid != relateId }
                    val allFeeds = listOf(firstFeed) + feedList
                    val params =
                        LiveWindowFeedParam(listName, feedListResponse.nextCursor.orEmpty())
                    mutableFeedWrapperData.value = LiveWindowFeedWrapper(
                        firstFeed,
                        allFeeds,
                        params,
                        feedListResponse.hasMore,
                        window
                    )
                    outViewModel.onWindowSelected(window)
                }
            })
        }
    }

    fun toggleVisible() {
        // An unset value counts as false, so the first toggle gives true.
        visibleData.value = !(visibleData.value ?: false)
    }

    fun clearFeedUpdated() {
        feedUpdatedData.value = false
    }

    fun setVisible(visible:Boolean){
        visibleData.value = visible
    }
}
