/*
 * Works out on-disk folders for 3D scene resources and face-effect items, and fetches the default
 * 3D scene named in a stored JSON preference. check3DFaceuResource reads that preference and
 * reuses a folder named by the hash of the scene URL when one exists. Otherwise it downloads a
 * zip, unzips it on a JobWorker task, stores the folder in the file-level currentScenePath, and
 * only then calls the listener. isItemReady and isItemDirExists only look at folders and files
 * already on disk and start no download.
 */
@file:JvmName("FaceuUtilsKt")

package com.bralefen.live.faceu

import android.text.TextUtils
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.live.bean.ItemData
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.FileRequestListener
import com.bralefen.png.CheckPngManager
import com.bralefen.ppio.IPPIODownloadStateListener
import com.bralefen.ppio.PreDownloadFileRequest
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.SecurityUtils
import org.json.JSONObject
import java.io.File

/**
 * Calls ensureDirectory each time it is called. The result ends with a separator, so callers
 * append names directly.
 */
fun getResourceDir(): String? {
    val dir: String = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "3dresource" + File.separator
    GlobalFunctionsLite.ensureDirectory(dir)
    return dir
}

/**
 * Path of the last default scene that was found or unpacked; it is null until check3DFaceuResource
 * succeeds, and only setCurrentScenePath writes it.
 */
private var currentScenePath: String? = null

fun getCurrentScenePath(): String? {
    return currentScenePath
}

/**
 * Null gives false; otherwise only the item's folder must exist, whereas isItemReady also requires
 * its config file.
 */
fun isItemDirExists(itemData: ItemData?) : Boolean {
    if(itemData == null) return false

    val folder = getFaceEffectDir() + itemData.id + File.separator

    return File(folder).isDirectory
}

fun getFaceEffectDir(): String? {
    val dir: String = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator
    GlobalFunctionsLite.ensureDirectory(dir)
    return dir
}

fun setCurrentScenePath(path: String?) {
    currentScenePath = path
}

/**
 * The local name is the hash of defaultScene.URL, so the same URL always maps to the same folder.
 * If that folder exists the listener succeeds at once; otherwise the answer comes later, from the
 * download or unzip callbacks. An empty preference, a missing defaultScene or any exception thrown
 * here returns without calling the listener.
 */
fun check3DFaceuResource(listener: Check3DFaceuResourceListener?) {
    val jsonStr = PreferenceManagerLite.getStringValue("resources_for_3d_features")
    if (!TextUtils.isEmpty(jsonStr)) {
        try {
            val json = JSONObject(jsonStr)
            val sceneJson = json.optJSONObject("defaultScene")
            if (sceneJson != null) {
                val sceneURL = sceneJson.optString("URL")
                val name: String = SecurityUtils.hash(sceneURL)
                val sceneFile = File(getResourceDir(), name)
                if (sceneFile.exists()) {
                    setCurrentScenePath(sceneFile.absolutePath)
                    listener?.onSuccess("defaultScene" , sceneFile.absolutePath)
                    return;
                }
                // The archive takes the hashed name plus .zip, so it sits beside the unpacked
                // folder of the same name without clashing with it.
                val tempFile = File(getResourceDir(), "$name.zip")
                val request = PreDownloadFileRequest()
                request.url = sceneURL
                request.savePath = tempFile.absolutePath
                request.listener = object : FileRequestListener<File?> {
                    override fun onResponse(responseEntity: File?) {
                        if(responseEntity == null) {
                            listener?.onFailure("defaultScene", "下载失败");
                        } else {
                            // The unzip runs in doInBackground; onComplete then reports either the
                            // folder or the failure.
                            JobWorker.submit(object : JobWorker.Task<String?>() {
                                override fun doInBackground(): String? {
                                    val folder: String = getResourceDir() + name + "/"
                                    if (!FileUtilsLite.unzip(responseEntity.absolutePath, folder)) {
                                        // A partly unpacked folder is deleted so that the exists
                                        // check above never later takes a broken folder as ready.
                                        File(folder).deleteRecursively()
                                        return null
                                    }
                                    return folder
                                }

                                override fun onComplete(result: String?) {
                                    if (result != null) {
                                        setCurrentScenePath(result)
                                        listener?.onSuccess("defaultScene", result)
                                    } else {
                                        listener?.onFailure("defaultScene", "解压失败");
                                    }
                                }
                            })
                        }
                    }

                    override fun onAsyncResponse(totalSize: File?) {
                    }

                    override fun onFailure(error: HttpError?) {
                        listener?.onFailure("defaultScene", "下载失败");
                    }
                }
                request.stateListener = object : IPPIODownloadStateListener {
                    override fun onDownloadStart(task: HttpTask?) {

                    }

                    override fun onDownloadProgress(curSize: Long, totalSize: Long, isFinished: Boolean) {

                    }
                }
                request.start()
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * A local item is ready when external-root/id/path/ is a directory with valid content. A remote
 * item needs its face-effect folder plus the config file that CheckPngManager.getSuffix names for
 * that folder. For example, id 42 needs faceeff/42/ with that file inside it.
 */
fun isItemReady(itemData: ItemData?) : Boolean {
    if(itemData == null) {
        return false
    }

    if (itemData.isLocalResource) {
        val path = FileUtilsLite.getExternalRoot() + "${itemData.id}" + File.separator + "${itemData.path}" + File.separator
        if(FileUtilsLite.isDirectory(path)) {
            return FileUtilsLite.hasValidContent(path)
        }

        return false;
    } else {
        val folder = getFaceEffectDir() + itemData.id + File.separator
        val cfgFile = folder + CheckPngManager.getSuffix(folder)

        val folderExists = File(folder).isDirectory
        val cfgExists = File(cfgFile).isFile
        return (folderExists && cfgExists)
    }
}
