/*
 * Widget without a source surface: getSurface always returns null.
 */
package com.bralefen.video_render.widget

import com.bribenor.SourceBaseSurface

class StickWidget protected constructor() :
    BaseWidget(false, false, false) {

    override fun getSurface(): SourceBaseSurface? {
        return null
    }
}
