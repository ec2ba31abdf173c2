/*
 * Manages the picture part of a publish screen. It keeps an ordered list of PhotoItem entries,
 * shows their paths in a PublishPicGrid, and turns them into a PicturePublishData that is queued
 * as a PicturePublishTask. Photos arrive through onNewIntent, where the from_type extra decides
 * whether incoming items are appended, replace the list, or are loaded by path through
 * PhotoBucketManager behind a loading dialog. Because the grid's order can differ from the list,
 * each step that hands photos on first calls sortPhotos with the grid's paths. The picker, vote
 * editor and album result all carry the current photos, selected bucket and bucket position
 * onward.
 */
package com.bralefen.dynamicpublish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.base.permission.PermissionManager
import com.bralefen.dynamicpublish.bean.PicturePublishData
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.task.PicturePublishTask
import com.bralefen.dynamicpublish.utils.PictureUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.party.dialog.LoadingDialog
import com.bralefen.picturecreate.manager.PhotoItem
import com.bralefen.picturecreate.util.PhotoBucketManager
import com.bralefen.picturecreate.view.PhotoSourceSelectionDialog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

open class ContentPublishPicture : ContentPublish() {
    /**
     * Ordered photos to publish; sortPhotos replaces this list with a new one rather than editing
     * it in place.
     */
    protected var photos = arrayListOf<PhotoItem>()
    protected var grid = PublishPicGrid()
    protected var addView: View? = null
    /**
     * Read by addCapturedPhoto to build the captured PhotoItem.
     */
    private var captureUri: Uri? = null
    protected var loadingDialog: LoadingDialog? = null
    /**
     * Guards the giftwall share branch so a second share intent is ignored while this is true; it
     * is set even when the intent carries no paths.
     */
    private var shareInProgress = false
    private var voteIcon: ImageView? = null
    private var voteText: TextView? = null
    private var albumIcon: ImageView? = null
    private var albumText: TextView? = null
    /**
     * Bucket selection state, filled from an album intent and passed back to the picker and vote
     * editor so they can reopen at the same place.
     */
    protected var selectedBuckets: String? = null
    protected var selectedBucketPosition = 0
    private var listener: ContentPictureLitener? = null
    /**
     * Read only in onViewCreated, so it reaches the grid only if setDeleteEmptyCallback is called
     * before that.
     */
    private var deleteEmptyCallback: ((Int) -> Any)? = null
    /**
     * Forwarded to openPublishPage when the camera source is chosen.
     */
    var pictureEnabled = true

    /**
     * Supplies the vote fields for openVoteEditor and receives the intent built by
     * returnAlbumResult.
     */
    interface ContentPictureLitener {
        val voteSubject: String?
        val voteTags: ArrayList<String>
        val voteUsers: ArrayList<String>
        fun sendResult(intent: Intent?)
    }

    override fun getLayoutId(): Int = R.layout.content_publish_picture

    /**
     * Valid when there is non-blank text or at least one photo, so a photo-only post passes.
     */
    override fun isContentValid(content: String?): Boolean {
        return !content.isNullOrBlank() || photos.size > 0
    }

    override fun onViewCreated(context: Context, root: View) {
        addView = root.findViewById(R.id.add_view)
        grid.init(context, parentLayout, addView)
        grid.setOnEmptyListener(deleteEmptyCallback)
        voteIcon = root.findViewById(R.id.vote_icon)
        voteText = root.findViewById(R.id.vote_text)
        albumIcon = root.findViewById(R.id.album_icon)
        albumText = root.findViewById(R.id.album_text)
        // The vote and album controls each have an icon and a text view bound to the same action.
        addView?.setOnClickListener { onAddClick() }
        voteIcon?.setOnClickListener { openVoteEditor() }
        voteText?.setOnClickListener { openVoteEditor() }
        albumIcon?.setOnClickListener { returnAlbumResult() }
        albumText?.setOnClickListener { returnAlbumResult() }
    }

    override fun onNewIntent(context: Context, data: Intent) {
        when (data.getStringExtra("from_type")) {
            "from_system_camera" -> run {
                // System camera results are appended to the existing photos.
                val photoList = data.getParcelableArrayListExtra<PhotoItem>("pending_publish")
                photoList?.let {
                    photos.addAll(it)
                    grid.setPics(context, photos.map { photo -> photo.path })
                }
            }
            "from_album" -> run {
                selectedBuckets = data.getStringExtra("selected_buckets")
                selectedBucketPosition = data.getIntExtra("selected_bucket_position", 0)
                val list = data.getParcelableArrayListExtra<PhotoItem>("pending_publish")
                // Album results replace the list, and the grid is refreshed even when the extra is
                // missing, which leaves it empty.
                photos.clear()
                list?.let {
                    photos.addAll(it)
                }
                grid.setPics(context, photos.map { photo -> photo.path })
            }
            "from_giftwall_share" -> run {
                // This return leaves onNewIntent entirely, not just the run block.
                if (shareInProgress) return
                shareInProgress = true
                val photoPaths = data.getStringArrayListExtra("pending_publish")
                if (photoPaths != null && photoPaths.size > 0) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(context)
                    }
                    loadingDialog?.setMessage(StringUtilsLite.getString(R.string.loading_photos))
                    loadingDialog?.show()
                    // Loading starts 300 ms later, after the dialog has been shown.
                    addView?.postDelayed({ loadBucketPhotos(photoPaths) }, 300)
                }
            }
            "from_hj_camera", "from_virtualarena" -> {
                val photoPaths = data.getStringArrayListExtra("pending_publish")
                if (photoPaths != null && photoPaths.size > 0) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(context)
                    }
                    loadingDialog?.setMessage(StringUtilsLite.getString(R.string.loading_photos))
                    loadingDialog?.show()
                    addView?.postDelayed(
                        {
                            loadSharedBucketPhotos(
                                photoPaths
                            )
                        }, 300
                    )
                }
            }
        }
    }

    override fun clearViews() {
        parentLayout?.removeView(addView)
        grid.clearItems()
        photos.clear()
        removeAddViews()
    }

    override fun buildPublishData(
        content: String?,
        topicList: ArrayList<String>,
        atList: ArrayList<String>,
        selectedTopic: String?,
        shareChannel: ShareManager.ShareChannel?,
        fromQuestionPublish: Boolean,
        isClosable: Boolean
    ): TextPublishData? {
        // 先执行同步
        sortPhotos(grid.picPaths)
        // 检查数据
        if (photos.size == 0) {
            ToastUtils.showResToast(AppEnvLite.getContext(), R.string.select_photo_tip)
            return null
        }
        // 生成发布数据
        val data = PicturePublishData().apply {
            // Assigns the current list object itself, not a copy.
            this.photoList = photos
            this.content = content
            this.tags = topicList
            this.users = atList
            this.shareChannel = shareChannel
            this.topic = selectedTopic
            this.closable = isClosable
            // Sent as one "latitude,longitude" string.
            this.location = "${Location.getLatitude()},${Location.getLongitude()}"
            this.province = Location.getProvince()
            this.city = Location.getCity()
            this.district = Location.getDistrict()
            this.hasTopic = !TextUtils.isEmpty(selectedTopic)
        }
        // 生成任务添加到发布队列中
        val task = PicturePublishTask(data).apply {
            setFromQuestionPublish(fromQuestionPublish)
        }
        // The task is queued here; the returned data is for the caller's own use.
        DynamicPublishManager.getInstance().addTask(task)
        return data
    }

    private fun loadBucketPhotos(photoPaths: java.util.ArrayList<String>?) {
        PhotoBucketManager.loadPhotoList(
            AppEnvLite.getContext(),
            photoPaths,
            object : PhotoBucketManager.GetPhotoListCallBack {
                // Results are appended to the photos already shown, and the grid is redrawn only
                // while a context is available.
                override fun onSuccess(photos: List<PhotoItem>?) {
                    loadingDialog?.dismiss()
                    photos?.let {
                        this@ContentPublishPicture.photos.addAll(it)
                        context?.let { context ->
                            grid.setPics(context, this@ContentPublishPicture.photos.map { item -> item.path })
                        }
                    }
                }

                override fun onFail() {
                    loadingDialog?.dismiss()
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.load_photo_failed))
                }
            }
        )
    }

    private fun loadSharedBucketPhotos(photoPaths: ArrayList<String>?) {
        PhotoBucketManager.loadLocalPhotoList(AppEnvLite.getContext(), photoPaths,
            object : PhotoBucketManager.GetPhotoListCallBack {
                // Mirrors loadBucketPhotos except for the loader call and the failure message.
                override fun onSuccess(photos: List<PhotoItem>?) {
                    loadingDialog?.dismiss()
                    photos?.let {
                        this@ContentPublishPicture.photos.addAll(it)
                        context?.let { context ->
                            grid.setPics(context, this@ContentPublishPicture.photos.map { item -> item.path })
                        }
                    }
                }

                override fun onFail() {
                    loadingDialog?.dismiss()
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.load_local_photo_failed))
                }
            }
        )
    }

    protected fun onAddClick() {
        // Syncs the order before the picker receives the photo list.
        sortPhotos(grid.picPaths)
        // When enabled, a source dialog offers the picker or the camera, and the camera path
        // requests permissions first. Otherwise the picker opens directly.
        if (isEnabled()) {
            val dialog = PhotoSourceSelectionDialog(context)
            dialog.setOnSelectedListener(object : PhotoSourceSelectionDialog.OnSelectedListener {
                override fun onFirstSourceSelected() {
                    openPhotoPicker()
                }

                override fun onSecondSourceSelected() {
                    val permissionManager = PermissionManager()
                    permissionManager.requestCameraOrStoragePermissions(
                        context as Activity,
                        object : PermissionManager.PermissionRequstCallBack() {
                            override fun onSuccess() {
                                val activity = context
                                if (activity is Activity) {
                                    // Does nothing if no publish interface has been injected.
                                    val publishCallback = PublishInject.getPublishInterface()
                                    publishCallback?.openPublishPage(activity, pictureEnabled)
                                }
                            }

                            override fun onFail() {
                            }
                        })
                }
            })
            dialog.show()
        } else {
            openPhotoPicker()
        }
    }

    private fun openPhotoPicker() {
        val activity = context
        // Nothing is launched unless the context is an Activity.
        if (activity is Activity) {
            val routerBuilder = ARouter.getInstance().build("/localvideo/PhotoPickActivity")
            routerBuilder.withString(
                "INTENT_TYPE_SHOW",
                "INTENT_SHOW_PIC"
            )
            routerBuilder.withString(
                "selected_buckets",
                this@ContentPublishPicture.selectedBuckets
            )
            routerBuilder.withInt(
                "selected_bucket_position",
                this@ContentPublishPicture.selectedBucketPosition
            )
            routerBuilder.withBoolean("from_plugin", false)
            routerBuilder.withParcelableArrayList(
                "pending_publish",
                this@ContentPublishPicture.photos
            )
            // Started for a result with request code 10001, carrying the current photos and bucket
            // state.
            routerBuilder.navigation(
                activity,
                10001
            )
        }
    }

    private fun canAddMorePhotos(): Boolean {
        // Caps the count at 9. With 9 photos already present, it shows a tip and refuses.
        if (photos.size >= 9) {
            ToastUtils.showResToast(AppEnvLite.getContext(), R.string.max_photo_count_tip)
            return false
        }
        return true
    }

    private fun returnAlbumResult() {
        val data = Intent()
        sortPhotos(grid.picPaths)
        // Sends a separate list holding the same items, so the receiver does not hold this class's
        // list.
        val pendingPublishItems = ArrayList<PhotoItem>()
        pendingPublishItems.addAll(photos)
        data.apply {
            putExtra("from_type", "from_album")
            putExtra("selected_buckets", selectedBuckets)
            putExtra("selected_bucket_position", selectedBucketPosition)
            putParcelableArrayListExtra("pending_publish", pendingPublishItems)
        }
        // With no listener set, the built intent is dropped.
        listener?.sendResult(data)
    }

    private fun openVoteEditor() {
        val activity = context
        if (activity is Activity) {
            sortPhotos(grid.picPaths)
            // If no listener is set, these are null and are passed to the editor as null.
            val voteSubject = listener?.voteSubject
            val voteTags = listener?.voteTags
            val voteUsers = listener?.voteUsers
            val routerBuilder = ARouter.getInstance().build("/activity/edit_vote")
            routerBuilder.withInt("vote_from", 1)
            routerBuilder.withString("vote_subject", voteSubject)
            routerBuilder.withStringArrayList("vote_tags", voteTags)
            routerBuilder.withStringArrayList("vote_users", voteUsers)
            routerBuilder.withString("selected_buckets", selectedBuckets)
            routerBuilder.withInt("selected_bucket_position", selectedBucketPosition)
            routerBuilder.withParcelableArrayList("pending_publish", photos)
            // Request code 4099 with vote_from 1, along with the current photos so the editor can
            // pass them back.
            routerBuilder.navigation(activity, 4099)
        }
    }

    /**
     * Removes the vote and album controls from the parent layout; called by clearViews after the
     * grid and photos are cleared.
     */
    private fun removeAddViews() {
        parentLayout?.removeView(voteIcon)
        parentLayout?.removeView(voteText)
        parentLayout?.removeView(albumIcon)
        parentLayout?.removeView(albumText)
    }

    fun addCapturedPhoto(context: Context) {
        // The limit is checked before the item is created.
        if (!canAddMorePhotos()) return
        val photoItem = PhotoBucketManager.createPhotoItem(captureUri, AppEnvLite.getContext())
        if (photoItem != null) {
            val imageUri = photoItem.imageUri
            // The photo is added only when both the item and its image URI exist, after a local
            // copy path has been set.
            if (imageUri != null) {
                photoItem.copyPath = PictureUtils.copyToLocalPath(imageUri)
                photos.add(photoItem)
                grid.setPics(context, photos.map { photo -> photo.path })
            }
        }
    }

    fun setDeleteEmptyCallback(callback: (Int) -> Any) {
        deleteEmptyCallback = callback
    }

    // 按照图片网格中的顺序重新排列照片并更新选中序号
    protected fun sortPhotos(paths: List<String>) {
        // Photos that share a path collapse to the last one. For example, photos [a,b,c] with grid
        // paths [c,a] become [c(1),a(2)]: b is dropped, and paths with no photo are skipped.
        val pathMap = photos.associateBy { it.path }
        var sortIndex = 1
        val sortedPhotos = ArrayList<PhotoItem>()
        paths.forEach {
            pathMap[it]?.apply {
                selectedIndex = sortIndex++
                sortedPhotos.add(this)
            }
        }
        photos = sortedPhotos
    }

    fun setListener(litener: ContentPictureLitener?) {
        this.listener = litener
    }
}
