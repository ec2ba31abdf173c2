/*
 * Holds three observable values scoped to the application: the group chat, a wish-success result
 * wrapped in Event, and a message string.
 */
package com.bralefen.bossclub

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.wish.my.modify.ModifyWishViewModel
import com.bralefen.mvvm.ext.Event

class SharedBossClubViewModel(app: Application) : AndroidViewModel(app) {

    val groupChat = MutableLiveData<GroupChat>()
    val wishResultEvent = MutableLiveData<Event<ModifyWishViewModel.SetWishResult.Success>>()
    val message = MutableLiveData<String>()

}
