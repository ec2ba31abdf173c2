package com.bralefen.tangram.template

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * Where the tangram templates of a page come from (memory, the local cache or a download).
 */
interface TemplateRepository {
    fun getTemplates(params: GetTemplateParams, onResult: (Either<Failure, Set<Template>>) -> Unit)
}
