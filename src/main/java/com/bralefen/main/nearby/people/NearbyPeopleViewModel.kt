/*
 * Loads nearby people page by page through GetNearbyPeopleUseCase and publishes pages and failures
 * through two LiveData fields. refresh sends only the filter and replaces the kept items, while
 * loadMore also sends the stored offset and the people already held, then appends. Each callback
 * captures the filter at call time and drops a successful result if the current filter is no
 * longer that same object. offset starts at "0" and is overwritten by each accepted response.
 */
package com.bralefen.main.nearby.people

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyPeopleFilter

class NearbyPeopleViewModel(application: Application): AndroidViewModel(application) {
  private val useCase = GetNearbyPeopleUseCase()
  private val pageListLiveData = MutableLiveData<PageList<SealedNearbyPeople>>()
  private val failureLiveData = MutableLiveData<PageFailure>()
  /**
   * Next-page cursor from the last accepted response; only loadMore sends it.
   */
  private var offset = "0"
  /**
   * Everything loaded so far, possibly headed by NearbyPermission; loadMore appends and refresh
   * replaces it.
   */
  private var items = mutableListOf<SealedNearbyPeople>()
  private var nearbyContext = NearbyContext(NearbyPeopleFilter.getDefault(), false)

  private fun getFilter() = nearbyContext.run { filter }

  private fun getPermission() = nearbyContext.run { hasPermission }

  fun getFailureLiveData(): MutableLiveData<PageFailure> {
    return failureLiveData
  }

  fun getPageListLiveData(): MutableLiveData<PageList<SealedNearbyPeople>> {
    return pageListLiveData
  }
  
  /**
   * A refresh sends no offset and an empty list; a load-more sends the offset plus the entities of
   * NearbyPeople items only, so the NearbyPermission marker is left out.
   */
  private fun buildParams(refresh: Boolean): GetNearbyPeopleParams {
    if (refresh) {
      return GetNearbyPeopleParams(GetNearbyPeopleServiceParams(gender = getFilter().gender, status = getFilter().status), listOf())
    } else {
      return GetNearbyPeopleParams(GetNearbyPeopleServiceParams(offset, gender = getFilter().gender, status = getFilter().status),
                                   getItemsSnapshot().filterIsInstance<NearbyPeople>().map { it.entity })
    }
  }
  
  /**
   * Returns a copy, so later changes to items do not show through it.
   */
  fun getItemsSnapshot(): List<SealedNearbyPeople> {
    return items.toList()
  }

  fun loadMore() {
    // Captured before the request; the success branch compares it by reference with the current
    // filter and ignores the page if setNearbyContext swapped in another filter meanwhile.
    val filter = getFilter()
    useCase.execute(buildParams(false)) { result ->
      result.fold({ error ->
                    failureLiveData.value = PageFailure(false, error)
                  }, { entity ->
                    if (filter === getFilter()) {
                      offset = entity.offset
                      val items = entity.list.map { NearbyPeople(it) }
                      this.items.addAll(items)
                      // Posts only the new page, not the whole list, with isRefresh false.
                      pageListLiveData.value = PageList(items, entity.more, false)
                    } else {
                      // 在请求时被更改，不再回调
                    }
                  })
    }
  }

  fun refresh() {
    val filter = getFilter()
    useCase.execute(buildParams(true)) { result ->
      result.fold({ error ->
                    failureLiveData.value = PageFailure(true, error)
                  }, { entity ->
                    if (filter === getFilter()) {
                      offset = entity.offset
                      val items = mutableListOf<SealedNearbyPeople>().run {
                        // Without permission, a non-empty result is headed by the NearbyPermission
                        // item; an empty result gets no prompt.
                        if (!getPermission()) {
                          if (entity.list.isNotEmpty()) {
                            // we get list and prompt to get permission
                            add(NearbyPermission)
                          }
                        }
                        addAll(entity.list.map { NearbyPeople(it) })
                        toList()
                      }
                      // Replaces the kept list, so the next loadMore sends only these entities.
                      this.items = items.toMutableList()
                      pageListLiveData.value = PageList(items, entity.more, true)
                    } else {
                      // 在请求时被更改，不再回调
                    }
                  })
    }
  }

  /**
   * Affects later requests; a request in flight is ignored if the new filter is a different object
   * from the one it captured.
   */
  fun setNearbyContext(context: NearbyContext) {
    nearbyContext = context
  }
}
