package com.prinono.zego.linkapp.callback

/**
 * What the link control panel of a linked member reports: one call per panel button.
 */
interface LianmaiCtrlCallback {
    fun onVirtualBackground()

    fun onDisconnect()

    fun onOpenSetting()

    /** isOpen: the panel's mode switch is on. */
    fun onChangeMode(isOpen: Boolean)

    fun onSwitchCamera()

    fun onVirtualImage()

    fun onBackgroundAudio()

    fun onBeauty()
}
