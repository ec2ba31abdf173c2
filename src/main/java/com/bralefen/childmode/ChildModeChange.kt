package com.bralefen.childmode

/**
 * @param isEnableChildMode:是否打开青少年模式
 * @param isVerifiedPsw:密码是否已经验证正确
 */
class ChildModeChange(val isEnableChildMode:Boolean, val isVerifiedPsw:Boolean = false )
