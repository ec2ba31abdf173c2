/*
 * Shows the picture wall as a three-column grid whose list lives in an activity-scoped
 * PicWallViewModel. The fragment observes that model's list, avatar and failure LiveData, and
 * diffs each new list into the adapter. Taps open an operation dialog. Camera and upload record
 * the target item as uploadingItem, then start the photo chooser with request code 1011, whose
 * result is handed to uploadAndSync. Arguments written by newInstance are read in onCreate before
 * onViewCreated builds the adapter, so the cover mode (isRandom) is fixed by then. Leaving in
 * non-cover mode asks the view model to publish the wall.
 */
package com.bralefen.me.picwall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseFragment
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.WallDetail
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.live.PrepareLiveActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.me.ActivityPhotoSourceChoose
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.views.recyclerview.GridItemDecoration
import com.kailintv.xiaotuailiao.R

/**
 * 照片墙
 */
class PicWallFragment : BaseFragment() {
    //是否只加载封面
    var isRandom: Boolean = false
        private set
    /**
     * Set only in onAttach, and null when the parent fragment does not implement
     * OnRandomPicSelectListener, in which case cover selections are reported to no one.
     */
    var randomPicSelectListener: OnRandomPicSelectListener? = null
        private set
    //封面的勾选状态
    private var isRandomChecked = false
    /**
     * Assigned in onCreate; of the public methods, only selectAvatar checks for this, so the
     * others throw if a host calls them before onCreate.
     */
    private lateinit var picWallViewModel: PicWallViewModel
    /**
     * Null until onViewCreated, and onListsChanged does nothing at all while it is null, including
     * the cover callback.
     */
    private var adapter: PicWallAdapter? = null
    private var tipView: TextView? = null

    /** 用于启动时是否使用上个页面的封面属性 */
    fun applyCheckState(isChecked: Boolean) {
        // Runs from onViewCreated with the argument flag and touches the view model, so it needs
        // onCreate to have run first.
        picWallViewModel.pendingSync = isChecked
        picWallViewModel.setAllSelected(isChecked)
    }

    //接收上个页面的选择的封面头像：
    fun selectAvatar(avatar: String) {
        // Lets a host call this before onCreate without crashing; the avatar is then dropped
        // rather than kept for later.
        if (this::picWallViewModel.isInitialized){
            picWallViewModel.updateAvatar(avatar)
        }
    }

    /**
     * Updates isRandom, but the adapter keeps the mode it was built with in onViewCreated.
     */
    fun loadPics(urls: List<WallDetail>, isRandom: Boolean, isVisible: Boolean) {
        this.isRandom = isRandom;
        setTipVisible(isVisible)
        val itemList = buildItems(urls, isRandom)
        picWallViewModel.updateItemList(itemList)
    }

    fun setRandom(isRandom: Boolean) {
        this.isRandom = isRandom;
    }

    fun setRandomChecked(isRandomChecked: Boolean) {
        this.isRandomChecked = isRandomChecked
    }

    fun setTipVisible(isTipVisible: Boolean) {
        if (isTipVisible) {
            tipView?.visibility = View.GONE
        } else {
            tipView?.visibility = View.VISIBLE
        }
    }

    //用于封面/照片墙，从本地刷新
    fun reloadPics(pendingSync: Boolean?, imgSize: Int) {
        // A null argument leaves the view model's flag as it was.
        if (pendingSync != null)
            picWallViewModel.pendingSync = pendingSync
        // The adapter's current items serve as the old wall; before onViewCreated this is an empty
        // list.
        val oldWall = adapter?.items
            ?: listOf()
        picWallViewModel.replaceItems(listOf(), oldWall, true, imgSize = imgSize)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //摄像头/本地图片选择结果
        if (requestCode == 1011) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing "file" extra gives null, which is passed on to uploadAndSync as
                    // is.
                    val filePath = data.getStringExtra("file")
                    LivingLog.log(TAG_FRAGMENT, "filePath:$filePath")
                    picWallViewModel.uploadAndSync(filePath)
                }
            } else {
                // A cancelled or failed pick clears the item recorded by onCamera or onUpload.
                picWallViewModel.uploadingItem = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        randomPicSelectListener = parentFragment as? OnRandomPicSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the list outlives this fragment and is shared with any other
        // user of the same activity-scoped model.
        picWallViewModel = ViewModelProviders.of(requireActivity()).get(PicWallViewModel::class.java)
        // Observed with the fragment as owner rather than the view's lifecycle, so lists can
        // arrive while the adapter is still null.
        picWallViewModel.listLiveData.observe(this) { it?.apply { onListsChanged(this) } }
        picWallViewModel.avatarLiveData.observe(this) { onAvatarChanged(it) }
        // Owned by this fragment, so failure toasts follow this fragment's lifecycle.
        picWallViewModel.failureLiveData.observe(this) { it?.apply { showFailureToast(this) } }
        arguments?.run {
            // isRandom is set before buildItems runs, so the initial items are built in the mode
            // the adapter will later be created with.
            setRandomChecked(getBoolean(KEY_RANDOM_IS_CHECKED, false))
            setRandom(getBoolean(KEY_IS_RANDOM, false))//数据源处理为列表,并交给ViewModel
            getParcelableArrayList<WallDetail>(KEY_INIT_PICS)?.apply {
                val updateItemList = buildItems(this, isRandom)
                picWallViewModel.updateItemList(updateItemList)
            }
            picWallViewModel.randomCover = isRandom
        }
    }

    private fun onListsChanged(pair: Pair<List<PicWallItem>, List<PicWallItem>>) {
        // The pair holds the previously shown list and the new one, in that order.
        val (oldList, newList) = pair
        adapter?.run {
            // Items are replaced before dispatching so the adapter reads the new list while
            // handling the diff callbacks.
            items = newList
            DiffUtil.calculateDiff(PicWallDiffCallBack(oldList, newList))
                .dispatchUpdatesTo(adapter!!)
            //封面选择回调
            val randomItem = newList.find { it.isChecked && !it.isCheckAll }
            randomPicSelectListener?.onRandomPicSelected(randomItem)
            // Logged on every list change for as long as the preference reports the wall as
            // adjusted.
            if (PreferenceManager.isPicWallAdjusted()) {
                EventAgentWrapper.onEvent(requireContext(), "picwall_adjustment")
            }
        }
    }

    private fun onAvatarChanged(it: PicWallAvatar?) {
        setTipVisible(true)
        // A null avatar or detail passes a null image to setAvatar.
        UserUtils.setAvatar(it?.detail?.img)
        //通过EventBus通知头像变更
        val obj = UserBean(36)
        obj.errno = 0
        EventBusManager.getInstance().getEventBus().post(obj)
        EventAgentWrapper.onEvent(requireContext(), "picwall_adjustment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvPicWall = view.findViewById<RecyclerView>(R.id.crg)
        tipView = view.findViewById(R.id.el0)
        // The adapter's mode is fixed here; later calls to setRandom or loadPics do not reach it.
        adapter = PicWallAdapter(PicWallClickListener(), isRandom)
        rvPicWall.adapter = adapter
        rvPicWall.layoutManager = GridLayoutManager(context, 3)
        val spacingVertical: Int = DisplayUtils.dpToPx(5f)
        val spacingHorizontal: Int = DisplayUtils.dpToPx(18f)
        rvPicWall.addItemDecoration(
            GridItemDecoration(
                spacingVertical,
                spacingVertical,
                spacingHorizontal,
                0
            )
        )
        // Without an animator, diff updates appear at once, with no change animations between list
        // states.
        rvPicWall.itemAnimator = null
        //是否使用关联模式
        applyCheckState(isRandomChecked)
    }

    override fun onDestroy() {
        //非封面模式时，退出前同步照片墙
        if (!isRandom) {
            // The view is gone by now, but the view model is activity-scoped, so it is still alive
            // to run the sync.
            picWallViewModel.checkPicWallAndPublishDynamic()
        }
        super.onDestroy()
    }

    private fun showFailureToast(failure: Failure) {
        // Anything other than a MsgFailure with a message falls back to the generic retry text.
        val msg = (failure as? Failure.MsgFailure)?.msg ?: "操作失败，请稍候重试"
        // Uses the application context, so the toast can still be shown when the fragment has no
        // context.
        ToastUtils.showToast(AppEnvLite.getContext(), msg, false)
    }

    inner class PicWallClickListener : PicWallAdapter.Listener {
        private val operationListener = PicWallOperationListener()

        //弹bottomSheet
        override fun onItemClick(position: Int, item: PicWallItem) {
            // Taps are ignored while the view model reports an upload in progress.
            if (picWallViewModel.hasUploadingItem()) {
                return
            }
            // Throws if the fragment is detached when the tap arrives.
            PicWallOperationDialog(context!!, item, operationListener, isRandom).show()
        }

        override fun onCoverLoaded(id: String?, width: Int, height: Int) {
            LivingLog.log(TAG_FRAGMENT, "onPicFinalSet: id:$id,imageInfo:$width,$height")
            // Covers reported without an id are logged but not passed on.
            id ?: return
            picWallViewModel.updateItemProgress(id, width, height)
        }

        //封面模式下更新选的封面
        override fun onActionClick(position: Int, item: PicWallItem) {
            // In cover mode the action button toggles selection; otherwise it behaves like tapping
            // the item.
            if (isRandom) {
                picWallViewModel.toggleItemSelection(position, item)
            } else {
                onItemClick(position, item)
            }
        }

    }

    inner class PicWallOperationListener : PicWallOperationDialog.Listener {
        //摄像头/上传照片启动页面
        override fun onCamera(item: PicWallItem) {
            try {
                // Marks PrepareLiveActivity as choosing a photo before the chooser opens; any
                // exception is printed and the flow continues.
                if (activity != null && activity is PrepareLiveActivity) {
                    val liveActivity = activity as PrepareLiveActivity
                    liveActivity.isChoosingPhoto.set(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Records which tile will receive the picked photo before the chooser starts, so the
            // result in onActivityResult has a target.
            picWallViewModel.uploadingItem = item
            startPhotoSourceChoose("action_camera")
            PreferenceManager.setPicWallEdited(true)
        }

        override fun onUpload(item: PicWallItem) {
            // Upload first asks for storage and camera permissions; if they are denied, nothing is
            // recorded or launched.
            PermissionManager().requestStorageAndCamera(
                requireActivity(),
                object : PermissionManager.PermissionRequstCallBack() {
                    override fun onSuccess() {
                        picWallViewModel.uploadingItem = item
                        startPhotoSourceChoose("action_upload")
                        PreferenceManager.setPicWallEdited(true)
                    }

                    override fun onFail() {}
                })
        }

        // 头像照片不可删除，其余从列表移除
        override fun onDelete(item: PicWallItem) {
            // The avatar item cannot be removed; every other item is removed from the wall.
            if (item is PicWallAvatar) {
                ToastUtils.showToast(requireContext(), "请保留一张头像照片噢~", false)
            } else {
                picWallViewModel.uploadingItem = item
                picWallViewModel.removePicWallItem(item)
                PreferenceManager.setPicWallEdited(true)
            }

        }

        //在startActivityForResult回调里更新
        private fun startPhotoSourceChoose(absoluteAction: String) {
            // Returns without launching anything when the fragment is detached.
            activity ?: return
            val intent = Intent()
            intent.setClass(activity!!, ActivityPhotoSourceChoose::class.java)
            // Asks the chooser to crop to a 1:1 aspect; pic_action tells it whether to start with
            // the camera or the upload source.
            intent.putExtra("crop", true)
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("pic_action", absoluteAction)
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, 1011)
        }
    }

    /**
     * Uses equals for both item identity and contents, so an edited item is reported as a removal
     * plus an insertion rather than a change; the singleton placeholder objects compare by
     * identity.
     */
    class PicWallDiffCallBack(
        private val oldList: List<PicWallItem>,
        private val newList: List<PicWallItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return areContentsTheSame(oldIndex, newIndex)
        }

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return oldList[oldIndex] == newList[newIndex]
        }
    }

    /**
     * Implemented by the parent fragment; it receives the chosen cover item, or null when none is
     * checked.
     */
    interface OnRandomPicSelectListener {
        fun onRandomPicSelected(item: PicWallItem?)
    }

    companion object {
        /**
         * Copies the pics into an ArrayList for the Bundle; onCreate reads all three values back
         * under the same keys.
         */
        @JvmStatic
        fun newInstance(
            pics: List<WallDetail>,
            isRandom: Boolean,
            isRandomChecked: Boolean
        ): PicWallFragment {
            return PicWallFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_INIT_PICS, ArrayList(pics))
                    putBoolean(KEY_IS_RANDOM, isRandom)
                    putBoolean(KEY_RANDOM_IS_CHECKED, isRandomChecked)
                }
            }
        }

        /**
         * These keys are shared between newInstance, which writes the arguments, and onCreate,
         * which reads them.
         */
        private const val KEY_INIT_PICS = "key_init_pics"
        private const val KEY_IS_RANDOM = "key_israndom"
        private const val KEY_RANDOM_IS_CHECKED = "key_randomischecked"
        private const val TAG_FRAGMENT = "PicWallFragment"
    }
}
