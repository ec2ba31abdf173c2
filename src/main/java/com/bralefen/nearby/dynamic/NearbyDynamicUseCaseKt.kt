/*
 * Maps use-case params to a service request with page size 20.
 */
package com.bralefen.nearby.dynamic

fun NearbyDynamicUseCase.Param.toServiceParam() = NearbyDynamicService.Param(filerParam, offset, 20)
