/*
 * Hosts a KnightAnchorFragment under a top bar and lets the fragment decide back navigation. Both
 * the bar's back button and the system back call handleBack, and the activity finishes only when
 * that returns false. The fragment can also close the screen through the Listener callback.
 */
package com.bralefen.knightgroup.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorFragment
import com.bralefen.views.TopBarView

class KnightAnchorActivity : BaseFragmentActivity(), KnightAnchorFragment.Listener {
    lateinit var anchorFragment: KnightAnchorFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_knight_anchor)
        val title = findViewById<TopBarView>(R.id.top_bar)
        title.titleView.setText("设置心仪主播/交友房间")
        title.backView.setOnClickListener { view: View? ->
            if (!anchorFragment.handleBack()) {
                finish()
            }
        }
        // Reuses the fragment that the manager restored into the container after recreation, and
        // adds a new one only when none exists, so the container never holds two.
        anchorFragment = supportFragmentManager.findFragmentById(R.id.anchor_fragment_container) as? KnightAnchorFragment
            ?: KnightAnchorFragment.newInstance().also {
                supportFragmentManager.beginTransaction().add(R.id.anchor_fragment_container, it).commitAllowingStateLoss()
            }
    }

    override fun onAnchorFinish() {
        finish()
    }

    override fun onBackPressed() {
        if (!anchorFragment.handleBack()) {
            super.onBackPressed()
        }
    }
}
