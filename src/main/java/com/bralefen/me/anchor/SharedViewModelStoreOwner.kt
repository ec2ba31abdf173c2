package com.bralefen.me.anchor

import androidx.lifecycle.ViewModelStoreOwner

/** The owner whose store keeps the SharedViewModel of the anchor flow's fragments. */
interface SharedViewModelStoreOwner : ViewModelStoreOwner
