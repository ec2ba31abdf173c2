/*
 * Carries a ModifyVipNameParams check code when local validation rejects a request.
 */
package com.bralefen.fansgroup.vips.name

import com.bralefen.kotlin.Failure

data class ValidateFailure(val errorCode: Int) : Failure.FeatureFailure()
