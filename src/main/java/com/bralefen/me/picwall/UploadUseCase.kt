/*
 * Uploads a local image file through UploadS3Manager and reports the outcome once through
 * onResult. The first URL returned by the upload becomes Right. A missing file, a failed upload or
 * an empty URL list becomes Left with a message.
 */
package com.bralefen.me.picwall

import android.text.TextUtils
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.uploadS3.UploadS3Manager
import java.io.File

class UploadUseCase : UseCase<String, String?>() {
    override fun execute(params: String?, onResult: (Either<Failure, String>) -> Unit) {
        // isEmpty is true for null, so the !! is reached only with a non-null path. A missing file
        // fails at once, without starting an upload.
        if (TextUtils.isEmpty(params) || !File(params!!).exists()) {
            onResult(Either.Left(Failure.MsgFailure("文件不存在")))
            return
        }
        UploadS3Manager().uploadFile(
                File(params),
                object : UploadS3Manager.UploadS3Listener {
                    override fun onFailed(
                            errno: Int,
                            errorCode: Int,
                            errorMsg: String?,
                            bucket: String?
                    ) {
                        // errorMsg is passed through as-is and may be null.
                        onResult(Either.Left(Failure.MsgFailure(errorMsg)))
                    }

                    override fun onSuccess(response: UploadS3Manager.UploadS3Task) {
                        // Null or empty urls yields null here, which turns into the upload-failed
                        // Left below. Only the first URL is used.
                        val url = response.urls?.let {
                            if (it.isNotEmpty()) {
                                it[0]
                            }else {
                                null
                            }
                        }
                        val result = url?.let {
                            Either.Right(it)
                        } ?: Either.Left(Failure.MsgFailure("上传图片失败"))
                        onResult(result)
                    }

                    // Progress is not forwarded, so callers receive only the final result.
                    override fun onProgress(progress: Long, count: Long) {

                    }
                }
        )
    }
}
