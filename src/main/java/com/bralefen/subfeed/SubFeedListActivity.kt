/*
 * Shows a screen with a back button, a title, an optional create-party button and a
 * PalRoomListFragment body. onCreate runs in a fixed order: it reads the extras, then builds the
 * views, which need title, then sets the listeners, which need the views. Last it adds the
 * fragment, which needs fromFeed. Only fromFeed == 10 produces a fragment, and start always sends
 * 10. Any other value leaves the container empty.
 */
package com.bralefen.subfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.immerse.ImmerseUtil
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.personparty.activity.PersonalPartyCreateActivity
import com.bralefen.personparty.manager.PersonPartyManager
import com.bralefen.staggeredfeed.sub.audio.palroom.PalRoomListFragment
import com.kailintv.xiaotuailiao.R

@Route(path = "/activity/makefriendsroom")
class SubFeedListActivity : BaseFragmentActivity(), View.OnClickListener {
    /**
     * Keeps this default unless readIntentExtras finds both required extras.
     */
    private var rankName: String? = ""
    private var title: String? = ""
    private var fromFeed = 0
    private var firstSource: String? = null
    private var secondSource: String? = null

    private var currentFragment: Fragment? = null
    private var backButton: ImageView? = null
    private var createPartyButton: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Lazy, so PersonPartyManager is queried at most once per activity instance, the first time
     * initViews reads isShowBtnToLive.
     */
    private val showBtnToLiveLazy = lazy {
        PersonPartyManager.instance.isShowBtnToLive()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, rankName: String, title: String, source: String?) {
            context.startActivity(Intent(context, SubFeedListActivity::class.java)
                    .putExtra("rank_name", rankName)
                    .putExtra("title", title)
                    .putExtra("first_source", source)
                    .putExtra("from_feed", 10))
        }
    }

    private fun addFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment = findPalRoomFragment()
        // When fromFeed is not 10, creation also returns null, so nothing is added and an empty
        // transaction is committed.
        if (currentFragment == null) {
            currentFragment = createPalRoomFragment()
            currentFragment?.let { transaction.add(R.id.arx, it, getFragmentTag()) }
        } else {
            transaction.show(currentFragment!!)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun createPalRoomFragment(): Fragment? =
            if (fromFeed == 10) {
                // A null rank name is passed on as "".
                PalRoomListFragment.newInstance(rankName ?: "", firstSource, secondSource)
            } else null

    /**
     * Finds the fragment a recreated activity may already hold, so it is shown again rather than
     * duplicated.
     */
    private fun findPalRoomFragment(): Fragment? = if (fromFeed == 10) {
        supportFragmentManager.findFragmentByTag("PalRoomListFragment") as? PalRoomListFragment
    } else null

    /**
     * Must match the tag searched in findPalRoomFragment for reuse to work.
     */
    private fun getFragmentTag(): String = if (fromFeed == 10) "PalRoomListFragment" else ""

    private fun setClickListeners() {
        backButton?.setOnClickListener(this)
        createPartyButton?.setOnClickListener(this)
    }

    private fun initViews() {
        window?.let { ImmerseUtil.immerseWindowDark(it, true, 0) }
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.a6p), PaddingWindowInsets())
        backButton = findViewById(R.id.bn6)
        createPartyButton = findViewById(R.id.bn9)
        titleView = findViewById(R.id.ekh)
        // A null or empty title keeps whatever text the layout gives the title view.
        if (!title.isNullOrEmpty()) {
            titleView?.text = title
        }
        // Hidden with GONE, so it takes no space when the manager reports false.
        createPartyButton?.visibility =
                if (!isShowBtnToLive) View.GONE else View.VISIBLE
    }

    private fun readIntentExtras() {
        // All fields are read only when both keys are present; otherwise fromFeed stays 0 and no
        // list fragment is shown.
        if (intent.hasExtra("rank_name") && intent.hasExtra("from_feed")) {
            rankName = intent.getStringExtra("rank_name")
            fromFeed = intent.getIntExtra("from_feed", 0)
            title = intent.getStringExtra("title")
            firstSource = intent?.getStringExtra("first_source")
            secondSource = intent?.getStringExtra("second_source")
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the stored button references.
        when (v) {
            backButton  -> finish()
            createPartyButton  -> {
                PersonalPartyCreateActivity.start(this,"feed")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fg)
        readIntentExtras()
        initViews()
        setClickListeners()
        addFragment()
    }

    private val isShowBtnToLive: Boolean
        get() = showBtnToLiveLazy.value
}
