/*
 * Function object, shared through one companion instance, that makes a Glide bitmap request skip
 * the memory cache.
 */
package com.bralefen.proom.link

import android.graphics.Bitmap
import com.engine.glide.GlideRequest

internal class WallPaperRequestConfigurer : (GlideRequest<Bitmap>) -> Unit {
    companion object {
        val instance = WallPaperRequestConfigurer()
    }

    override fun invoke(request: GlideRequest<Bitmap>) {
        request.skipMemoryCache(true)
    }
}
