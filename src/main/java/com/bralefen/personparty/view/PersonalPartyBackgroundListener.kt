/*
 * Lets the background adapter report a tapped background and ask which one is selected.
 */
package com.bralefen.personparty.view

import com.bralefen.personparty.info.PersonalPrepareInfo

interface PersonalPartyBackgroundListener {
    fun onBackgroundSelected(bean: PersonalPrepareInfo.PersonalBackgroundBean?)
    fun getSelectedBackground():PersonalPrepareInfo.PersonalBackgroundBean?
}
