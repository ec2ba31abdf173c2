/*
 * Wraps Glide behind many entry points for loading images into views, bitmaps and custom targets.
 * Most of them forward to a few core loaders. Each core loader first drops the request when its
 * context is gone. It then builds a transformation chain and appends a grayscale step when the
 * cloud config asks for it. It mirrors that chain onto animated WebP. Finally it attaches a
 * listener that sets the result into the view and reports failures. buildRequest picks the
 * resource type to decode. cloudConfig is read once per process, so a later change to the stored
 * config is not seen until restart.
 */
package com.engine.glide

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.transformations.BorderTransform
import com.engine.utils.JSONUtils
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.R
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * 生成资源 id 对应的 res:// 地址
 */
fun buildResUri(resId: Int): String {
    return "res://com.bralefen/$resId"
}

/**
 * Core loaders call this before starting a request, so no load starts for a finishing or destroyed
 * Activity.
 */
fun isContextDestroyed(context: Context?): Boolean {
    return when {
        // The Activity checks must come before the ContextWrapper branch, because an Activity is
        // itself a ContextWrapper. A live Activity falls through to that branch and is judged by
        // its base context.
        context == null -> true
        ((context is Activity && context.isFinishing)) -> true
        (context is Activity && context.isDestroyed) -> true
        //ContextWrapper 检查其 baseContext
        context is ContextWrapper -> context.isWrapperDestroyed
        else -> false
    }
}

/**
 * Unwraps one level and recurses, so nested wrappers are checked down to an Activity or a
 * non-wrapper context.
 */
val ContextWrapper.isWrapperDestroyed get() = isContextDestroyed(baseContext)

class GlideImageLoader {

    // The casts only change the compile-time type, because generics are erased. Callers that ask
    // for Bitmap cast the result back to GlideRequest<Bitmap> before loading into a bitmap target.
    @Suppress("UNCHECKED_CAST")
    private fun buildRequest(
        model: Any?,
        context: Context,
        type: AsImageType? = null
    ): GlideRequest<Drawable> {

        val glideApp = GlideApp.with(context)
        return when (type) {
            AsImageType.Gif -> glideApp.asGif().load(model) as GlideRequest<Drawable>
            AsImageType.Bitmap -> glideApp.asBitmap().load(model) as GlideRequest<Drawable>
            AsImageType.Drawable -> glideApp.asDrawable().load(model)
            AsImageType.File -> glideApp.asFile().load(model) as GlideRequest<Drawable>
            else -> {
                // A null or unlisted type takes Glide's default load, which decodes to a Drawable.
                glideApp.load(model)
            }
        }
    }

    // A null input becomes an identity transformation. Grayscale is appended last, so it runs
    // after cropping, rounding or borders and also grays any border.
    private fun withGrayscale(
        transformation: MultiTransformation<Bitmap>? = null
    ): MultiTransformation<Bitmap> {
        val baseTransformation = transformation ?: MultiTransformation(UnitTransformation.get())

        return if (cloudConfig.isGrayScaleEnabled) {
            MultiTransformation(baseTransformation, GrayscaleTransformation())
        } else {
            baseTransformation
        }
    }

    // transformForFitType maps Default to an identity transformation, which leaves the image as
    // decoded.
    enum class ImageFitType {

        Default,
        CenterCrop,
        CenterInside,
        FitCenter,
        CircleCrop
    }

    // Builds the listener that every view-based loader attaches. showPlaceholderOnError is passed
    // as false by the rounded, granular-corner and circle loaders, which rely on their thumbnail
    // and error images instead.
    private fun configCreateDrawableReqListener(
        url: Any?,
        imageView: ImageView,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        showPlaceholderOnError: Boolean = true
    ): RequestListener<Drawable> {
        return object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (resource != null) {
                    // Only these three drawable types are set here. Any other type reaches the
                    // view only through Glide's own target.
                    when (resource) {
                        is BitmapDrawable -> {
                            imageView.setImageDrawable(resource)
                        }

                        is GifDrawable -> {
                            imageView.setImageDrawable(resource)
                        }

                        is WebpDrawable -> {
                            // The loop count is set before the drawable goes into the view. The
                            // visible flag is then passed as both the visible and the restart
                            // argument of setVisible.
                            loopCount?.let { resource.setLoopCount(it) }
                            imageView.setImageDrawable(resource)
                            visible?.let { resource.setVisible(it, it) }
                            if (callback != null) {
                                resource.registerAnimationCallback(callback)
                            }
                        }
                    }
                }

                // Returning false lets Glide go on to its other listeners and its own target, so
                // the view gets the resource again through the target.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // This sets the default placeholder directly. Glide's own failure handling still
                // runs afterwards because this method returns false.
                if (showPlaceholderOnError) {
                    imageView.setImageResource(R.drawable.default_placeholder)
                }

                val map = HashMap<String, String>()
                // Only String models are reported. A resource id, Uri or other model reports an
                // empty url, which is why loadResource passes its id as a string.
                map["url"] = url as? String ?: ""
                map["error"] = e?.message ?: ""

                ReportManager.reportEventWithMetrics("glide_load_image_error", map)

                return false
            }
        }
    }

    // Each fit type becomes a one-step chain, and null or Default becomes identity. withGrayscale
    // can then always wrap a non-null MultiTransformation.
    private fun transformForFitType(type: ImageFitType?): MultiTransformation<Bitmap> {
        return when (type) {
            ImageFitType.CenterCrop -> MultiTransformation(CenterCrop())
            ImageFitType.CenterInside -> MultiTransformation(CenterInside())
            ImageFitType.FitCenter -> MultiTransformation(FitCenter())
            ImageFitType.CircleCrop -> MultiTransformation(CircleCrop())
            else -> MultiTransformation(UnitTransformation.get())
        }
    }

    // The main loader for views. Most wrappers below forward here with some arguments fixed. With
    // @JvmOverloads, Java callers can leave out trailing parameters and get these defaults.
    @JvmOverloads
    fun loadImage(
        url: String?,
        imageView: ImageView,
        type: ImageFitType? = ImageFitType.Default,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideSize: Boolean? = false,
        listener: RequestListener<Drawable>? = null,  // optional final listener
        context: Context? = null  // custom context

    ) {
        // Use provided context or fall back to imageView's context
        val finalContext = context ?: imageView.context
        // The check uses the context the request will be bound to, which is either the caller's
        // context or the view's.
        if (isContextDestroyed(finalContext)) {
            return
        }

        val transformation = withGrayscale(transformForFitType(type))

        // Optional transforms are applied only when the decoded type supports them, so GIF or file
        // loads do not fail. The WebP entry wraps the same chain so each animated frame is
        // transformed.
        val requestOptions = RequestOptions()
            .optionalTransform(transformation)
            .optionalTransform(
                WebpDrawable::class.java,
                WebpDrawableTransformation(transformation)
            )

        // The override applies only when overrideSize is exactly true. The returned options are
        // not kept, so this relies on RequestOptions changing itself in place.
        overrideSize?.takeIf { it }?.let {
            requestOptions.override(overrideWidth, overrideHeight)
        }

        // Downsampling with CENTER_INSIDE keeps the whole image within the target size.
        // dontAnimate stops Glide's crossfade from the placeholder.
        requestOptions
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .placeholder(placeholder)
            .error(error)
            .dontAnimate()

        // No type is passed, so the request decodes to a Drawable. The disk cache keeps both the
        // source data and the transformed result.
        val requestBuilder = buildRequest(url, finalContext)
            .diskCacheStrategy(DiskCacheStrategy.ALL)


        // The base listener is added first. It puts bitmap, GIF and WebP results into the view
        // itself and reports failures.
        val baseListener = configCreateDrawableReqListener(url, imageView, loopCount, visible, callback)
        requestBuilder.addListener(baseListener)


        // Glide calls every listener. If this one returns true, Glide skips its target, but the
        // base listener has already set the drawable.
        listener?.let {
            requestBuilder.addListener(it)
        }

        // Apply request options and load into image view
        requestBuilder
            .apply(requestOptions)
            .into(imageView)
    }

    /**
     * loadImage under the shorter name that other callers use, with the same parameters and defaults.
     */
    @JvmOverloads
    fun load(
        url: String?,
        imageView: ImageView,
        type: ImageFitType? = ImageFitType.Default,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideSize: Boolean? = false,
        listener: RequestListener<Drawable>? = null,
        context: Context? = null
    ) = loadImage(url, imageView, type, placeholder, error, overrideWidth, overrideHeight, loopCount, visible, callback,
        overrideSize, listener, context)

    /**
     * Same pipeline as loadImage, with loadImage's defaults after the placeholder, no caller
     * listener, and always the view's own context.
     */
    fun loadWithApply(
        url: String?,
        imageView: ImageView,
        type: ImageFitType?,
        placeholder: Int,
        error: Int = R.drawable.default_placeholder,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideSize: Boolean? = false,
        applyFunc: (GlideRequest<Drawable>) -> Unit = {}
    ) {
        // This method always binds the request to the view's own context.
        if (isContextDestroyed(imageView.context)) {
            return
        }
        val transformation = withGrayscale(transformForFitType(type))

        val requestOptions = RequestOptions()
            .optionalTransform(transformation)
            .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(transformation)
            )

        // The options are changed in place, as in loadImage.
        overrideSize?.takeIf { it }?.let {
            requestOptions.override(overrideWidth, overrideHeight)
        }

        requestOptions
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .placeholder(placeholder)
            .error(error)
            .dontAnimate()

        val requestBuilder = buildRequest(url, imageView.context)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .addListener(configCreateDrawableReqListener(url, imageView, loopCount, visible, callback))

        // applyFunc runs before the options are applied. Anything it sets that the options also
        // set is overwritten: placeholder, error, transforms, downsample and animation. Settings
        // the options do not touch, such as the disk cache strategy, survive.
        applyFunc(requestBuilder)

        requestBuilder.apply(requestOptions).into(imageView)
    }


    // Everything except the given values, including the error drawable and sizes, comes from
    // loadImage's defaults.
    fun loadWithListenerFit(
        url: String?,
        imageView: ImageView,
        type: ImageFitType? = ImageFitType.Default,
        placeholder: Int = R.drawable.default_placeholder,
        listener: RequestListener<Drawable>?
    ) {
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder,
            listener = listener

        )
    }




    // The placeholder falls back to the default placeholder in loadWithListenerFit.
    fun loadWithListenerOnly(
        url: String?,
        imageView: ImageView,
        type: ImageFitType?,
        listener: RequestListener<Drawable>?
    ) {
        loadWithListenerFit(
            url = url,
            imageView = imageView,
            type = type,
            listener = listener
        )
    }

    // Rounds the corners and can draw a border. The thumbnailRes request stands in for a
    // placeholder and carries errorRes. The main request sets no error drawable of its own.
    fun loadRounded(
        model: Any?,
        imageView: ImageView,
        radius: Int,
        transform: BorderTransform?,
        thumbnailRes: Int,
        errorRes: Int,
        loopCount: Int?,
        visible: Boolean?,
        callback: AnimationCallback?,
        overrideWidth: Int,
        overrideHeight: Int,
    ) {
        if (isContextDestroyed(imageView.context)) {
            return
        }
        // The order of steps matters. CenterCrop fills the frame first, then corners are rounded
        // on the cropped result. An extra transform such as a border is drawn last, on top of the
        // rounded image.
        var requestOptions = withGrayscale(
            MultiTransformation(
                CenterCrop(),
                RoundedCorners(radius)
            )
        )
        if (transform != null) {
            requestOptions = withGrayscale(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(radius),
                    transform
                )
            )
        }

        // The size is overridden only when both sides are positive. The Target.SIZE_ORIGINAL
        // defaults skip it.
        buildRequest(model, imageView.context)
            .optionalTransform(requestOptions)
            .dontAnimate()
            .also { if (overrideWidth > 0 && overrideHeight > 0) it.override(overrideWidth, overrideHeight) }
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(requestOptions))


            .addListener(configCreateDrawableReqListener(model, imageView, loopCount, visible, callback, false))
            .thumbnail(
                Glide.with(imageView.context)
                    .load(thumbnailRes)
                    .error(errorRes)
                    .optionalTransform(requestOptions)
            )
            .into(imageView)
    }


    // All four corners stay at 0, so the result is a centre crop with square corners and the
    // default placeholder as thumbnail.
    fun loadPlain(model: Any?, imageView: ImageView) {
        loadGranularCorners(model, imageView)
    }

    // Additional overload with position-based parameters
    fun loadWithFloatCorners(
        model: Any?, imageView: ImageView, topLeft: Float, topRight: Float,
        bottomLeft: Float, bottomRight: Float
    ) {
        loadGranularCorners(model, imageView, topLeft, topRight, bottomLeft, bottomRight)
    }

    fun loadWithFloatCornersSize(
        model: Any?, imageView: ImageView, topLeft: Float, topRight: Float,
        bottomLeft: Float, bottomRight: Float, placeholder: Int, error: Int
    ) {
        loadGranularCorners(
            model, imageView,
            topLeft, topRight, bottomLeft, bottomRight,
            placeholder, error
        )
    }

    // The parameters arrive as top-left, top-right, bottom-left, bottom-right. The default
    // loopCount here is 0, not the -1 that loadImage uses.
    fun loadGranularCorners(
        model: Any?,
        imageView: ImageView,
        topLeft: Float = 0f,
        topRight: Float = 0f,
        bottomLeft: Float = 0f,
        bottomRight: Float = 0f,
        thumbnailRes: Int = R.drawable.default_placeholder,
        errorRes: Int = R.drawable.default_placeholder,
        loopCount: Int? = 0,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL,
        overrideSize: Boolean? = false
    ) {
        if (isContextDestroyed(imageView.context)) {
            return
        }

        // Glide's GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left, so
        // the last two parameters are swapped here to keep each corner in place.
        val corners = withGrayscale(
            MultiTransformation(
                CenterCrop(), GranularRoundedCorners(
                    topLeft, topRight,
                    bottomRight, bottomLeft
                )
            )
        )


        // errorRes is set on the main request. The thumbnail request carries only the resource and
        // the same corners.
        val builk = buildRequest(model, imageView.context)
            .optionalTransform(corners)
            .dontAnimate()
            .error(errorRes)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(corners))

        builk.addListener(configCreateDrawableReqListener(model, imageView, loopCount, visible, callback, false))

        // The size is overridden only when overrideSize is exactly true. Callers such as
        // loadRoundedBackground pass true only when both sides are positive.
        overrideSize?.takeIf { it }?.let {
            builk.override(overrideWidth, overrideHeight)
        }

        // The thumbnail shows thumbnailRes with the same corners until the main image is ready.
        builk .thumbnail(
                Glide.with(imageView.context)
                    .load(thumbnailRes)

                    .optionalTransform(corners)
            ).into(imageView)

    }

    // placeholder becomes loadRounded's thumbnailRes and error becomes its errorRes. No border is
    // drawn.
    fun loadRoundedCorners(
        model: Any?,
        imageView: ImageView,
        radius: Int,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        loopCount: Int? = 0,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL
    ) {
        loadRounded(
            model,
            imageView,
            radius,
            null,
            placeholder,
            error,
            loopCount,
            visible,
            callback,
            overrideWidth = overrideWidth, overrideHeight = overrideHeight
        )
    }

    // The one placeholder serves as both thumbnail and error image. The loop count is 0, the
    // drawable is visible and there is no animation callback.
    fun loadRoundedImage(
        model: Any?,
        imageView: ImageView,
        radius: Int,
        placeholder: Int,
        overrideWidth: Int,
        overrideHeight: Int
    ) {
        loadRounded(
            model,
            imageView,
            radius,
            null,
            placeholder,
            placeholder,
            0,
            true,
            null,
            overrideWidth = overrideWidth, overrideHeight = overrideHeight
        )
    }

    /**
     * Load image with default placeholders, overriding its size
     */
    fun loadWithPlaceholders(
        url: String?,
        imageView: ImageView,
        type: ImageFitType? = ImageFitType.Default,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL
    ) {
        // overrideSize is forced true. With the default sizes, Glide is told to keep the source's
        // original size.
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            overrideWidth = overrideWidth,
            overrideHeight = overrideHeight,
            overrideSize = true
        )
    }

    /**
     * Load image with transformation (the model: a url or a drawable id)
     */
    @JvmOverloads
    fun loadTransformed(
        url: Any?,
        imageView: ImageView,
        transformation: MultiTransformation<Bitmap>? = null,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        overrideWidth: Int = Target.SIZE_ORIGINAL,
        overrideHeight: Int = Target.SIZE_ORIGINAL,
        overrideSize: Boolean = true,
        context: Context? = null,  // custom context
        diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
        crossfade: Boolean = false
    ) {
        // Unlike loadImage, this method uses required transforms and sets the size override
        // whenever overrideSize is true, which is the default.
        val finalContext = context ?: imageView.context
        if (isContextDestroyed(finalContext)) {
            return
        }
        // A null transformation becomes identity, plus grayscale when it is enabled.
        val t = withGrayscale(transformation)

        // transform, not optionalTransform, is used here, so the chain must apply to the decoded
        // type. The WebP entry covers animated WebP.
        buildRequest(url, finalContext)
            .transform(t)
            .transform(WebpDrawable::class.java, WebpDrawableTransformation(t))
            .placeholder(placeholder)
            .error(error)
            .also { if (overrideSize) it.override(overrideWidth, overrideHeight) }
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .dontAnimate()
            .addListener(configCreateDrawableReqListener(url, imageView))
            .diskCacheStrategy(diskCacheStrategy)

            .into(imageView)
    }

    /**
     * Preload image for caching
     */
    fun preloadBitmap(
        context: Context, url: String?,
        holderWidth: Int = Target.SIZE_ORIGINAL, holderHeight: Int = Target.SIZE_ORIGINAL
    ) {
        // This call has no destroyed-context check. It decodes a Bitmap at the given size so that
        // a later load with a matching key can come from the cache.
        buildRequest(url, context, AsImageType.Bitmap).preload(holderWidth, holderHeight)
    }

    /**
     * Load bitmap with callback listener
     */
    fun loadBitmap(context: Context, url: String?, listener: BitmapLoadListener?) {

        loadAssignedSizeBitmap(context, url, listener)
    }

    // Only the width is overridden. The height stays SIZE_ORIGINAL.
    fun loadBitmapSized(
        context: Context, url: String?, listener: BitmapLoadListener?,
        radius: Int, width: Int
    ) {
        loadAssignedSizeBitmap(
            context,
            url,
            listener,
            radius = radius,
            overrideWidth = width
        )
    }

    // Delivers a decoded Bitmap to a BitmapLoadListener instead of a view. overrideWidth and
    // overrideHeight must each be positive or SIZE_ORIGINAL, because CustomTarget rejects other
    // sizes.
    @Suppress("UNCHECKED_CAST")
    fun loadAssignedSizeBitmap(
        context: Context, url: String?, listener: BitmapLoadListener?,
        radius: Int = 0, overrideWidth: Int = Target.SIZE_ORIGINAL, overrideHeight: Int =
        Target.SIZE_ORIGINAL
    ) {
        if (isContextDestroyed(context)) {
            return
        }
        // A null or empty url calls onError at once and starts no request. A failed request also
        // reaches the listener through onError.
        if (TextUtils.isEmpty(url)) {
            listener?.onError()
            return
        }

        // A positive radius rounds the corners. Otherwise the chain is identity, plus grayscale
        // when it is enabled.
        val t = if (radius > 0) withGrayscale(
            MultiTransformation(
                RoundedCorners(radius)
            )
        )
        else withGrayscale()

        (buildRequest(url, context, AsImageType.Bitmap) as? GlideRequest<Bitmap>)
            ?.apply(RequestOptions().optionalTransform(t))
            ?.into(
                object : CustomTarget<Bitmap>(overrideWidth, overrideHeight) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        listener?.onSuccess(resource)
                    }

                    // Clearing tells the listener nothing. A bitmap passed to onSuccess must not
                    // be used after Glide clears this target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        listener?.onError()
                    }
                }
            )
    }

    /**
     * Load circular image
     */
    fun loadCircle(
        model: Any?,
        imageView: ImageView,
        thumbnailRes: Int = R.drawable.default_placeholder,
        errorRes: Int = R.drawable.default_placeholder,
        loopCount: Int? = 0,
        visible: Boolean? = true,
        callback: AnimationCallback? = null
    ) {
        // Crops to a circle and uses thumbnailRes as the interim image. errorRes is set on the
        // main request only.
        if (isContextDestroyed(imageView.context)) {
            return
        }
        // Centre crop comes first, so CircleCrop cuts the circle from a filled square.
        val corners = withGrayscale(MultiTransformation(CenterCrop(), CircleCrop()))

        buildRequest(model, imageView.context)
            .optionalTransform(corners)
            .dontAnimate()
            .error(errorRes)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(corners))
            .addListener(configCreateDrawableReqListener(model, imageView, loopCount, visible, callback, false))

            .thumbnail(
                Glide.with(imageView.context)
                    .load(thumbnailRes)

                    .optionalTransform(corners)
            ).into(imageView)
    }

    /**
     * Load into custom target
     */
    fun loadDrawableTarget(
        model: Any?,
        context: Context,
        transformation: Transformation<Bitmap>?,
        targetCallback: CustomTarget<Drawable>
    ) {
        // Loads into a caller-owned Drawable target, with no listener and no placeholders.
        if (isContextDestroyed(context)) {
            return
        }
        var builder = buildRequest(model, context, AsImageType.Drawable)

        // With no transformation, the image is loaded as decoded, and grayscale is not applied
        // either.
        if (transformation != null) {

            val t = withGrayscale(MultiTransformation(transformation))
            builder = builder.transform(t)
                .transform(WebpDrawable::class.java, WebpDrawableTransformation(t))
        }
        builder.into(targetCallback)
    }

    fun loadResource(
        @DrawableRes resId: Int,
        view: ImageView?,
        type: ImageFitType? = ImageFitType.Default,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null
    ) {
        // A null view ends the call before any context check or request.
        if (view == null) {
            return
        }
        if (isContextDestroyed(view.context)) {
            return
        }
        val transformation = withGrayscale(transformForFitType(type))
        val requestOptions = RequestOptions()
            .optionalTransform(transformation)
            .optionalTransform(
                WebpDrawable::class.java,
                WebpDrawableTransformation(transformation)
            )

        // The model is the resource id itself. The listener gets it as a string, so failure
        // reports carry the number.
        buildRequest(resId, view.context)
            .apply(requestOptions.placeholder(placeholder).error(error).dontAnimate())
            .addListener(configCreateDrawableReqListener(resId.toString(), view, loopCount, visible, callback))
            .into(view)
    }

    // Resource + ImageView + ImageFitType + placeholder
    fun loadResourceType(
        @DrawableRes resId: Int, view: ImageView?, type: ImageFitType?,
        placeholder: Int
    ) {
        loadResource(
            resId,
            view,
            type,
            placeholder = placeholder
        )
    }

    // Overload with only resource and view
    fun loadResourceSimple(@DrawableRes resId: Int, view: ImageView?) {
        loadResource(resId, view)
    }

    // applyFunc gets the request before downsampling and caching are set. Values it sets for those
    // two are replaced by CENTER_INSIDE and ALL.
    @Suppress("UNCHECKED_CAST")
    fun loadBitmapTargetWithApply(
        model: Any?,
        context: Context,
        transformation: Transformation<Bitmap>?,
        targetCallback: CustomTarget<Bitmap>,
        applyFunc: (GlideRequest<Bitmap>) -> Unit
    ) {
        if (isContextDestroyed(context)) {
            return
        }
        var builder = buildRequest(model, context, AsImageType.Bitmap)

        if (transformation != null) {
            val t = withGrayscale(MultiTransformation(transformation))
            builder = builder.transform(t)
                .transform(WebpDrawable::class.java, WebpDrawableTransformation(t))
        }
        (builder as? GlideRequest<Bitmap>)?.let {
            applyFunc(it)
            it.downsample(DownsampleStrategy.CENTER_INSIDE)?.diskCacheStrategy(DiskCacheStrategy.ALL)
                ?.into(targetCallback)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun loadBitmapTarget(
        model: Any?,
        context: Context,
        transformation: Transformation<Bitmap>?,
        targetCallback: CustomTarget<Bitmap>
    ) {
        if (isContextDestroyed(context)) {
            return
        }
        var builder = buildRequest(model, context, AsImageType.Bitmap)

        if (transformation != null) {
            val t = withGrayscale(MultiTransformation(transformation))
            builder = builder.transform(t)
                .transform(WebpDrawable::class.java, WebpDrawableTransformation(t))
        }
        (builder as? GlideRequest<Bitmap>)?.downsample(DownsampleStrategy.CENTER_INSIDE)
            ?.diskCacheStrategy(DiskCacheStrategy.ALL)
            ?.into(targetCallback)
    }

    // Variant that accepts only (model, context, targetCallback)
    fun loadBitmapTargetSimple(model: Any?, context: Context, targetCallback: CustomTarget<Bitmap>) {
        loadBitmapTarget(model, context, null, targetCallback)
    }

    // String, ImageView, ImageFitType, placeholder
    fun loadPlaceholder(url: String?, imageView: ImageView, type: ImageFitType?, placeholder: Int) {
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder
        )
    }

    // String, ImageView, ImageFitType, placeholder, error
    fun loadPlaceholderError(
        url: String?, imageView: ImageView, type: ImageFitType?, placeholder: Int,
        error: Int
    ) {
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder,
            error = error
        )
    }

    // String, ImageView, ImageFitType, placeholder, error, width, height
    fun loadSized(
        url: String?, imageView: ImageView, type: ImageFitType?, placeholder: Int,
        error: Int, width: Int, height: Int
    ) {
        // The size is overridden only when both sides are positive. Otherwise the image loads at
        // the size Glide picks from the view.
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder,
            error = error,
            overrideWidth = width,
            overrideHeight = height,
            overrideSize = width > 0 && height > 0
        )
    }

    // String, ImageView, ImageFitType, placeholder, error, width, height, loopCount
    fun loadWithOption(
        url: String?, imageView: ImageView, type: ImageFitType?, placeholder: Int,
        error: Int, width: Int, height: Int, loopCount: Int?
    ) {
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder,
            error = error,
            overrideWidth = width,
            overrideHeight = height,
            loopCount = loopCount
        )
    }

    // String, ImageView, ImageFitType, placeholder(Int), error(Int), width, height, loopCount,
    // visible, callback, overrideSize(Boolean), listener
    fun loadFull(
        url: String?,
        imageView: ImageView,
        type: ImageFitType? = ImageFitType.Default,
        placeholder: Int = R.drawable.default_placeholder,
        error: Int = R.drawable.default_placeholder,
        width: Int = Target.SIZE_ORIGINAL,
        height: Int = Target.SIZE_ORIGINAL,
        loopCount: Int? = -1,
        visible: Boolean? = true,
        callback: AnimationCallback? = null,
        overrideSize: Boolean? = false,
        listener: RequestListener<Drawable>? = null
    ) {
        loadImage(
            url = url,
            imageView = imageView,
            type = type,
            placeholder = placeholder,
            error = error,
            overrideWidth = width,
            overrideHeight = height,
            loopCount = loopCount,
            visible = visible,
            callback = callback,
            overrideSize = overrideSize,
            listener = listener
        )
    }

    // String + ImageView + type
    fun loadWithType(url: String?, imageView: ImageView, type: ImageFitType?) {
        // This goes through loadWithPlaceholders, so overrideSize is true with original sizes.
        loadWithPlaceholders(url, imageView, type)
    }

    // String + ImageView + Transformation
    fun loadWithTransformation(
        url: String?,
        imageView: ImageView,
        transformation: MultiTransformation<Bitmap>?
    ) {
        loadTransformed(url, imageView, transformation)
    }

    // String, ImageView, Transformation, placeholder
    fun loadWithTransformationInt(
        url: String?, imageView: ImageView,
        transformation: MultiTransformation<Bitmap>?, placeholder: Int
    ) {
        loadTransformed(url, imageView, transformation, placeholder = placeholder)
    }

    // String, ImageView, Transformation, placeholder, error, width, height
    fun loadWithTransformationSize(
        url: String?, imageView: ImageView,
        transformation: MultiTransformation<Bitmap>?, placeholder: Int, error: Int,
        width: Int, height: Int
    ) {
        loadTransformed(
            url, imageView, transformation, placeholder = placeholder, error = error,
            overrideWidth = width, overrideHeight = height
        )
    }

    // Context + url preload
    fun preload2(context: Context, url: String?) {
        preloadBitmap(context, url)
    }

    // model + ImageView + thumbnail
    fun loadWithPlaceholder(model: Any?, imageView: ImageView, thumbnailRes: Int) {
        // The model is circle-cropped, with thumbnailRes as the interim image.
        loadCircle(model, imageView, thumbnailRes)
    }

    // model + ImageView + thumbnail + error
    fun loadWithPlaceholderError(
        model: Any?, imageView: ImageView, thumbnailRes: Int,
        errorRes: Int
    ) {
        loadCircle(model, imageView, thumbnailRes, errorRes)
    }

    // (model, ImageView, radius)
    fun loadCustomPlaceholder(model: Any?, imageView: ImageView, radius: Int) {
        // The model is loaded with corners rounded by radius, with the default placeholder and
        // error image.
        loadRoundedCorners(model, imageView, radius)
    }

    // (model, ImageView, radius, placeholder)
    fun loadWithPlaceholderPair(model: Any?, imageView: ImageView, radius: Int, placeholder: Int) {
        loadRoundedCorners(model, imageView, radius, placeholder)
    }

    // (model, ImageView, radius, placeholder, error)
    fun loadWithThreeInts(
        model: Any?, imageView: ImageView, radius: Int, placeholder: Int,
        error: Int
    ) {
        loadRoundedCorners(model, imageView, radius, placeholder, error)
    }

    // Simple 2-arg variant (model + imageView)
    fun loadSimple(model: Any?, imageView: ImageView) {
        // The model is circle-cropped, with default images.
        loadCircle(model, imageView)
    }

    // Simple 2-arg variant for URL string
    fun loadDefault(url: String?, imageView: ImageView) {
        loadImage(url, imageView)
    }

    // Simple 3-arg variant (url + imageView + fitType)
    fun loadWithTypeOnly(url: String?, imageView: ImageView, type: ImageFitType?) {
        loadImage(url, imageView, type)
    }

    /** A URL into a view, under the name other callers use. */
    fun loadUrl(url: String?, imageView: ImageView) {
        loadImage(url, imageView)
    }

    /** loadImage with every parameter given, under the name other callers use. */
    fun loadWithCallback(
        url: String?, imageView: ImageView, type: ImageFitType?, placeholder: Int, error: Int,
        overrideWidth: Int, overrideHeight: Int, loopCount: Int?, visible: Boolean?, callback: AnimationCallback?,
        overrideSize: Boolean?, listener: RequestListener<Drawable>?, context: Context?
    ) {
        loadImage(url, imageView, type, placeholder, error, overrideWidth, overrideHeight, loopCount, visible, callback,
            overrideSize, listener, context)
    }

    /** An animated image (WebP, GIF) that loops, at a size when one is given. */
    fun loadAnimatedImage(
        url: String?, imageView: ImageView, width: Int = Target.SIZE_ORIGINAL, height: Int = Target.SIZE_ORIGINAL,
        listener: RequestListener<Drawable>? = null
    ) {
        loadImage(url, imageView, overrideWidth = width, overrideHeight = height,
            overrideSize = width > 0 && height > 0, listener = listener)
    }

    /** An avatar: cropped to a circle. */
    fun loadAvatar(url: String?, imageView: ImageView) {
        loadCircle(url, imageView)
    }

    /** The image through a blurring transformation. */
    fun loadWithBlur(url: String?, imageView: ImageView, transformation: MultiTransformation<Bitmap>?) {
        loadTransformed(url, imageView, transformation)
    }

    fun loadMultiTransform(
        url: String?, imageView: ImageView, transformation: MultiTransformation<Bitmap>?, placeholder: Int, error: Int
    ) {
        loadTransformed(url, imageView, transformation, placeholder = placeholder, error = error)
    }

    /** A URL or a resource through a transformation. */
    fun loadImageWithTransform(model: Any?, imageView: ImageView, transformation: MultiTransformation<Bitmap>?) {
        // No placeholder or error drawable is set on the request. On failure, the listener still
        // puts the default placeholder into the view.
        if (isContextDestroyed(imageView.context)) {
            return
        }
        val t = withGrayscale(transformation)
        // Required transforms are used, as in loadTransformed, without downsampling, a size
        // override or a disk cache strategy.
        buildRequest(model, imageView.context)
            .transform(t)
            .transform(WebpDrawable::class.java, WebpDrawableTransformation(t))
            .dontAnimate()
            .addListener(configCreateDrawableReqListener(model, imageView))
            .into(imageView)
    }

    /** A URL or a resource with its corners rounded by radius pixels. */
    fun loadRoundCorner(model: Any?, imageView: ImageView, radius: Int) {
        loadRoundedCorners(model, imageView, radius)
    }

    /** A background image with each corner rounded on its own. */
    fun loadRoundedBackground(
        model: Any?, imageView: ImageView, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float,
        overrideWidth: Int, overrideHeight: Int
    ) {
        // The size is overridden only when both sides are positive. For example, 200 and 0 leave
        // the size to Glide.
        loadGranularCorners(model, imageView, topLeft, topRight, bottomLeft, bottomRight,
            overrideWidth = overrideWidth, overrideHeight = overrideHeight, overrideSize = overrideWidth > 0 && overrideHeight > 0)
    }

    /** A background image with rounded corners. */
    fun loadBackground(model: Any?, imageView: ImageView, radius: Int, overrideWidth: Int, overrideHeight: Int) {
        // loadRounded overrides the size only when both sides are positive.
        loadRoundedCorners(model, imageView, radius, overrideWidth = overrideWidth, overrideHeight = overrideHeight)
    }

    // Tags that buildRequest matches by identity to choose asGif, asBitmap, asFile or asDrawable.
    interface AsImageType {
        object Gif : AsImageType

        object Bitmap : AsImageType

        object File : AsImageType

        object Drawable : AsImageType
    }

    companion object {
        /**
         * Created on first use under a lock, so every caller shares one loader.
         */
        val INSTANCE: GlideImageLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlideImageLoader() }

        /** The shared loader, for Kotlin callers. */
        val instance: GlideImageLoader @JvmName("instanceValue") get() = INSTANCE

        /** The companion, for Java callers that reach the loader through it. */
        @JvmField
        val companion: Companion = this

        /**
         * Lets Java callers reach the same shared loader as a static method.
         */
        @JvmStatic
        fun getInstance(): GlideImageLoader = INSTANCE

        /**
         * Built once on first use, from the config string stored in preferences.
         */
        val cloudConfig: GlideConfigInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val cache = PreferenceManagerLite.getGlideCloudConfig()
            try {
                // A null parse result or any exception falls back to a default GlideConfigInfo, so
                // loaders never see a null config.
                JSONUtils.fromJson(GlideConfigInfo::class.java, cache) ?: GlideConfigInfo()
            } catch (e: Exception) {
                e.printStackTrace()
                GlideConfigInfo()
            }
        }
    }
}
