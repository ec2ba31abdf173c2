/*
 * Fetches the template set by handing the parameters and callback straight to the
 * TemplateRepository. Results, failures and callback timing are whatever the repository produces.
 */
package com.bralefen.hot.tangram

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.tangram.template.Template
import com.bralefen.tangram.template.TemplateRepository

class GetTemplateUseCase(
    private val templateRepository: TemplateRepository
) : UseCase<Set<Template>, GetTemplateParams>() {
    override fun execute(
        params: GetTemplateParams,
        onResult: (Either<Failure, Set<Template>>) -> Unit
    ) {
        templateRepository.getTemplates(params, onResult)
    }
}
