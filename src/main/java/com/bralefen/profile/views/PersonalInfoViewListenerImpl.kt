/*
 * Turns taps on a profile header's followings and fans counts into the follow-list screen for that
 * author, with the list type passed as an extra.
 */
package com.bralefen.profile.views

import android.content.Context
import android.content.Intent
import com.bralefen.bean.AuchorBean
import com.bralefen.profile.fragments.FollowsFragment
import com.bralefen.profile.ta.FollowsActivity

/** Taps on a profile header's counts: followings and fans open the user's follow lists. */
class PersonalInfoViewListenerImpl {
    fun onFocusClick(author: AuchorBean?, context: Context) {
        openFollows(author, context, FollowsFragment.TYPE_FOLLOWINGS)
    }

    fun onFansClick(author: AuchorBean?, context: Context) {
        openFollows(author, context, FollowsFragment.TYPE_FANS)
    }

    private fun openFollows(author: AuchorBean?, context: Context, type: Int) {
        // A header with no author yet opens nothing.
        author ?: return
        val intent = Intent(context, FollowsActivity::class.java)
        // The whole author goes along under "follows_extra_author", and EXTRA_TYPE picks the
        // followings list or the fans list.
        intent.putExtra("follows_extra_author", author)
        intent.putExtra(FollowsFragment.EXTRA_TYPE, type)
        context.startActivity(intent)
    }
}
