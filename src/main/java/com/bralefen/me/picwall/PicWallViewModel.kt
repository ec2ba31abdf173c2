/*
 * Keeps the picture-wall screen state in LiveData: the item list as a pair of previous and current
 * lists, messages, and the avatar. Every edit starts from the current list, which is
 * listLiveData.value.second. Removing an item, or swapping in an uploaded URL, goes through
 * syncPicWall. On success it rebuilds the items from the server response, saves them through
 * UserUtils and PreferenceManager, and then posts them. Selection changes and server avatar pushes
 * post a new list directly. The caller must set uploadingItem before uploadAndSync. A finished
 * sync or a failed upload clears it again.
 */
package com.bralefen.me.picwall

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.WallDetail
import com.bralefen.kotlin.Failure
import com.bralefen.manager.PreferenceManager
import com.bralefen.user.UserUtils

class PicWallViewModel(application: Application) : AndroidViewModel(application) {
    /** 列表状态（原列表 to 同步后的列表） */
    var listLiveData = MutableLiveData<Pair<List<PicWallItem>, List<PicWallItem>>>()
        private set
    /** 异常状态 */
    var failureLiveData = MutableLiveData<Failure>()
        private set
    /** 头像状态 */
    var avatarLiveData = MutableLiveData<PicWallAvatar>()
        private set
    /** 当前待上传的图片 */
    var uploadingItem: PicWallItem? = null
    /** 是否开启随机封面测评 */
    var randomCover = false
    /** 等待同步 */
    var pendingSync = false
    /** 墙是否改变 */
    private var picWallChanged = false
    private var syncUseCase = PicWallSyncUseCase()
    private val uploadUseCase = UploadUseCase()
    private val dynamicUseCase = PicWallDynamicUseCase()

    fun updateItemProgress(id: String, progress: Int, contentLength: Int) {
        // The id is matched against item URLs; an unknown id is ignored.
        val item = findItemById(id) ?: return
        item.setSize(progress, contentLength)
    }

    fun hasUploadingItem(): Boolean = uploadingItem != null

    private fun getCurrentItems(): List<PicWallItem>? = listLiveData.value?.second

    private fun findItemById(id: String): PicWallItem? {
        val items = getCurrentItems() ?: return null
        return items.firstOrNull { it.url == id }
    }

    private fun isListChanged(origin: List<PicWallItem>, result: List<PicWallItem>): Boolean {
        // Only the first avatar of each list is compared, so reordering or removing pictures alone
        // does not count as a change.
        return origin.firstAvatar() != result.firstAvatar()
    }

    private fun markSelectedItems(
            originItems: List<PicWallItem>,
            picWallItems: List<PicWallItem>
    ): List<PicWallItem> {
        // Keeps only the first checked item. Example: origin [A checked, B], new [A', B'] with
        // A'.url equal to A.url gives A' checked and B' unchecked.
        val selectedItem = originItems.firstOrNull { it.isChecked }
        return picWallItems.map { item ->
            item.withChecked(
                    pendingSync || (selectedItem != null && item.url == selectedItem.url),
                    pendingSync
            )
        }.toList()
    }

    fun syncPicWall(
            originList: List<PicWallItem>,
            list: List<PicWallItem>,
            silent: Boolean = false,
            alertTip: Boolean = false,
            flag: Int = 0
    ) {
        // The callback runs when the use case finishes. uploadingItem is cleared on both failure
        // and success.
        syncUseCase.execute(
                PicWallSyncParams(list, randomCover, pendingSync)
        ) {
            uploadingItem = null // 同步后回收此对象，下次就可以重新上传
            it.fold(
                    fnL = {
                        failureLiveData.value = Failure.MsgFailure("图片同步失败，请稍候重试")
                    },
                    fnR = {
                        val wallItems = buildItems(it.response, randomCover)
                        UserUtils.savePicWallDetail(wallItems.toDetails())
                        PreferenceManager.setPicWallPendingSync(pendingSync)
                        // 是否刷新列表
                        if (!silent) {
                            // 保证同步后随机封面测评的图片仍被选中
                            val wallItems2 =
                                    if(randomCover) {
                                        markSelectedItems(list, wallItems)
                                    } else {
                                        wallItems
                                    }
                            // 刷新头像状态
                            if (isListChanged(originList, list)) {
                                val avatar = wallItems2.firstAvatar()
                                avatarLiveData.value = avatar
                            }
                            // 刷新墙列表状态
                            listLiveData.value = originList to wallItems2
                        }
                        if (alertTip) {
                            failureLiveData.value = Failure.MsgFailure("上传成功")
                        }
                        when (flag) {
                            1 -> {
                                failureLiveData.value =
                                        Failure.MsgFailure("你的封面已修改成功，快去开播吧～")
                            }
                            2 -> {
                                failureLiveData.value =
                                        Failure.MsgFailure("你已选择【随机封面测评】，快去开播吧～")
                            }
                        }
                    }
            )
        }
    }

    fun uploadAndSync(path: String?) {
        // On success the item is replaced only if uploadingItem is still set; otherwise the fold
        // yields null and nothing changes.
        uploadUseCase.execute(path) {
            it.fold(
                    fnL = {
                        // 回收此对象
                        uploadingItem = null // 允许重新上传
                        // 提示上传失败
                        failureLiveData.postValue(Failure.MsgFailure("图片上传失败,请稍候重试"))
                    },
                    fnR = {
                        val item = uploadingItem ?: return@fold null
                        // 更新图片引用（替换为服务端返回的地址）
                        replaceItemUrl(item, it)
                    }
            )
        }
    }

    private fun replaceItemUrl(item: PicWallItem, url: String) {
        // cItems stays untouched and becomes the origin of the sync, while rItems is the edited
        // copy.
        val cItems = getCurrentItems() ?: return
        val rItems = getCurrentItems()?.toMutableList() ?: return
        val idx = rItems.indexOf(item)
        if (idx < 0) {
            return
        }
        val old = cItems[idx]
        // Avatar and picture entries are rebuilt in place with their check flags. For the plus
        // holder, a new picture is inserted before it, which moves the holder one slot right.
        when (item) {
            is PicWallAvatar ->
                    rItems[idx] = PicWallAvatar(WallDetail(url), old.isChecked, old.isCheckAll)
            is PicWallPicture ->
                    rItems[idx] = PicWallPicture(WallDetail(url), old.isChecked, old.isCheckAll)
            is PicWallPlusHolder ->
                    rItems.add(idx, PicWallPicture(WallDetail(url), old.isCheckAll, old.isCheckAll))
            is FinishEndFeedBackPlusHolder -> {}
        }
        // 最多保留 6 张
        syncPicWall(cItems, rItems.take(6), alertTip = true)
        picWallChanged = true
    }

    fun setAllSelected(selected: Boolean) {
        // Both flags passed to withChecked take the same value.
        val items = getCurrentItems() ?: return
        // 更新条目
        val updated = items.map { picWakkItem ->
            picWakkItem.withChecked(selected, selected)
        }.toList()
        // 刷新列表
        listLiveData.value = items to updated
    }

    fun checkPicWallAndPublishDynamic() {
        // Runs only after an upload has replaced an item. The use case result is ignored.
        if (picWallChanged) {
            val currentItems = getCurrentItems()
            if (null != currentItems) {
                // dynamicItems is the list last passed to updateItemList.
                dynamicUseCase.execute(
                        PicWallDynamicParams(dynamicItems, currentItems)
                ) {

                }
            }
        }
    }

    fun removePicWallItem(picWallItem: PicWallItem) {
        val currentItems = getCurrentItems() ?: return
        val newItems = currentItems.toMutableList().also {
            // remove drops only the first element equal to the argument.
            it.remove(picWallItem)
            // Appends the plus holder when the list lacks one, and always appends it when
            // randomCover is on.
            if (this.randomCover || !it.contains(PicWallPlusHolder)) {
                it.add(PicWallPlusHolder)
            }
        }
        syncPicWall(currentItems, newItems)
    }

    /**
     * 服务器下发头像刷新
     */
    fun updateAvatar(avatar: String) {
        // Returns without posting when no list exists or replaceAvatar returns null.
        val oldItems = listLiveData.value?.second ?: return
        val newItems = oldItems.replaceAvatar(WallDetail(avatar)) ?: return
        listLiveData.value = oldItems to newItems
    }

    /**
     * 切换选中项,只有一个
     */
    fun toggleItemSelection(position: Int, picWakkItem: PicWallItem) {
        val oldItems = getCurrentItems() ?: return
        val index = oldItems.indexOf(picWakkItem)
        // The item is only checked for membership; position decides which entry toggles. Example:
        // position 2 checked becomes unchecked and all others are unchecked, so at most one stays
        // checked.
        if (index <= -1) return
        // 重置其他并选中当前条目
        val newItems = oldItems.mapIndexed { idx, item ->
            if (position == idx) {
                // 切换当前条目的选中状态
                item.withChecked(!item.isChecked, false)
            } else {
                // 取消其他条目的选中
                item.withChecked(false, false)
            }
        }
        // 刷新条目列表
        listLiveData.value = oldItems to newItems
    }

    /**
     * Written only by updateItemList and read when publishing the dynamic.
     */
    private var dynamicItems: List<PicWallItem> = emptyList()

    /**
     * Shows a new wall against oldItems: with fromLocal, the wall saved on this device
     * (UserUtils.getPicWallDetail, at most imgSize pictures), otherwise items.
     */
    fun replaceItems(items: List<PicWallItem>, oldItems: List<PicWallItem>, fromLocal: Boolean, imgSize: Int) {
        val newItems = if (fromLocal) buildItems(UserUtils.getPicWallDetail()?.take(imgSize), randomCover) else items
        listLiveData.value = oldItems to newItems
    }

    fun updateItemList(list: List<PicWallItem>
    ) {
        dynamicItems = list
        // An empty list stands in as the previous state when none was posted yet.
        val oldItems = getCurrentItems() ?: emptyList()
        listLiveData.value = oldItems to list
    }
}
