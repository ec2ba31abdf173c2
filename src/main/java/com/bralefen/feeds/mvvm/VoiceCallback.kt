/*
 * A callback with one method that takes a BaseFocusFeed and a nullable View.
 */
package com.bralefen.feeds.mvvm

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed

interface VoiceCallback {

    fun onFeedClick(baseFocusFeed: BaseFocusFeed, view: View?)

}
