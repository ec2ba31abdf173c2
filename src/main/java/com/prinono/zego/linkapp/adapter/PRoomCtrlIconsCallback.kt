/*
 * Receives the bean of a control icon tapped in PRoomCtrlIconsAdapter.
 */
package com.prinono.zego.linkapp.adapter

import com.prinono.zego.linkapp.bean.PRoomCtrlIconBean

interface PRoomCtrlIconsCallback {
    fun onIconClicked(bean: PRoomCtrlIconBean)
}
