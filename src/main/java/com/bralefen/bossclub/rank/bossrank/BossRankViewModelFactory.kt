/*
 * Builds view models that need a room id: BossRankViewModel directly, any other class through a
 * reflective (String, Application) constructor, and any class where that throws through the
 * default AndroidViewModelFactory path.
 */
package com.bralefen.bossclub.rank.bossrank

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BossRankViewModelFactory(
    private val roomId: String,
    private val application: Application,
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return try {
            if (modelClass == BossRankViewModel::class.java) {
                BossRankViewModel(roomId, application) as T
            } else {
                modelClass.getConstructor(String::class.java, Application::class.java)
                    .newInstance(roomId, application) as T
            }
        } catch (e: Exception) {
            super.create(modelClass)
        }
    }
}
