/*
 * Gives each EditVipNameFragment a new use case over the shared ModifyVipNameServiceImpl object.
 * As its success listener it gets its parent fragment when that implements the callback, otherwise
 * null.
 */
package com.bralefen.fansgroup.vips.name

import com.bralefen.kotlin.GetService
import com.bralefen.mvp.GetServiceFactory

object InjectHelper {
    private var serviceFactory: GetServiceFactory<ModifyVipNameParams, ModifyVipNameResult>
        = object : GetServiceFactory<ModifyVipNameParams, ModifyVipNameResult> {
            override fun get(): GetService<ModifyVipNameParams, ModifyVipNameResult> {
                return ModifyVipNameServiceImpl
            }
        }

    fun inject(editVipNameFragment: EditVipNameFragment) {
        editVipNameFragment.setModifyVipNameUseCase(
            ModifyVipNameUseCase(serviceFactory.get()))
        editVipNameFragment.setModifySuccessListener((editVipNameFragment.parentFragment as? EditVipNameFragment.OnModifySuccessListener))
    }
}
