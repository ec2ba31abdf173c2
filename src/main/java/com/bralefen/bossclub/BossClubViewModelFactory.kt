package com.bralefen.bossclub

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralefen.bossclub.main.BossClubPageViewModel
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.task.BossClubTaskViewModel

/**
 * Builds the boss club view models that are about one room (the club page and its tasks); any
 * other is built the standard way.
 */
class BossClubViewModelFactory(private val roomInfo: RoomInfo, private val application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        BossClubPageViewModel::class.java -> BossClubPageViewModel(roomInfo, application) as T
        BossClubTaskViewModel::class.java -> BossClubTaskViewModel(roomInfo, application) as T
        else -> super.create(modelClass)
    }
}
