/*
 * Hosts a boss club screen made of a title area, a tabbed pager and an optional bottom area, all
 * driven by a page view model. onCreate reads the parcelled arguments and builds room info, adding
 * a pk id from the host activity unless it is -1. It then creates the view model, starts loading
 * and observes its LiveData streams, and each observer turns a state value into a child fragment
 * or a view change. onViewCreated wires the pager, the tab text styling and a switcher between the
 * loading, content and error views. Group chat values are forwarded to a shared view model when
 * one is found.
 */
package com.bralefen.bossclub.main

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.BossClubViewModelFactory
import com.bralefen.bossclub.IBossClubHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.bottom.ActiveBottom
import com.bralefen.bossclub.bottom.ActiveFragment
import com.bralefen.bossclub.bottom.BossClubBottom
import com.bralefen.bossclub.bottom.InActiveBottom
import com.bralefen.bossclub.bottom.InActiveFragment
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.myboss.BossClubMyBossFragment
import com.bralefen.bossclub.privilege.join.BossClubPrivilegeFragment
import com.bralefen.bossclub.task.BossClubTaskFragment
import com.bralefen.bossclub.title.BossClubJoinedTitleFragment
import com.bralefen.bossclub.title.BossClubNotJoinedTitleFragment
import com.bralefen.bossclub.wish.anchor.BossClubAnchorWishFragment
import com.bralefen.bossclub.wish.my.BossClubMyWishFragment
import com.bralefen.views.common.ViewError
import kotlinx.android.parcel.Parcelize

class BossClubFragment : BaseFragment() {

    /**
     * View references stay null until onViewCreated assigns them, so every use goes through a safe
     * call.
     */
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    private var frameLayout: FrameLayout? = null

    private var pageStateSwitcher: PageStateSwitcher? = null

    private lateinit var viewModel: BossClubPageViewModel
    lateinit var args: BossClubArgs
    /**
     * Created once per fragment on the child fragment manager; onPagersChanged swaps its fragment
     * list rather than creating a new adapter.
     */
    val pagerAdapter by lazy { BossClubPagerAdapter(childFragmentManager) }

    /**
     * When findSharedViewModel yields null, group chat updates are dropped.
     */
    private val sharedViewModel: SharedBossClubViewModel? by lazy { findSharedViewModel() }

    /**
     * A null bottom only hides the container, so any bottom fragment added earlier stays attached
     * behind it.
     */
    private fun showBottom(bottom: BossClubBottom?) {
        if (bottom == null) {
            frameLayout?.visibility = View.GONE
            return
        }
        frameLayout?.visibility = View.VISIBLE
        // The when has no else branch, so these two types cover every BossClubBottom.
        val fragment = when (bottom) {
            is ActiveBottom -> {
                val args = ActiveFragment.Companion.BottomActiveArgs(bottom)
                ActiveFragment.newInstance(args)
            }
            is InActiveBottom -> {
                val args = InActiveFragment.Companion.BottomInActiveArgs(bottom)
                InActiveFragment.newInstance(args)
            }
        }
        // The replace runs synchronously, and state loss is tolerated, so calling this after state
        // is saved does not throw.
        childFragmentManager.beginTransaction()
                .replace(R.id.layout_bottom, fragment, "BOTTOM")
                .commitNowAllowingStateLoss()
    }

    private fun showTitle(title: BossClubTitle) {
        val fragment = when (title) {
            is TitleJoined -> {
                val args = BossClubJoinedTitleFragment.Companion.TitleJoinedArgs(title)
                BossClubJoinedTitleFragment.newInstance(args)
            }
            is TitleNotJoined -> {
                val args = BossClubNotJoinedTitleFragment.Companion.TitleNotJoinedArgs(title)
                BossClubNotJoinedTitleFragment.newInstance(args)
            }
        }
        // Unlike the bottom, the title replace is queued and runs later rather than immediately.
        childFragmentManager.beginTransaction()
                .replace(R.id.layout_title, fragment, "BossClubTitle")
                .commitAllowingStateLoss()
    }

    /**
     * Builds a new fragment on every call, passing each tab only the room and club fields its
     * arguments take.
     */
    private fun createTabFragment(tabs: BossClubTabs): BaseFragment {
        return when (tabs) {
            is TaskTab -> {
                val args = BossClubTaskFragment.BossClubTaskArgs(tabs.roomInfo, source = tabs.source, isAnchor = tabs.isAnchor)
                BossClubTaskFragment.newInstance(args)
            }
            is AnchorWishTab -> {
                val args = BossClubAnchorWishFragment.BossClubAnchorWishArgs(tabs.roomInfo.uid, source = tabs.source)
                BossClubAnchorWishFragment.newInstance(args)
            }
            is MyBossTab -> {
                val args = BossClubMyBossFragment.BossClubMyBossArgs(tabs.roomInfo.uid)
                BossClubMyBossFragment.newInstance(args)
            }
            is MyWishTab -> {
                val args = BossClubMyWishFragment.Companion.MyWishArgs(tabs.roomInfo)
                BossClubMyWishFragment.newInstance(args)
            }
            is PrivilegeTab -> {
                val args = BossClubPrivilegeFragment.BossClubPrivilegeArgs(tabs.roomInfo, tabs.clubInfo)
                BossClubPrivilegeFragment.newInstance(args)
            }
        }
    }

    companion object {

        private const val KEY_BOSS_CLUB = "key_boss_club"

        @JvmStatic
        fun newInstance(args: BossClubArgs): BossClubFragment {
            val fragment = BossClubFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(KEY_BOSS_CLUB, args)
            }
            return fragment
        }

        @Parcelize
        data class BossClubArgs(
                val uid: String,
                val roomId: String,
                val roomName: String,
                val roomIcon: String,
                val liveId: String,
                val isManager: Boolean
        ) : Parcelable
    }

    // Looks the tab's text view up inside the fragment's own tab strip
    fun TabLayout.getTabTextView(tab: TabLayout.Tab): TextView? {
        // Child 0 of the tab layout is taken as the tab strip, the child at the tab's position as
        // the tab view, and that view's child 1 as the label; any mismatch along this path returns
        // null.
        return ((tabLayout?.getChildAt(0) as? LinearLayout)
                ?.getChildAt(tab.position) as? LinearLayout)
                ?.getChildAt(1) as? TextView
    }

    private fun setUpViewPager() {
        viewPager?.adapter = pagerAdapter
        // Keeps three pages on each side of the current one alive, so with page 0 selected, pages
        // 0 to 3 stay created.
        viewPager?.offscreenPageLimit = 3
        // The tab layout builds its tabs from the adapter and follows page changes from here on.
        tabLayout?.setupWithViewPager(viewPager)
    }

    private fun onPageStateChanged(state: PageStateSwitcher.PageState?) {
        // Null states are ignored and leave the current view showing.
        if (state == null) return
        pageStateSwitcher?.showState(state)
    }

    private fun setUpErrorView(view: View) {
        (view as? ViewError)?.retryView?.setOnClickListener {
            viewModel.load()
        }
    }

    private fun onTitleChanged(title: BossClubTitle?) {
        if (title != null) {
            showTitle(title)
        }
    }

    private fun onGroupChatChanged(chat: GroupChat?) {
        // The chat is copied into the shared view model so other screens holding it can react.
        sharedViewModel?.groupChat?.value = chat
    }

    private fun onPagersChanged(pager: BossClubViewPager?) {
        if (pager == null) return
        // Every emission replaces all tab fragments, then selects by index, so selected = 2 opens
        // the third tab.
        pagerAdapter.fragments = pager.tabs.map { createTabFragment(it) }
        // Observers fire only once the fragment is started, after onViewCreated, so viewPager is
        // already set here.
        viewPager?.currentItem = pager.selected
    }

    private fun onBottomChanged(bottom: BossClubBottom?) {
        showBottom(bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment was created without newInstance, because the arguments are
        // required.
        args = arguments?.getParcelable<BossClubArgs>(KEY_BOSS_CLUB)!!
        val hostActivity = activity as? IBossClubHelper
        // -1 stands for no pk id and becomes null through takeIf.
        val pkId = hostActivity?.getBossClubManager()?.getPkId()?.takeIf { it != -1L }
        val roomInfo = RoomInfo(args.uid, args.roomId, args.roomName, args.roomIcon, args.liveId, args.isManager, pkId)
        viewModel = ViewModelProviders.of(this, BossClubViewModelFactory(roomInfo, requireActivity().application))[BossClubPageViewModel::class.java]
        // Loading starts before the observers are added; results arrive through the LiveData
        // streams once the fragment is started.
        viewModel.load()
        viewModel.pageState.observe(this, Observer(this::onPageStateChanged))
        viewModel.titleInfo.observe(this, Observer(this::onTitleChanged))
        viewModel.groupChat.observe(this, Observer(this::onGroupChatChanged))
        viewModel.pagers.observe(this, Observer(this::onPagersChanged))
        viewModel.bottomInfo.observe(this, Observer(this::onBottomChanged))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewpager)
        // Inside apply, the listener reads the tabLayout field, which is assigned when apply
        // returns; selection callbacks come only after setupWithViewPager runs below, so the field
        // is set by then.
        tabLayout = view.findViewById<TabLayout>(R.id.indicator).apply {
            this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting a tab changes nothing, because its style is already the selected
                // one.
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                // Restores the normal style on the tab losing selection, paired with the selected
                // style below.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab ?: return
                    val textView = tabLayout?.getTabTextView(tab)
                    textView?.let { TextViewCompat.setTextAppearance(it, R.style.BossClubTabNormal) }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab ?: return
                    val textView = tabLayout?.getTabTextView(tab)
                    textView?.let { TextViewCompat.setTextAppearance(it, R.style.BossClubTabSelected) }
                }
            })
        }
        setUpViewPager()
        frameLayout = view.findViewById(R.id.layout_bottom)
        // The loading container gets a white background so nothing underneath shows through.
        val loadingView = view.findViewById<View>(R.id.loading_container).apply {
            setBackgroundColor(Color.WHITE)
        }
        val errorView = view.findViewById<View>(R.id.error_view)
        val contentView = view.findViewById<View>(R.id.content_container)
        // The switcher receives setUpErrorView as a callback for wiring the error view's retry
        // action.
        pageStateSwitcher = PageStateSwitcher(loadingView, contentView, errorView, this::setUpErrorView)
    }
}
