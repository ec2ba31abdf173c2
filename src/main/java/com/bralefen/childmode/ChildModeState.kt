package com.bralefen.childmode

// 青少年模式弹窗状态：1为显示，0为关闭或不显示
class ChildModeState(val status:Int = 0)
