/*
 * Shows the boss club title header for a club the user has not joined, and hands all view work to
 * a BossClubTitleDelegate. onCreate builds the delegate and reads the title from the arguments.
 * onViewCreated then binds the inflated layout through the delegate. The delegate's edit action
 * starts an activity with request code 1001, and that activity's result comes back here through
 * onActivityResult to delegate.onModifyResult. The fragment must be created with newInstance so
 * its arguments hold the wrapped title, or onCreate fails.
 */
package com.bralefen.bossclub.title

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.main.TitleNotJoined
import com.bralefen.bossclub.router.BossClubRouter

import kotlinx.android.parcel.Parcelize

class BossClubNotJoinedTitleFragment: BaseFragment() {
    lateinit var delegate: BossClubTitleDelegate
    lateinit var titleInfo: TitleNotJoined

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result that has data and uses the request code from onCreate's start
        // lambda is forwarded; all others are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            delegate.onModifyResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // nearest ancestor fragment acting as router, else the host activity
        var parent: Fragment? = parentFragment
        // If neither an ancestor nor the activity is a BossClubRouter, router stays null and the
        // delegate's list clicks do not navigate.
        while (parent != null && parent !is BossClubRouter) {
            parent = parent.parentFragment
        }
        val router: BossClubRouter? = parent as? BossClubRouter ?: activity as? BossClubRouter
        // The view model lambda is only stored here; the delegate calls it lazily on first use of
        // shareViewModel.
        delegate = BossClubTitleDelegate(router, { startActivityForResult(it, 1001) }) {
            findSharedViewModel()
        }
        // Both non-null assertions throw if the arguments or the parcelable under the key are
        // missing, which happens when newInstance was bypassed.
        titleInfo = arguments!!.getParcelable<TitleNotJoinedArgs>(KEY_BOSS_CLUB_TITLE)!!.title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club_not_joined_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run before bindTitle, because bindTitle reads the views found there and
        // asserts the avatar and name views are present.
        delegate.bindViews(view)
        delegate.bindTitle(titleInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_BOSS_CLUB_TITLE = "key_boss_club_title"

        @JvmStatic
        fun newInstance(args: TitleNotJoinedArgs): BossClubNotJoinedTitleFragment =
            BossClubNotJoinedTitleFragment().apply {
                // Wraps the title in a Parcelize type so it survives fragment recreation under
                // KEY_BOSS_CLUB_TITLE.
                arguments = Bundle().apply { putParcelable(KEY_BOSS_CLUB_TITLE, args) }
            }

        @Parcelize
        data class TitleNotJoinedArgs(val title: TitleNotJoined): Parcelable
    }
}
