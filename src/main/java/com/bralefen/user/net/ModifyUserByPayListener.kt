package com.bralefen.user.net

import com.lidroid.xutils.BaseBean

/** A paid profile edit (with a rename card): as ModifyUserListener, then runs function on success. */
class ModifyUserByPayListener(jsonUser: String, private val function: (() -> Unit)?) : ModifyUserListener(jsonUser) {
    override fun onResponse(baseBean: BaseBean?) {
        function?.invoke()
    }
}
