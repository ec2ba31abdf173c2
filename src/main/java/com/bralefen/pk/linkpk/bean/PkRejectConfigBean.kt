package com.bralefen.pk.linkpk.bean

import com.lidroid.xutils.BaseBean

/**
 * The user's PK settings from the profile: whether PK link invitations are refused and whether the
 * one-person protection is on ("Y" or "N").
 */
class PkRejectConfigBean : BaseBean() {
    var reject_linkpk: String? = null
    var one_protection: String? = null
}
