/*
 * Holds a wish-editing screen's state: the loaded items, the one marked selected, and a count the
 * user adjusts within that item's limits before submitting. Items flow from load into
 * wishItemsLiveData and through mapped LiveData to the selected item, and any change of selected
 * item resets the count to its selectedCount. validateCount clamps the count and publishes a
 * ValidateInfo; confirm submits only a count that was already in range, and the outcome arrives on
 * setWishResult.
 */
package com.bralefen.bossclub.wish.my.modify

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import com.bralefen.kotlin.Failure
import com.bralefen.utils.LivingLog

class ModifyWishViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Must be assigned before confirm reaches buildSetWishParams, otherwise reading it throws.
     */
    lateinit var roomId: String

    private val wishItemsLiveData = MutableLiveData<List<WishItem>>()
    private val getWishUseCase = GetWishUseCase()
    private val setWishUseCase = SetWishUseCase()
    private val validateLiveData = MutableLiveData<ValidateInfo>()

    var currentGiftId: String = "0"

    /**
     * Picks the first item flagged selected; it stays current because the count mediator observes
     * it as a source.
     */
    private val selectedWishLiveData =
        wishItemsLiveData.map { it?.firstOrNull { item -> item.selected } }
    /**
     * True when the selected item is a heart-beat item; as a mapped LiveData it only recomputes
     * while something observes it.
     */
    private val wishSelectedLiveData =
        selectedWishLiveData.map { selected ->
            selected?.heartBeat ?: false
        }
    private val wishCountLiveData = MediatorLiveData<Long>()
    private val distinctCountLiveData = wishCountLiveData.distinctUntilChanged()
    private val setWishResultLiveData = MutableLiveData<SetWishResult>()

    private val countObserver = Observer<Long> {
        onCountUpdated(it)
    }

    sealed class SetWishResult {
        object Success : SetWishResult()
        data class Fail(val failure: Failure) : SetWishResult()
    }

    init {
        wishCountLiveData.addSource(selectedWishLiveData) {
            onSelectedChanged(it)
        }
        // Observing forever keeps the mediator active, so selection changes reach
        // onSelectedChanged without a UI observer; onCleared removes it to end that subscription.
        wishCountLiveData.observeForever(countObserver)
    }

    val setWishResult: MutableLiveData<SetWishResult>
        get() = setWishResultLiveData

    val validateInfo: MutableLiveData<ValidateInfo>
        get() = validateLiveData

    data class ValidateInfo(
        val validate: Boolean,
        val finalValue: Long,
        val validateToast: String
    )

    fun load(forceRefresh: Boolean = false) {
        /**
         * Load failures are dropped, leaving the current list in place.
         */
        getWishUseCase.execute(GetWishUseCase.Param(currentGiftId, forceRefresh)) {
            it.fold(
                {
                },
                {
                    wishItemsLiveData.value = it
                }
            )
        }
    }

    val count = distinctCountLiveData
    val wishLiveData = wishItemsLiveData
    val wishSelected = wishSelectedLiveData

    private val wishItems get() = wishItemsLiveData.value

    override fun onCleared() {
        super.onCleared()
        wishCountLiveData.removeObserver(countObserver)
    }

    /**
     * Sets the count as given with no clamping; callers run validateCount to bring it into range.
     */
    fun onCountChanged2(count: Long?) {
        LivingLog.debug("WishViewModel", "onCountChanged() called with: count = $count")
        wishCountLiveData.value = count
    }

    private fun onCountUpdated(count: Long?) {
        if (count == null) return
        val selected = selectedWishLiveData.value
        if (selected == null) {
        }
    }

    fun selectItem(selected: WishItem) {
        wishItems?.let {
            // Flags are changed in place and the same list re-posted, which re-runs the mapped
            // LiveData and resets the count to the new item's selectedCount.
            it.forEach { item -> item.selected = item == selected }
            wishItemsLiveData.value = it
        }
    }

    private fun onSelectedChanged(selected: WishItem?) {
        if (selected == null) return
        wishCountLiveData.value = selected.selectedCount
    }

    fun confirm() {
        if (validateCount()) {
            submitWish()
        }
    }

    /**
     * E.g. step 3, count 2, min 1: the count goes to -1, then validateCount clamps it to 1 and
     * reports it invalid.
     */
    fun decreaseCount() {
        val step = selectedWishLiveData.value?.step ?: return
        val count = wishCountLiveData.value ?: return
        onCountChanged2(count - step)
        validateCount()
    }

    fun increaseCount() {
        val step = selectedWishLiveData.value?.step ?: return
        val count = wishCountLiveData.value ?: return
        onCountChanged2(count + step)
        validateCount()
    }

    fun validateCount(): Boolean {
        val count = wishCountLiveData.value ?: return false
        val selected = selectedWishLiveData.value ?: return false
        val max = selected.max
        val min = selected.min
        val finalVal: Long
        when {
            count > max -> finalVal = max

            count < min -> finalVal = min

            else -> finalVal = count
        }
        val valid = finalVal == count
        wishCountLiveData.value = finalVal
        // The first message is chosen when the count was raised to min, the second otherwise, even
        // when the count was already valid; e.g. count 12 with max 10 gives finalVal 10 and the
        // second message.
        val info = ValidateInfo(valid, finalVal, if (finalVal > count) "已经不能更少了" else "已经到最大了")
        validateLiveData.value = info
        return valid
    }

    private fun submitWish() {
        val params = buildSetWishParams() ?: return
        setWishUseCase.execute(params) {
            it.fold({ f ->
                load(true)
                setWishResultLiveData.value = SetWishResult.Fail(f)
            }, { isSuccess ->
                setWishResultLiveData.value = SetWishResult.Success
            })
        }
    }

    private fun buildSetWishParams(): SetWishService.Params? {
        val selected = selectedWishLiveData.value ?: return null
        val coinWish = wishSelectedLiveData.value ?: false
        // Heart-beat items are submitted as "amount", others as "giftNum"; the count falls back to
        // 500 when none is set.
        val fromType = if (coinWish) "amount" else "giftNum"
        val count = wishCountLiveData.value ?: 500L
        return SetWishService.Params(
            roomId,
            fromType,
            selected.giftId,
            count,
            selected.desc,
            selected.icon
        )
    }
}
