/*
 * Hosts the end screen shown when the current user's live stream is forbidden, placing a
 * NewEndFragment into the container. The PushLiveForbiddenBean comes from the "key_live_forbidden"
 * extra, and after recreation the existing fragment is reused rather than added a second time.
 */
package com.bralefen.live.hard

import android.content.Intent
import android.os.Bundle
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.live.NewEndFragment
import com.bralefen.push.PushLiveForbiddenBean
import com.kailintv.xiaotuailiao.R

class LiveForbiddenActivity : BaseFragmentActivity() {

    private var fragment: NewEndFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_forbidden)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        val bean = intent.getParcelableExtra<PushLiveForbiddenBean?>("key_live_forbidden")
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment the manager restored on recreation is reused, and only a new one is added, so
        // the commit below may carry an empty transaction.
        fragment = supportFragmentManager.findFragmentById(R.id.live_forbidden_container) as? NewEndFragment
            ?: NewEndFragment.newInstance(-1, bean).also { transaction.add(R.id.live_forbidden_container, it) }
        fragment?.setActivity(this)
        transaction.commitAllowingStateLoss()
    }

}
