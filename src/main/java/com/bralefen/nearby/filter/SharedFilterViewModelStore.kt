package com.bralefen.nearby.filter

import androidx.lifecycle.ViewModelStoreOwner

/**
 * The fragment or activity whose view model store holds the SharedFilterViewModel that the
 * nearby pages under it share.
 */
interface SharedFilterViewModelStore : ViewModelStoreOwner
