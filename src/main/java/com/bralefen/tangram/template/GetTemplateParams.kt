package com.bralefen.tangram.template

/**
 * @param key 模版key
 * @param url 模版url或者模版文件夹url
 * @param isZip 是否下载为zip
 *
 */
data class GetTemplateParams(val key: String, val url: String, val isZip: Boolean = true)
