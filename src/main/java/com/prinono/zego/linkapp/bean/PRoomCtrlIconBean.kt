package com.prinono.zego.linkapp.bean

/**
 * 竖屏房间按钮的数据
 */
class PRoomCtrlIconBean {
    //图标icon
    var iconImgRes = 0

    //控制标识
    var ctrl = ""

    //图标描述
    var iconText = ""

    //是否允许点击
    var isEnabled = true
}
