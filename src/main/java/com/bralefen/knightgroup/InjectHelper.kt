/*
 * Process-wide nullable holder for a KnightGroupAppInterface, null until assigned.
 */
package com.bralefen.knightgroup

import com.bralefen.knightgroup.inter.KnightGroupAppInterface

object InjectHelper {

    var appInterface: KnightGroupAppInterface? = null
}
