package com.bralefen.user.net

/** Avatar change result: stored like ModifyUserListener, posted as UserBean type 36. */
class ModifyUserAvatarListener(jsonUser: String) : ModifyUserListener(jsonUser) {
    override val eventType: Int = 36
}
