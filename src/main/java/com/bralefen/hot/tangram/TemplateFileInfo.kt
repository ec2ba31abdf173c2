package com.bralefen.hot.tangram

/**
 * The response's "tangram_file": version (its md5) keys the local template folder, url is the
 * zip to download.
 */
data class TemplateFileInfo(val version: String, val url: String)
