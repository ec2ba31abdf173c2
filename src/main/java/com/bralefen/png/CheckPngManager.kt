package com.bralefen.png

import java.io.File

/**
 * Names the config file inside a downloaded effect folder: the effect folders hold their frames
 * beside a config.json, as the app's other effect folders do.
 */
object CheckPngManager {

    const val CONFIG = "config.json"

    /** The config file name to append to [folder] (which ends with a separator). */
    @JvmStatic
    fun getSuffix(folder: String?): String {
        // A folder that names its config in another .json (and has no config.json) is read through that file.
        val dir = folder?.let { File(it) }
        if (dir != null && !File(dir, CONFIG).isFile) {
            dir.listFiles()?.firstOrNull { it.isFile && it.name.endsWith(".json") }?.let { return it.name }
        }
        return CONFIG
    }
}
