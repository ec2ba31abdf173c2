/*
 * Holds the state for the anchor search tabs. One keyword search fills two lists, author results
 * and public-room results, and sets a page status for the loading and error views. Every item is
 * rebuilt with an added flag checked against topAnchorIds, which setTopAnchors updates before
 * rebuilding the current lists without a new request. search records the key it started with and
 * drops replies for any earlier key, and retry repeats the last key. All state lives in LiveData
 * written with setValue, which LiveData allows only on the main thread.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bralefen.knightgroup.fragment.anchor.top.SealedAnchor
import com.bralefen.knightgroup.fragment.anchor.top.TopAnchor

class KnightAnchorSearchViewModel : ViewModel() {
    /**
     * CONTENT only marks success; it says nothing about whether the lists are empty.
     */
    enum class PageStatus {
        LOADING,
        ERROR,
        CONTENT
    }

    /**
     * searchResults is built from the result's authorList and relatedResults from publicRoomList;
     * both stay null until the first successful search.
     */
    val searchResults : MutableLiveData<List<SealedAnchorSearch>> = MutableLiveData<List<SealedAnchorSearch>>()
    val relatedResults : MutableLiveData<List<SealedAnchorSearch>> = MutableLiveData<List<SealedAnchorSearch>>()
    val pageStatus : MutableLiveData<PageStatus> = MutableLiveData<PageStatus>()

    private val searchUseCase = KnightLoveAnchorSearchUseCase()
    /**
     * The key of the latest search; replies are matched against it, and only this class can set
     * it.
     */
    var currentKey : String? = null
        private set
    /**
     * Ids used to compute each item's added flag; the fragment also writes this directly.
     */
    var topAnchorIds : List<String> = emptyList()

    /**
     * Entries that are not TopAnchor are dropped from the ids. Example: ids ["7"] make an item
     * with id "7" added=true and every other item false.
     */
    fun setTopAnchors(topAnchors: List<SealedAnchor>) {
        topAnchorIds = topAnchors.mapNotNull { (it as? TopAnchor)?.id }
        // 刷新ids显示， 不等于说是走搜索

        val authorList = searchResults.value
        // A null or empty list is skipped, so it is not reassigned and observers are not notified
        // again.
        if (authorList != null && authorList.isNotEmpty()) {
            val mapList : List<SealedAnchorSearch> = authorList.map { anchor ->
                val anchorType = anchor
                if (anchorType is AnchorSearch) {
                        AnchorSearch(
                        avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                } else if (anchorType is AnchorSearchV2) {
                        // Here type and liveId are copied as-is, while the related branch below
                        // replaces null with an empty string.
                        AnchorSearchV2(
                        type = anchorType.type,
                        liveId = anchorType.liveId,
                        avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                } else {
                        // Any other subtype becomes a plain AnchorSearch built from the fields the
                        // sealed type declares, so fields specific to that subtype are not carried
                        // over.
                        AnchorSearch(
                        avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                }
            }
            // Assigning the new list notifies the fragment observers, which pass it to the
            // adapter.
            searchResults.value = mapList
        }

        val relatedList = relatedResults.value
        if (relatedList != null && relatedList.isNotEmpty()) {
            val mapList : List<SealedAnchorSearch> = relatedList.map { anchor ->
                val anchorType = anchor
                if (anchorType is AnchorSearch) {
                    AnchorSearch(
                    avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                } else if (anchorType is AnchorSearchV2) {
                        AnchorSearchV2(
                        type = anchorType.type ?: "",
                        liveId = anchorType.liveId ?: "",
                        avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                } else {
                        AnchorSearch(
                        avatar = anchorType.avatar,
                        name = anchorType.name,
                        added = topAnchorIds.contains(anchorType.id),
                        id = anchorType.id
                    )
                }
            }
            relatedResults.value = mapList
        }
    }

    /**
     * Does nothing until search has run at least once.
     */
    fun retry() {
        val keyWord = currentKey
        if (keyWord != null) {
            search(keyWord)
        }
    }

    fun search(key : String) {
        // LOADING is published before the request is sent, so the loading view shows at once.
        pageStatus.value = PageStatus.LOADING
        currentKey = key
        // The callback compares currentKey with the captured key. Example: search("a") then
        // search("ab") before the first reply; when "a" returns, currentKey is "ab", so that reply
        // is ignored and the status stays LOADING until "ab" replies. Repeating the same key lets
        // both replies through.
        searchUseCase.execute(params = KnightLoveAnchorSearchParams(key)) { task ->
            if (currentKey == key) { // 非当前的， 直接忽略， 忽略快速操作的问题， 或者搜索喂库导致的问题
               // A failure only changes the status and logs it; both lists keep their previous
               // values.
               task.fold({ failure ->
                    pageStatus.value = PageStatus.ERROR
                    Log.d("KnightAnchorSearchViewM", "search() called with: failure = $failure")
                }, { result ->
                    pageStatus.value = PageStatus.CONTENT
                   // The status becomes CONTENT before the lists are assigned, so observers see
                   // CONTENT while the old lists are still shown. For AnchorSearchV2, every null
                   // field becomes an empty string, including id before the added check.
                   searchResults.value = result.authorList.map { anchor ->
                        if (anchor is AnchorSearch) {
                            AnchorSearch(
                                avatar = anchor.avatar,
                                name = anchor.name,
                                added = topAnchorIds.contains(anchor.id),
                                id = anchor.id
                            )
                        } else if (anchor is AnchorSearchV2) {
                            AnchorSearchV2(
                                type = anchor.type ?: "",
                                liveId = anchor.liveId ?: "",
                                avatar = anchor.avatar ?: "",
                                name = anchor.name ?: "",
                                added = topAnchorIds.contains(anchor.id ?: ""),
                                id = anchor.id ?: ""
                            )
                        } else {
                            AnchorSearch(
                                avatar = anchor.avatar,
                                name = anchor.name,
                                added = topAnchorIds.contains(anchor.id),
                                id = anchor.id
                            )
                        }
                    }
                    // Public-room results go through the same mapping into relatedResults, which
                    // only the PUBLIC_ROOM tab displays.
                    relatedResults.value = result.publicRoomList.map { anchor ->
                        if (anchor is AnchorSearch) {
                            AnchorSearch(
                                avatar = anchor.avatar,
                                name = anchor.name,
                                added = topAnchorIds.contains(anchor.id),
                                id = anchor.id
                            )
                        } else if (anchor is AnchorSearchV2) {
                            AnchorSearchV2(
                                type = anchor.type ?: "",
                                liveId = anchor.liveId ?: "",
                                avatar = anchor.avatar ?: "",
                                name = anchor.name ?: "",
                                added = topAnchorIds.contains(anchor.id ?: ""),
                                id = anchor.id ?: ""
                            )
                        } else {
                            AnchorSearch(
                                avatar = anchor.avatar,
                                name = anchor.name,
                                added = topAnchorIds.contains(anchor.id),
                                id = anchor.id
                            )
                        }
                    }
                })
            }
        }
    }
}
