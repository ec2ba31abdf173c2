package com.bralefen.fansgroup.accompany.usecase

import com.bralefen.fansgroup.accompany.service.GetAccompanyGiftService
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetAccompanyGiftUseCase(private val service: GetAccompanyGiftService) : UseCase<AccompanyData, GetAccompanyGiftUseCase.Param>() {

    override fun run(params: Param,
                     onResult: (Either<Failure, AccompanyData>) -> Unit) {
        // Only anchorId goes to the service. priceBean and clubLevel are taken from params and
        // copied into the result unchanged.
        service.request(params.toServiceParam()) { either ->
            val map: Either<Failure, AccompanyData> = either.map {
                toAccompanyData(it, params)
            }

            onResult(map)
        }
    }

    class Param(val anchorId: String,
                val priceBean: FansGroupPriceBean,
                val clubLevel: Int)
}
