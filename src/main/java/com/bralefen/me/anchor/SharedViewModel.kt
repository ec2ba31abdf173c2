package com.bralefen.me.anchor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bralefen.me.anchor.family.SealedAnchorFamily

/** What the anchor flow's steps hand on to each other: the family the user looked up. */
class SharedViewModel(app: Application) : AndroidViewModel(app) {
    var familyId: String? = null
        private set
    var families: List<SealedAnchorFamily>? = null
        private set

    fun saveJoinFamily(familyId: String, families: List<SealedAnchorFamily>) {
        this.familyId = familyId
        this.families = families
    }
}
