/*
 * Supplies the application to the standard AndroidViewModel factory and adds nothing else.
 */
package com.bralefen.bossclub

import android.app.Application
import androidx.lifecycle.ViewModelProvider

class SharedBossClubViewModelFactory(app: Application) : ViewModelProvider.AndroidViewModelFactory(app)
