package com.bralefen.fansgroup.mygroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.fansgroup.PersonalFansGroupFragment
import com.bralefen.fansgroup.R

/**
 * An anchor's fans group as a screen of its own (the "Me" page, an H5 link). isOtherUser 1: the
 * signed-in user looks at another anchor's group, which opens on its privileges tab (where one
 * joins); 0: their own group, on its members. anchorGroupJoin picks the tab a "Me" page entry
 * asks for.
 */
class PersonalFansGroupActivity : BaseFragmentActivity() {

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_INDEX = "index"

        @JvmStatic
        fun start(uid: String?, activity: Activity, isOtherUser: Int) {
            start(uid, activity, isOtherUser, if (isOtherUser == 1) 1 else 0)
        }

        @JvmStatic
        fun start(uid: String?, activity: Activity, isOtherUser: Int, anchorGroupJoin: Int) {
            if (uid.isNullOrEmpty()) return
            activity.startActivity(Intent(activity, PersonalFansGroupActivity::class.java)
                .putExtra(KEY_UID, uid)
                .putExtra(KEY_INDEX, anchorGroupJoin))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_fans_group)
        if (savedInstanceState == null) {
            val fragment = PersonalFansGroupFragment.newInstance(
                intent.getStringExtra(KEY_UID).orEmpty(), intent.getIntExtra(KEY_INDEX, 0), 1, true, 1)
            supportFragmentManager.beginTransaction().add(R.id.personal_fans_group_container, fragment).commitAllowingStateLoss()
        }
    }
}
