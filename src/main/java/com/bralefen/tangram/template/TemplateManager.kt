/*
 * Manages template files on disk under tangramDir, one folder per key, and a memory cache of
 * parsed templates per key. Downloaded files are moved into place by processNewZipFile, which
 * renames the file to key.zip and unzips it into the key folder, or by processNewUnZipFile, which
 * moves it into the key folder as key.out; both then parse that folder. loadTemplates parses a key
 * folder on a JobWorker task. Caching is separate and happens through putTemplates, and
 * getTemplateState reports whether a key is cached, only on disk, or absent.
 */
package com.bralefen.tangram.template

import com.engine.logfile.LogManagerLite
import com.engine.logfile.ZipUtils
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog

import java.io.File

import okio.buffer
import okio.source

object TemplateManager {

    private val baseDir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext())
    //key, templates
    private val templateCache = hashMapOf<String, Set<Template>>()

    /**
     * Evaluated on every read: it builds baseDir + "tangram" + separator and makes sure that
     * directory exists each time.
     */
    val tangramDir get() = "${baseDir}tangram${File.separator}".also {
        GlobalFunctionsLite.ensureDirectory(it)
    }

    private fun keyDir(key: String) = "${tangramDir}${key}"

    private fun hasLocalDir(key: String) = File(keyDir(key)).isDirectory

    /**
     * Reads each regular file ending in .out into a Template named without the suffix and ignores
     * subfolders; for example, a.out and b.txt give one template named a. A missing folder or a
     * failed listing is logged and gives an empty set, so this never returns null.
     */
    private fun parseTemplatesFromDir(dir: File): Set<Template>{
        return if (dir.isDirectory){
            dir.listFiles()?.filter {
                it.isFile && it.name.endsWith(".out")
            }?.map {
                it.source().buffer().use { source ->
                    Template(
                        it.name.removeSuffix(".out"),
                        source.readByteArray()
                    )
                }
            }?.toSet()
        }else{
            null
        }?: run {
            LogManagerLite.getInstance().logMessage(TAG, "readTemplatesFromDir failed:${dir.name}")
            setOf()
        }
    }

    fun getTemplates(key: String) = templateCache[key]

    /**
     * A missing folder reaches the callback as Right(empty set), because parsing returns an empty
     * set rather than null. The Left branch is taken only if the worker delivers null. Results are
     * not cached here.
     */
    fun loadTemplates(key: String, callback: (Either<Failure, Set<Template>>) -> Unit){
        LivingLog.log(TAG,"load $key")
        JobWorker.submit(object : JobWorker.Task<Set<Template>>() {
            override fun doInBackground(): Set<Template> {
                return parseTemplatesFromDir(
                    File(
                        keyDir(key)
                    )
                )
            }

            override fun onComplete(result: Set<Template>?) {
                LivingLog.log(TAG,"load $key onComplete result:${result?.map { it.name }}")
                callback(result?.let {
                    Either.Right(it)
                }?: Either.Left(Failure.IOFailure("readTemplatesFromDir failed")))
            }
        })
    }

    fun processNewZipFile(
        key: String,
        file: File
    ): Set<Template> {
        LivingLog.log(TAG,"processNewFile")
        // The download is renamed to tangramDir/key.zip, beside the key folder. If the rename
        // fails, the null branch logs and returns an empty set.
        val newName = File(tangramDir + key + ".zip")
        return if (file.renameTo(newName)) {
            val unzipTo = keyDir(key)
            LivingLog.log(TAG, "processNewFile unzip to $unzipTo")
            // Clearing the key folder first keeps files from an earlier download out of the parse.
            // An unzip exception is only logged, and the folder is still parsed for whatever was
            // extracted.
            FileUtilsLite.clearDirectory(unzipTo)
            try {
                ZipUtils.unzip(newName.absolutePath, unzipTo)
            }catch (e: Exception) {
                LogManagerLite.getInstance().logMessage(
                    TAG,
                    "processNewFile failed,unzip failed from ${newName.absolutePath} to $unzipTo"
                )
            }

            val dir = unzipTo
            LivingLog.log(TAG, "processNewFile readTemplatesFromDir:$dir")
            parseTemplatesFromDir(File(dir))
        } else {
            null
        } ?: run {
            LivingLog.log(TAG,"processNewFile failed,${file.name}.renameTo($key.zip) failed")
            LogManagerLite.getInstance().logMessage(TAG, "processNewFile failed,${file.name}.renameTo($key.zip) failed")
            setOf()
        }
    }


    fun processNewUnZipFile(
        key: String,
        file: File
    ): Set<Template> {
        LivingLog.log(TAG,"processNewUnZipFile")
        // Clears and recreates the key folder, then moves the file in as key/key.out so parsing
        // yields one template named key. Example: key "home" gives tangramDir/home/home.out and a
        // Template named home.
        val folderPath = tangramDir + key
        //清理掉已经存在的文件夹
        FileUtilsLite.clearDirectory(folderPath)
        File(folderPath).mkdirs()
        val newName = File(tangramDir + key + File.separator + key + ".out")
        return if (file.renameTo(newName)) {
            val dir = keyDir(key)
            LivingLog.log(TAG, "processNewUnZipFile readTemplatesFromDir:$dir")
            parseTemplatesFromDir(File(dir))
        } else {
            null
        } ?: run {
            LivingLog.log(TAG,"processNewUnZipFile failed,${file.name}.renameTo($key$key.out) failed")
            LogManagerLite.getInstance().logMessage(TAG, "processNewUnZipFile failed,${file.name}.renameTo($key${File.separator}$key.out) failed")
            setOf()
        }
    }

    /**
     * 写入内存
     */
    fun putTemplates(key: String, templates: Set<Template>){
        templateCache[key] = templates
    }

    /**
     * @return -1 未下载 1 已加载 2 已下载
     */
    fun getTemplateState(key: String) = when {
        templateCache.contains(key) -> 1
        hasLocalDir(key) -> 2
        else -> -1
    }

    private const val TAG = "tangram.TemplateManager"
}
