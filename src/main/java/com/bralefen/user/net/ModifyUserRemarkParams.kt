/*
 * Input for the remark request: the target user id and optional remark text.
 */
package com.bralefen.user.net

class ModifyUserRemarkParams(val userId:String,val remark:String?) {

}
