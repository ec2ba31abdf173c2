/*
 * Configures Glide for the whole app by setting its caches, executors, log level and default
 * decode format, and by routing every URL download through the app's shared OkHttp client. Glide
 * calls applyOptions once while it starts up. That call stores the memory cache in the companion,
 * so other code can reach it only after Glide has started.
 */
package com.engine.glide

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bralefen.network.HttpClientNative
import java.io.InputStream

@GlideModule
class AppModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {

        // One eighth of the heap limit, in bytes. For example, a 256 MB limit gives a 32 MB memory
        // cache.
        val memoryCacheSize = Runtime.getRuntime().maxMemory() / 8

        val bitmapPoolSizeBytes = 30L
        builder.setBitmapPool(LruBitmapPool(bitmapPoolSizeBytes))

        // Stored before it is handed to the builder, so the companion and Glide hold the same
        // cache instance.
        memoryCache = LruResourceCache(memoryCacheSize)
        builder.setMemoryCache(memoryCache)

        builder.setDiskCache(InternalCacheDiskCacheFactory(context))

        builder.setSourceExecutor(GlideExecutor.newSourceExecutor())
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor())

        builder.setLogLevel(Log.ERROR)

        // Every request starts from these defaults, which ask for full-colour 4-byte-per-pixel
        // decoding.
        val options = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(options)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // Replaces Glide's built-in loader for GlideUrl to InputStream, so image downloads use the
        // same OkHttp client as the rest of the app.
        registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(HttpClientNative.getInstance().getOkHttpClient()))
    }

    /**
     * With this false, Glide ignores modules declared in the manifest, and only annotated modules
     * like this one apply.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    companion object
    {
        // Stays null until Glide has called applyOptions.
        var memoryCache: LruResourceCache? = null
            private set
    }
}
