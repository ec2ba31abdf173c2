/*
 * Hosts a PartyRoomContainerFragment for the rank name given in the launch Intent. onCreate sets
 * the layout, reads the rank name and the two source extras, and then calls addContainerFragment.
 * That method reuses a fragment already registered under its tag, for example one restored after
 * recreation, and shows it. Otherwise it creates a new one from the stored fields, or finishes the
 * activity when no rank name was supplied.
 */
package com.bralefen.subfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.staggeredfeed.sub.audio.PartyRoomContainerFragment
import com.kailintv.xiaotuailiao.R

@Route(path = "/activity/partyroom")
class PartyRoomActivity : BaseFragmentActivity() {
    private var containerFragment: PartyRoomContainerFragment? = null
    private var rankName: String? = null
    private var firstSource: String? = null
    private var secondSource: String? = null

    companion object {
        @JvmStatic
        fun start(context: Context, rankName: String, from: String?) {
            context.startActivity(Intent(context, PartyRoomActivity::class.java)
                    .putExtra("key_rank_name", rankName)
                    .putExtra("from", from))
        }
    }

    private fun addContainerFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // The tag lookup lets a recreated activity reuse the fragment the FragmentManager restored
        // instead of adding a second one.
        val existing = supportFragmentManager.findFragmentByTag("PartyRoomContainerFragment") as? PartyRoomContainerFragment
        containerFragment = existing
        if (existing == null) {
            val rank = rankName
            // Without a rank name there is nothing to show, so the activity closes and the begun
            // transaction is never committed.
            if (rank == null) {
                finish()
                return
            }
            val fragment = PartyRoomContainerFragment.newInstance(rank, firstSource, secondSource)
            containerFragment = fragment
            transaction.add(R.id.arx, fragment, "PartyRoomContainerFragment")
        } else {
            transaction.show(existing)
        }
        // Commits even if the activity state has already been saved, accepting that the change may
        // be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e1)
        rankName = intent?.getStringExtra("key_rank_name")
        firstSource = intent?.getStringExtra("first_source")
        secondSource = intent?.getStringExtra("second_source")
        addContainerFragment()
    }
}
