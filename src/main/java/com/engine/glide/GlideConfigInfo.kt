package com.engine.glide

/**
 * The image settings of the cloud control (the preference "glide_cloud_config"):
 * {"grayscale": 1} shows every image in grey.
 */
class GlideConfigInfo {
    var grayscale: Int = 0

    val isGrayScaleEnabled: Boolean get() = grayscale == 1
}
