/*
 * Holds the filter being edited in the filter panel as LiveData. It starts empty, so updateGender
 * and toggleOnLine do nothing until setFilter gives it a value. Each change stores a new copy,
 * which notifies observers.
 */
package com.bralefen.nearby.filter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class NearbyFilterViewModel(app: Application) : AndroidViewModel(app) {
    private val filterData = MutableLiveData<NearbyPeopleFilter>()

    fun getFilterData(): LiveData<NearbyPeopleFilter> {
        return filterData
    }

    fun getFilter(): NearbyPeopleFilter? {
        return filterData.value
    }

    fun setFilter(f: NearbyPeopleFilter) {
        filterData.value = f
    }

    fun updateGender(i: Int) {
        val old = getFilter() ?: return
        filterData.value = old.copy(gender = i)
    }

    fun toggleOnLine() {
        getFilter()?.let {
            filterData.value = it.copy(onLine = !it.onLine)
        }
    }
}
