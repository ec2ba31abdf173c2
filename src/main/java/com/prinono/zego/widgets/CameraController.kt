/*
 * Builds an Ogre3DController on construction; the view argument is not stored.
 */
package com.prinono.zego.widgets

import com.bralefen.ogre.Ogre3DController

class CameraController(linkVideoView: LinkVideoView) {

    /**
     * 设置oglre控制器
     */
    init {
        Ogre3DController()
    }
}
