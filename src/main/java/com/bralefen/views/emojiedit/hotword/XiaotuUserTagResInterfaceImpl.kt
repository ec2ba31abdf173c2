/*
 * Provides one lazily created, synchronized instance whose hasUserTag answers from LiveFragment's
 * top-enabled flag.
 */
package com.bralefen.views.emojiedit.hotword

import com.bralefen.live.LiveFragment
import com.bralefen.livespan.spankind.communication.XiaotuUserTagResInterface

class XiaotuUserTagResInterfaceImpl private constructor(): XiaotuUserTagResInterface {
    companion object{
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XiaotuUserTagResInterfaceImpl()
        }
    }

    override fun hasUserTag() = LiveFragment.getTopEnabled()
}
