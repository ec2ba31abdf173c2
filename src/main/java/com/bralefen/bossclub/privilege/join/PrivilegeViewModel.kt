/*
 * Holds the state of the join-privilege page for one club room. load stores the fetched page in
 * pageInfo, and icons, the filtered anchor list, the selected anchor, canJoin and cost all derive
 * from it. selectAnchor records the choice per room and marks it in the list, while join sends the
 * chosen anchor to JoinUseCase and posts the outcome to joinResult. Set anchorHelper and
 * selectedHelper before load, because both are read when the request is built and when the list is
 * rebuilt.
 */
package com.bralefen.bossclub.privilege.join

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.bralefen.bossclub.AnchorHelper
import com.bralefen.bossclub.SimpleAnchorHelper
import com.bralefen.bossclub.main.ClubInfo
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.privilege.PrivilegeParams
import com.bralefen.bossclub.privilege.join.anchor.Anchor
import com.bralefen.kotlin.Failure
import com.bralefen.utils.LivingLog

class PrivilegeViewModel(
        val clubInfo: ClubInfo,
        private val roomInfo: RoomInfo,
        application: Application
) : AndroidViewModel(application) {

    private val privilegeUseCase = PrivilegeUseCase()
    private val joinUseCase = JoinUseCase()

    private val pageInfo = MutableLiveData<PrivilegePageInfo>()

    val icons = pageInfo.map { it.icons }

    // Rebuilds the anchor list on every page load, restoring the anchor stored as selected for this room
    val anchors = MediatorLiveData<List<Anchor>>().apply {
        addSource(pageInfo) { info ->
            val helper = anchorHelper ?: SimpleAnchorHelper
            val selectedId = selectedHelper?.getSelectedAnchor(roomInfo.roomId)
            this.value = info.anchors.asSequence()
                    .filter { helper.isAnchor(it.uid) }
                    .map { Anchor(it.uid, it.avatar, helper.getAnchorNickname(it.uid), helper.isBlocked(it.uid), it.uid == selectedId, it.nickname) }
                    .toList()
        }
    }

    /**
     * Derived LiveData only updates while it is observed, so join and getSelectedAnchorId see the
     * current choice only if this or canJoin has an observer.
     */
    val anchorSelected = anchors.map { it.find { anchor -> anchor.selected } }
    val canJoin = anchorSelected.map { it != null }
    val cost = pageInfo.map { it?.cost ?: 0L }
    val joinResult = MutableLiveData<JoinResult>()

    /**
     * Stops a second join request from starting while one is still pending.
     */
    private var joining = false
    var anchorHelper: AnchorHelper? = null
    var selectedHelper: SelectedAnchorHelper? = null

    fun selectAnchor(anchor: Anchor) {
        selectedHelper?.setSelectedAnchor(roomInfo.roomId, anchor.uid)
        anchors.value?.forEach {
            it.selected = it == anchor
        }
        // Reassigning the same list makes observers fire again, because the selected flags above
        // were changed in place and no new value was set.
        anchors.value = anchors.value
    }

    fun getSelectedAnchorId() = anchorSelected.value?.uid ?: ""

    fun getRuleUrl(): String {
        return pageInfo.value?.ruleUrl ?: ""
    }

    fun load() {
        // A failed load is only logged, and pageInfo and every value derived from it keep their
        // previous state.
        privilegeUseCase.execute(PrivilegeParams(roomInfo.roomId, anchorHelper?.getAnchorUids() ?: emptyList())) {
            it.fold({
                LivingLog.debug("PrivilegeViewModel", "load failed:$it")
            }, {
                pageInfo.value = it
            })
        }
    }

    fun join() {
        val authorId = anchorSelected.value?.uid
        // This check runs before the joining guard, so a missing selection is reported even while
        // a request is in flight.
        if (authorId == null) {
            joinResult.value = JoinResult.Fail(Failure.MsgFailure("请选择主播"))
            return
        }
        if (joining) return
        joining = true
        joinUseCase.execute(JoinServiceParams(authorId, roomInfo.roomId, roomInfo.liveId)) {
            // The flag is cleared before the result is posted, so an observer can retry at once.
            joining = false
            it.fold({ failure -> joinResult.value = JoinResult.Fail(failure) }, { success -> joinResult.value = JoinResult.Success(success) })
        }
    }

    /**
     * Drops the helper references so they are not kept after this ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        anchorHelper = null
        selectedHelper = null
    }

    sealed class JoinResult {
        class Success(joinSuccess: JoinSuccess) : JoinResult()
        class Fail(val failure: Failure) : JoinResult()
    }
}
