package com.bralefen.bossclub

import androidx.lifecycle.ViewModelStoreOwner

/** The fragment (or activity) whose store keeps the SharedBossClubViewModel of the club pages under it. */
interface SharedViewModelStore : ViewModelStoreOwner
