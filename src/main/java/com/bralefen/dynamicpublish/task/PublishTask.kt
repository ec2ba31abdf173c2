package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.picturecreate.manager.PhotoItem
import com.bralefen.uploadS3.UploadS3Manager
import com.lidroid.xutils.BaseBean
import org.json.JSONObject
import java.io.File

/**
 * One dynamic waiting to be published: it uploads its files, then posts the dynamic with their
 * URLs to the server, and tells the callback (on the main thread) the new dynamic's id or why it
 * failed. A task that is not publish-enabled stays queued. Two tasks are the same when they
 * publish the same data object, so a panel can replace its queued task.
 */
abstract class PublishTask(val data: TextPublishData) {
    interface Callback {
        fun onPublished(task: PublishTask)
        fun onFailed(task: PublishTask, errno: Int, msg: String?)
    }

    var isPublishEnable = true
    private var force = false
    private var sync = false

    /** Publish even when the server would ask to confirm first. */
    fun setForce(force: Boolean) {
        this.force = force
    }

    /** Also post the dynamic to the user's other places (the voice panel's sync switch). */
    fun setSync(sync: Boolean) {
        this.sync = sync
    }

    /** The kind the server files the dynamic under. */
    protected abstract val type: String

    protected val uploader = UploadS3Manager()

    /** Uploads the task's files, adds their URLs to params and calls done with null, or with the failure's message. */
    protected open fun upload(params: MutableMap<String, String>, done: (String?) -> Unit) {
        done(null)
    }

    fun publish(callback: Callback) {
        val params = LinkedHashMap<String, String>()
        params["type"] = type
        params["content"] = data.content ?: ""
        params["tags"] = data.tags?.joinToString(",") ?: ""
        params["users"] = data.users?.joinToString(",") ?: ""
        params["topic"] = data.topic ?: ""
        params["location"] = data.location ?: ""
        params["province"] = data.province ?: ""
        params["city"] = data.city ?: ""
        params["district"] = data.district ?: ""
        params["private"] = if (data.isPrivate) "1" else "0"
        params["force"] = if (force) "1" else "0"
        params["sync"] = if (sync) "1" else "0"
        upload(params) { failure ->
            if (failure != null) {
                callback.onFailed(this, -1, failure)
                return@upload
            }
            val request = ModelRequest(1, PUBLISH_URL, object : ModelRequestListener<BaseBean> {
                override fun onAsyncResponse(response: BaseBean?) {}

                override fun onResponse(response: BaseBean?) {
                    data.relateId = response?.data?.let { JSONObject(it).optString("relateid") }
                    callback.onPublished(this@PublishTask)
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                    callback.onFailed(this@PublishTask, errno, msg)
                }
            })
            params.filterValues { it.isNotEmpty() }.forEach { request.addPostParameter(it.key, it.value) }
            HttpClient.addRequest(request)
        }
    }

    /** Uploads files one after another; done gets their URLs in order, or the first failure's message. */
    protected fun uploadAll(files: List<File>, video: Boolean, done: (List<String>?, String?) -> Unit) {
        val urls = ArrayList<String>()
        fun next(i: Int) {
            if (i == files.size) {
                done(urls, null)
                return
            }
            val listener = object : UploadS3Manager.UploadS3Listener {
                override fun onProgress(current: Long, total: Long) {}

                override fun onFailed(code: Int, errno: Int, msg: String?, extra: String?) {
                    done(null, msg ?: "上传失败")
                }

                override fun onSuccess(task: UploadS3Manager.UploadS3Task) {
                    urls.add(task.urls[0])
                    next(i + 1)
                }
            }
            if (video) uploader.uploadVideo(files[i], listener) else uploader.uploadImage(files[i], listener)
        }
        next(0)
    }

    /** The photos' files in their order: a local one's own file, else a copy of its content. */
    protected fun photoFiles(photos: List<PhotoItem>, done: (List<File>?) -> Unit) {
        val files = ArrayList<File>()
        fun next(i: Int) {
            if (i == photos.size) {
                done(files)
                return
            }
            photos[i].getCopyFile { path ->
                if (path == null) {
                    done(null)
                } else {
                    files.add(File(path))
                    next(i + 1)
                }
            }
        }
        next(0)
    }

    /** Uploads the photos and puts their URLs, comma-joined, under "images". */
    protected fun uploadPhotos(photos: List<PhotoItem>, params: MutableMap<String, String>, done: (String?) -> Unit) {
        photoFiles(photos) { files ->
            if (files == null) {
                done("图片读取失败")
                return@photoFiles
            }
            uploadAll(files, false) { urls, failure ->
                if (urls != null) {
                    params["images"] = urls.joinToString(",")
                }
                done(failure)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == javaClass && (other as PublishTask).data === data
    }

    override fun hashCode(): Int {
        return System.identityHashCode(data)
    }

    companion object {
        val PUBLISH_URL = "${HttpConstant.SCHEME}${HttpConstant.LIVE_HOST}/Feed/publish"
    }
}
