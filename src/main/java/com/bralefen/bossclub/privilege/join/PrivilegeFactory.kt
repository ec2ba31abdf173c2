/*
 * Builds PrivilegeViewModel with the club info, room info and application it was given. The
 * superclass cannot pass those extra arguments, so any other ViewModel class is left to
 * AndroidViewModelFactory.
 */
package com.bralefen.bossclub.privilege.join

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralefen.bossclub.main.ClubInfo
import com.bralefen.bossclub.main.RoomInfo

class PrivilegeFactory(private val clubInfo: ClubInfo, private val roomInfo: RoomInfo, private val application: Application)
    : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * The unchecked cast holds because modelClass was just compared to PrivilegeViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == PrivilegeViewModel::class.java) {
            return PrivilegeViewModel(clubInfo, roomInfo, application) as T
        }

        return super.create(modelClass)
    }
}
