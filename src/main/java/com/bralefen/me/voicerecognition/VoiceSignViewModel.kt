package com.bralefen.me.voicerecognition

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.VoiceSignatureBean
import com.bralefen.manager.VoiceSignatureManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.uploadS3.UploadS3Manager
import java.io.File

/**
 * Saves a recorded voice clip: uploads the file, then files it as the user's voice signature or
 * sends it to the voice appraisal (reportScene). The outcome arrives in [result]: null while
 * saving, else the error message, "" on success.
 */
class VoiceSignViewModel(app: Application) : AndroidViewModel(app) {

    val result = MutableLiveData<String?>()
    private val uploadManager = UploadS3Manager()

    fun submit(path: String?, durationMillis: Long, reportScene: String?) {
        if (path.isNullOrEmpty() || !File(path).exists()) {
            result.value = "录音文件不存在"
            return
        }
        result.value = null
        uploadManager.uploadFile(File(path), object : UploadS3Manager.UploadS3Listener {
            override fun onFailed(code: Int, errno: Int, msg: String?, extra: String?) {
                result.postValue(if (msg.isNullOrEmpty()) "上传失败" else msg)
            }

            override fun onProgress(sofar: Long, total: Long) {}

            override fun onSuccess(task: UploadS3Manager.UploadS3Task?) {
                val url = task?.urls?.firstOrNull() as? String
                if (url.isNullOrEmpty()) {
                    result.postValue("上传失败")
                } else {
                    save(url, durationMillis, reportScene)
                }
            }
        })
    }

    private fun save(url: String, durationMillis: Long, reportScene: String?) {
        val request = ModelRequest(1, HttpConstant.VoiceSign.SUBMIT, object : ModelRequestListener<VoiceSignatureBean> {
            override fun onAsyncResponse(response: VoiceSignatureBean?) {}

            override fun onResponse(response: VoiceSignatureBean?) {
                if (response != null) VoiceSignatureManager.saveVoiceSignature(response)
                result.value = ""
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: VoiceSignatureBean?) {
                result.value = if (msg.isNullOrEmpty()) "保存失败" else msg
            }
        })
        request.addPostParameter("url", url)
        request.addPostParameter("duration", (durationMillis / 1000).toString())
        request.addPostParameter("scene", reportScene ?: reportSceneSignature)
        HttpClient.addRequest(request)
    }

    companion object {
        /** "fromWhere": a first recording, or a new take of the existing signature. */
        val fromWhereNew = 1
        val fromWhereEdit = 2

        /** "reportScene": a voice signature, or a clip for the voice appraisal. */
        val reportSceneSignature = "voice_sign"
        val reportSceneRecognition = "voice_recognition"
    }
}
