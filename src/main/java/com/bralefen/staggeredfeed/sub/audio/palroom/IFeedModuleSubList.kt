/*
 * Callback through which an implementer receives FocusData.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import com.bralefen.bean.feed.FocusData

interface IFeedModuleSubList {

    fun onFocusData(focusData: FocusData)

}
