/*
 * Holds the ordered top-anchor slots in LiveData and loads them once through a use case, falling
 * back to the default anchors on failure. Reordering only renumbers the local list. syncAnchor,
 * addTopAnchor and deleteAnchor send anchor entities to the sync use case, and the busy flag
 * blocks overlapping syncs and drag starts. Adds and deletes change the local list only after the
 * sync succeeds. Any failure is posted to failure until clearFailure resets it.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorEntity
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorSyncParams
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorSyncUseCase
import com.bralefen.knightgroup.fragment.anchor.search.AnchorSearchV2
import com.bralefen.knightgroup.fragment.anchor.search.SealedAnchorSearch

class KnightTopAnchorViewModel : ViewModel() {

    private val topAnchorUseCase = KnightTopAnchorUseCase()
    /**
     * True while a sync request is in flight: it is set just before execute and cleared first
     * thing in the callback.
     */
    private var busy = false
    val anchors = MutableLiveData<List<SealedAnchor>>()
    val currentAnchors: List<SealedAnchor>
        get() = anchors.value ?: emptyList()

    private val anchorSyncUseCase = KnightAnchorSyncUseCase()
    val failure = MutableLiveData<TopAnchorFailure>()


    fun load() {
        topAnchorUseCase.execute(Unit) { result ->
            result.fold({ anchors.value = KnightTopAnchorUseCase.defaultAnchors() }, { anchors.value = it })
        }
    }

    fun isDraggable(position: Int): Boolean {
        if (busy) {
            return false
        }
        // Placeholders report canDrag false, so empty slots never start a drag, and a null list
        // also yields false.
        return anchors.value?.get(position)?.canDrag ?: false
    }

    fun moveAnchor(from: Int, to: Int) {
        val list = anchors.value ?: return
        val mutableAnchors = list.toMutableList()
        mutableAnchors.swap(from, to)
        // Renumbers the slots 1-based after the swap, e.g. swapping 0 and 2 in [A1, B2, C3] gives
        // [C1, B2, A3].
        val index = mutableAnchors.mapIndexed { newIndex, anchor -> anchor.changeIndex(newIndex + 1) }
        anchors.value = index
    }

    fun <T> MutableList<T>.swap(i: Int, j: Int): MutableList<T> {
        val temp = this[i]
        this[i] = this[j]
        this[j] = temp
        return this
    }

    fun syncAnchor() {
        if (busy) {
            return
        }

        // Slots that are not TopAnchors are sent with an empty type and id, so every slot keeps
        // its position in the request.
        val collection = currentAnchors.map { KnightAnchorEntity((it as? TopAnchor)?.type ?: "", (it as? TopAnchor)?.id ?: "") }
        busy = true
        anchorSyncUseCase.execute(KnightAnchorSyncParams(collection)) { result ->
            busy = false
            result.fold({ failure -> this.failure.value = SyncFailure(failure) }, { })
        }
    }

    fun addTopAnchor(anchor: SealedAnchorSearch) {
        if (busy) {
            return
        }

        val sync = currentAnchors.mapNotNull { (it as? TopAnchor)?.let { anchor -> KnightAnchorEntity(anchor.type, anchor.id) } }
            .toMutableList()
        // The searched anchor is appended after the existing TopAnchors, and a result that is not
        // AnchorSearchV2 is sent with an empty type and id.
        sync += KnightAnchorEntity((anchor as? AnchorSearchV2)?.type ?: "", (anchor as? AnchorSearchV2)?.id ?: "")

        busy = true
        anchorSyncUseCase.execute(KnightAnchorSyncParams(sync)) {
            busy = false
            it.fold({ failure ->
                this.failure.value = AddFailure(failure)
            }) {
                // the new anchor takes the first free slot
                val index = currentAnchors.indexOfFirst { item -> item is PlaceHolder }
                // If no placeholder remains, the sync has still succeeded but the local list is
                // left unchanged.
                if (index > -1) {
                    val mutable = currentAnchors.toMutableList()
                    // Using index + 1 keeps the slot numbers 1-based, matching changeIndex
                    // elsewhere.
                    mutable[index] = TopAnchor(index + 1, anchor.avatar, anchor.name, anchor.id, (anchor as? AnchorSearchV2)?.liveId ?: "", (anchor as? AnchorSearchV2)?.type ?: "AUTHOR")
                    anchors.value = mutable
                }
            }
        }
    }

    // always yields three slots, padding the missing ones with placeholders
    fun List<SealedAnchor>.fillPlaceHolders(): List<SealedAnchor> {
        val inputSize = size
        val placeHolderSize = 3
        val result = ArrayList<SealedAnchor>(placeHolderSize)

        for (index in 0 until placeHolderSize) {
            // Entries beyond the third are dropped, e.g. two anchors give [a with index 1, b with
            // index 2, PlaceHolder(3)].
            result.add(if (index < inputSize) this[index].changeIndex(index + 1) else PlaceHolder(index + 1))
        }
        return result
    }

    fun hasMinimumTopAnchors(): Boolean {
        // Only real anchors count, and a null list gives false.
        return anchors.value?.count { it is TopAnchor }?.let { it >= 3 } ?: false
    }

    fun deleteAnchor(anchor: TopAnchor) {
        if (busy) {
            return
        }

        // Removal relies on equality, and minus drops the matching entry before the remaining
        // TopAnchors are mapped to entities.
        val sync = (currentAnchors - anchor).mapNotNull { (it as? TopAnchor)?.let { anchor -> KnightAnchorEntity(anchor.type, anchor.id) } }

        busy = true
        anchorSyncUseCase.execute(KnightAnchorSyncParams(sync)) { result ->
            busy = false
            result.fold({ failure -> this.failure.value = DeleteFailure(failure) }) {
                // Recomputes from the list as it stands when the callback runs, then pads back to
                // three renumbered slots.
                anchors.value = (currentAnchors - anchor).fillPlaceHolders()
            }
        }
    }

    fun clearFailure() {
        failure.value = null
    }

}
