/*
 * Resolves the template set for a key through one of three paths, chosen by TemplateManager's
 * state for that key: return the in-memory set, load it through TemplateManager, or download it
 * with the injected service. A downloaded file is then processed on a JobWorker background task.
 * Each result that comes out of loading or processing is stored with TemplateManager.putTemplates
 * before it is handed to the caller. Results always reach the caller through the onResult
 * callback, and this can happen after getTemplates has returned.
 */
package com.bralefen.tangram.template

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Either.Left
import com.bralefen.kotlin.Either.Right
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Failure.NetworkConnection
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.flatMap
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import java.io.File

class TemplateRepositoryImpl(private val service: GetServiceE<String, File>) :
    TemplateRepository {
    /**
     * Downloads params.url. A service failure is passed to onResult unchanged, and the file is
     * processed only after a successful download.
     */
    private fun runService(
        params: GetTemplateParams,
        onResult: (Either<Failure, Set<Template>>) -> Unit
    ) {
        LivingLog.d("TemplateRepositoryImpl", "runService $params")
        service.request(params.url) {
            it.fold({ failure ->
                onResult(Left(failure))
            }, { file ->
                JobWorker.submit(object : JobWorker.Task<Set<Template>>() {
                    override fun doInBackground(): Set<Template>? {
                        // The isZip flag decides whether the file is unpacked as a zip archive or
                        // handled as an already unpacked file.
                        return if (params.isZip) {
                            TemplateManager.processNewZipFile(params.key, file)
                        } else {
                            TemplateManager.processNewUnZipFile(params.key, file)
                        }
                    }

                    override fun onComplete(result: Set<Template>?) {
                        // The template names are gathered only for the log line. When the result
                        // is null, the log shows null.
                        val list = result?.let {
                            ArrayList<String>().also { list ->
                                it.forEach { template -> list.add(template.name) }
                            }
                        }
                        LivingLog.d("TemplateRepositoryImpl", "runService onComplete:$list")
                        // The set is cached under params.key before onResult runs, so the callback
                        // sees the same set that was stored.
                        if (result != null) {
                            TemplateManager.putTemplates(params.key, result)
                        }
                        // A null result from processing is reported as Left(NetworkConnection),
                        // even though the download itself succeeded.
                        onResult(
                            result?.let { setTemplate ->
                                Right(setTemplate)
                            } ?: Left(NetworkConnection())
                        )
                    }
                })
            })
        }
    }

    override fun getTemplates(
        params: GetTemplateParams,
        onResult: (Either<Failure, Set<Template>>) -> Unit
    ) {
        // Any state other than 1 or 2 falls through to a fresh download in runService.
        when (TemplateManager.getTemplateState(params.key)) {
            // templates already held in memory
            1 -> {
                // The !! means state 1 must come with a non-null set for the key; if it does not,
                // this throws a NullPointerException.
                onResult(
                    Right(
                        TemplateManager.getTemplates(params.key)!!
                    )
                )
            }
            // templates have to be loaded first
            2 -> {
                // Only a Right result is cached. A Left passes through flatMap untouched, so a
                // failed load caches nothing.
                TemplateManager.loadTemplates(params.key) {
                    onResult(
                        it.flatMap { set ->
                            TemplateManager.putTemplates(params.key, set)
                            return@flatMap Right(set)
                        }
                    )
                }
            }
            else -> runService(
                params,
                onResult
            )
        }
    }

}
