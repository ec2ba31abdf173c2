/*
 * Empty success marker, because the remark request copies no response fields into it.
 */
package com.bralefen.user.net

class ModifyUserRemarkResult {

}
