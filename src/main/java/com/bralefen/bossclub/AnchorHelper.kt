/*
 * Fragment extensions. One builds an AnchorHelperImpl from the hosting activity's BossClubManager,
 * and the other fetches the shared SharedBossClubViewModel.
 */
package com.bralefen.bossclub

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun Fragment.createAnchorHelper(): AnchorHelperImpl? {
    // Returns null if the activity is not an IBossClubHelper or has no manager.
    return (activity as? IBossClubHelper)?.getBossClubManager()?.let { AnchorHelperImpl(it) }
}

/**
 * 从最近的SharedViewModelStore父Fragment（没有则取Activity）中获取共享的ViewModel
 */
fun Fragment.findSharedViewModel(): SharedBossClubViewModel? {
    return (generateSequence(parentFragment) { it.parentFragment }
        .firstOrNull { it is SharedViewModelStore } as? SharedViewModelStore
        ?: activity as? SharedViewModelStore)?.viewModelStore?.let {
        val vm = SharedBossClubViewModelFactory(requireActivity().application)
        // The same store always returns the same instance for this class.
        ViewModelProvider(it, vm).get(SharedBossClubViewModel::class.java)
    }
}
