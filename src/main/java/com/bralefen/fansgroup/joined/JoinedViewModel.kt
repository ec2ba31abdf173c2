/*
 * Drives a paged list of the user's joined fan groups and the actions on each row. refresh and
 * loadMore fetch pages of 20 through the joined-group use case, and pageOnResult stores the
 * server's offset and expired flag before replacing or appending items. Joining or recharging,
 * deleting one or all expired groups, quitting and applying for group chat share one loading flag
 * that rejects a new action until the current callback clears it. Each action posts its outcome to
 * its own status LiveData. Single deletes and quits also take the offset from the reply and remove
 * the row by emitting a DIFF page against the previous list.
 */
package com.bralefen.fansgroup.joined

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeStatus
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.fansgroup.joined.service.DeleteAllExpireServiceImpl
import com.bralefen.fansgroup.joined.service.DeleteSingleExpireServiceImpl
import com.bralefen.fansgroup.joined.service.GetFansJoinedGroupImpl
import com.bralefen.fansgroup.joined.service.QuitGroupServiceImpl
import com.bralefen.fansgroup.joined.usecase.DeleteAllExpireGroupsUseCase
import com.bralefen.fansgroup.joined.usecase.DeleteParams
import com.bralefen.fansgroup.joined.usecase.DeleteSingleExpireGroupUseCase
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupParams
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupUseCase
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupParams
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupUseCase
import com.bralefen.imchat.group.ApplyGroupChatParams
import com.bralefen.imchat.group.ApplyGroupChatResult
import com.bralefen.imchat.group.ApplyGroupChatServiceImpl
import com.bralefen.imchat.group.ApplyGroupChatUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class JoinedViewModel(application: Application) : RlwViewModel<JoinedItem>(application) {

  /**
   * Paging cursor sent by loadMore, deleteGroup and quitGroup; it is overwritten from every
   * successful page, delete or quit reply.
   */
  private var offset = 0

  private val joinedGroupUseCase: GetJoinedFansGroupUseCase =
      GetJoinedFansGroupUseCase(GetFansJoinedGroupImpl)
  private val joinClubUseCase: JoinClubUseCase = JoinClubUseCase(JoinClubServiceImpl())
  private val deleteSingleExpireUseCase: DeleteSingleExpireGroupUseCase =
      DeleteSingleExpireGroupUseCase(DeleteSingleExpireServiceImpl)
  private val deleteAllExpireUseCase: DeleteAllExpireGroupsUseCase =
      DeleteAllExpireGroupsUseCase(DeleteAllExpireServiceImpl)
  private val quitGroupUseCase = QuitFansGroupUseCase(QuitGroupServiceImpl)
  private val applyGroupChatUseCase = ApplyGroupChatUseCase(ApplyGroupChatServiceImpl())

  /**
   * Shared busy flag for all row actions; a value that was never set counts as not loading.
   */
  private val loadingLiveData = MutableLiveData<Boolean>()
  private val rechargeStatus = MutableLiveData<RechargeStatus>()
  private val deleteGroupStatus = MutableLiveData<DeleteGroupStatus>()
  private val quitGroupStatus = MutableLiveData<QuitGroupStatus>()
  private val deleteAllExpireStatus = MutableLiveData<DeleteAllExpireStatus>()
  private val applyGroupChatStatus = MutableLiveData<ApplyGroupChatStatus>()

  /**
   * Set from each page's is_have_expired, and from a single delete's hasOtherExpire when the reply
   * carries one.
   */
  private val haveExpired = MutableLiveData<Boolean>()

  override fun refresh() {
    // Refresh always asks for offset 0 with a page size of 20 and does not reset the offset field;
    // the reply's offset replaces it.
    val params = GetJoinedFansGroupParams(0, 20)
    joinedGroupUseCase.execute(params) { result ->
      pageOnResult(result, PageListType.REFRESH)
    }
  }

  override fun loadMore() {
    // Continues from the offset the last reply returned, e.g. 20 after a first page of 20 rows.
    val params = GetJoinedFansGroupParams(offset, 20)
    joinedGroupUseCase.execute(params) { result ->
      pageOnResult(result, PageListType.APPEND)
    }
  }

  /**
   * Maps each entry of the reply through mapClubInfo and also stores the reply's offset; type does
   * not affect the result.
   */
  fun toJoinedItems(r: MyJoinedClubListData, type: PageListType): List<JoinedItem> {
    this.offset = r.offset
    return r.list.map { topic -> mapClubInfo(topic) }.toMutableList()
  }

  private fun pageOnResult(
      result: Either<Failure, MyJoinedClubListData>,
      type: PageListType
  ) {
    // The first lambda must return only the new page's items, which mapEitherToPage publishes; the
    // second supplies hasMore from the reply's more flag.
    mapEitherToPage(result, type, { data ->
      this.haveExpired.value = data.is_have_expired
      this.offset = data.offset
      val items = this.toJoinedItems(data, type)
      when (type) {
        PageListType.REFRESH -> this.items = items
        // Append keeps earlier rows, so two pages of 20 give a list of 40.
        PageListType.APPEND -> this.items = this.items + items
        else -> {}
      }
      items
    }, { data -> data.more })
  }

  fun joinOrRecharge(group: JoinedFansGroup) {
    // A second action started while one is in flight is dropped.
    if (isLoading()) return
    setLoadingState(true)
    joinClubUseCase.execute(
        JoinClubParams(group.anchorId, group.groupId)
    ) { result ->
      result.fold({ failure ->
        rechargeStatus.value = RechargeFailed(failure)
      }, { bean ->
        rechargeStatus.value = RechargeSuccess(bean)
      })
      // Cleared after either branch, so a failure also unlocks later actions.
      setLoadingState(false)
    }
  }

  fun deleteGroup(position: Int) {
    if (isLoading()) return
    // The list is captured when the call starts. Removal later looks the row up again in whatever
    // the list holds when the reply arrives.
    val items = items
    // An out-of-range position returns before the loading flag is set, so nothing stays locked.
    if (position < 0 || position >= items.size) return
    val item = items[position]
    // Only JoinedFansGroup rows can be deleted; other row types are ignored without any status
    // update.
    if (item is JoinedFansGroup) {
      setLoadingState(true)
      val params = DeleteSingleExpireGroupUseCase.Params(item.anchorId, offset)
      deleteSingleExpireUseCase.execute(params) { result ->
        result.fold({ failure ->
          deleteGroupStatus.value = DeleteFailed(failure)
        }, { data ->
          offset = data.offset
          val current = this@JoinedViewModel.items
          val index = current.indexOf(item)
          // When the row is no longer found, nothing is removed but DeleteSuccess is still posted.
          if (index > -1) removeItemAt(current, index, data.hasOtherExpire)
          deleteGroupStatus.value = DeleteSuccess(data)
        })
        setLoadingState(false)
      }
    }
  }

  fun deleteAllExpire() {
    if (isLoading()) return
    setLoadingState(true)
    // Deleting all expired groups posts a status only; the list and haveExpired are left as they
    // are.
    deleteAllExpireUseCase.execute(DeleteParams()) { result ->
      result.fold({ failure ->
        deleteAllExpireStatus.value = DeleteAllExpireFailed(failure)
      }, { data ->
        deleteAllExpireStatus.value = DeleteAllExpireSuccess(data)
      })
      setLoadingState(false)
    }
  }

  fun quitGroup(position: Int) {
    if (isLoading()) return
    val items = items
    if (position < 0 || position >= items.size) return
    val item = items[position]
    if (item is JoinedFansGroup) {
      setLoadingState(true)
      val params = QuitFansGroupParams(item.anchorId, offset)
      quitGroupUseCase.execute(params) { result ->
        result.fold({ failure ->
          quitGroupStatus.value = QuitFailed(failure)
        }, { data ->
          offset = data.offset
          val current = this@JoinedViewModel.items
          val index = current.indexOf(item)
          // Passing null leaves haveExpired unchanged, as a quit reply carries no expired flag.
          if (index > -1) removeItemAt(current, index, null)
          quitGroupStatus.value = QuitSuccess(data)
        })
        setLoadingState(false)
      }
    }
  }

  fun applyGroupChat(group: JoinedFansGroup) {
    if (isLoading()) return
    // A group without chat info returns before the loading flag is set.
    val groupChat = group.groupChat ?: return
    setLoadingState(true)
    applyGroupChatUseCase.execute(
        ApplyGroupChatParams(group.anchorId, groupChat.groupId.toString())
    ) { result ->
      result.fold({ failure ->
        applyGroupChatStatus.value = ApplyGroupChatFailed(failure)
      }, { data ->
        applyGroupChatStatus.value = ApplyGroupChatSuccess(data)
        // Runs after the success status is posted, so an observer of that status may still see the
        // old row.
        replaceGroupItem(data, group)
      })
      setLoadingState(false)
    }
  }

  /**
   * Swaps the row that equals group for a copy carrying chat status 3; a row that is no longer
   * present leaves the list as it is.
   */
  private fun replaceGroupItem(data: ApplyGroupChatResult, group: JoinedFansGroup) {
    val currentList = items
    val index = currentList.indexOf(group)
    if (index > -1) {
      val newList = currentList.toMutableList()
      newList[index] = group.withChatStatus(3)
      // Keeps the last page's hasMore, or false if no page has been published yet.
      val moreState = pageListLiveData.value?.hasMore ?: false
      this.items = newList
      // The old list goes along with the DIFF type so the observer can compare old and new rows.
      pageListLiveData.value = PageList(newList, moreState, PageListType.DIFF, currentList)
    }
  }

  private fun setLoadingState(loading: Boolean) {
    this.loadingLiveData.value = loading
  }

  private fun isLoading(): Boolean {
    return this.loadingLiveData.value ?: false
  }

  /**
   * The items parameter hides the property; copying it leaves the old list intact to serve as the
   * DIFF baseline.
   */
  private fun removeItemAt(items: List<JoinedItem>, index: Int, hasOtherExpire: Boolean?) {
    val newList = items.toMutableList()
    newList.removeAt(index)
    hasOtherExpire?.let {
      haveExpired.value = it
    }
    val moreState = pageListLiveData.value?.hasMore ?: false
    this.items = newList
    pageListLiveData.value = PageList(newList, moreState, PageListType.DIFF, items)
  }

  /**
   * The getters hand out the mutable LiveData objects themselves, so callers can also write to
   * them.
   */
  fun getRechargeStatus(): MutableLiveData<RechargeStatus> {
    return rechargeStatus
  }

  fun getLoadingLiveData(): MutableLiveData<Boolean> {
    return loadingLiveData
  }

  fun getDeleteGroupStatus(): MutableLiveData<DeleteGroupStatus> {
    return deleteGroupStatus
  }

  fun getQuitGroupStatus(): MutableLiveData<QuitGroupStatus> {
    return quitGroupStatus
  }

  fun getDeleteAllExpireStatus(): MutableLiveData<DeleteAllExpireStatus> {
    return deleteAllExpireStatus
  }

  fun getHaveExpired(): MutableLiveData<Boolean> {
    return haveExpired
  }

  fun getApplyGroupChatStatus(): MutableLiveData<ApplyGroupChatStatus> {
    return applyGroupChatStatus
  }
}
