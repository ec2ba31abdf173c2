/*
 * Shares the confirmed filter and the permission flag through one LiveData context. updateFilter
 * saves the filter first, even when there is no context. Both update methods change the LiveData
 * only after setContext has set a value, and hasPermission returns false until then.
 */
package com.bralefen.nearby.filter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class SharedFilterViewModel(app: Application) : AndroidViewModel(app) {
    private val mutableContext = MutableLiveData<NearbyContext>()

    val context: LiveData<NearbyContext> = mutableContext

    fun hasPermission(): Boolean = context.value?.hasPermission ?: false

    fun setContext(nearbyContext: NearbyContext) {
        mutableContext.value = nearbyContext
    }

    fun updateFilter(f: NearbyPeopleFilter) {
        NearbyPeopleFilterManger.save(f)
        context.value?.let {
            mutableContext.value = it.copy(filter = f, hasPermission = it.hasPermission)
        }
    }
    
    fun updatePermission(z: Boolean) {
        context.value?.let {
            mutableContext.value = it.copy(hasPermission = z)
        }
    }
}
