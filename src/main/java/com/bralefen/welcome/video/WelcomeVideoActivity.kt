package com.bralefen.welcome.video

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.bralefen.base.BaseActivity

/**
 * The new-user welcome: the anchors' videos that GetWelcomeVideoUseCase fetched, one page each; the page shows the
 * video's cover. Without videos there is nothing to show and the screen closes.
 */
class WelcomeVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videos = GetWelcomeVideoUseCase.videos
        if (videos.isEmpty()) {
            finish()
            return
        }
        val pager = ViewPager(this)
        val adapter = PageAdapter(videos)
        pager.adapter = adapter
        adapter.setData(videos)
        setContentView(pager)
    }
}
