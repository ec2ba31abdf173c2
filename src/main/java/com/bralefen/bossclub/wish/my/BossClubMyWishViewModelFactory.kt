package com.bralefen.bossclub.wish.my

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralefen.bossclub.main.RoomInfo

/**
 * Supplies the room to BossClubMyWishViewModel, which has no no-argument constructor; any other
 * view model class is delegated to AndroidViewModelFactory.
 */
class BossClubMyWishViewModelFactory(private val roomInfo: RoomInfo, private val app: Application) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass == BossClubMyWishViewModel::class.java) {
            BossClubMyWishViewModel(roomInfo, app) as T
        } else {
            super.create(modelClass)
        }
    }
}
