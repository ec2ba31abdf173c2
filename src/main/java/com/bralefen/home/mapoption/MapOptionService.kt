package com.bralefen.home.mapoption

/**
 * Describe:   地图中各种可以切换的 option 统一接口
 */
interface MapOptionService {
    /**
     * Each switchable map option reloads its own state here.
     */
    fun refresh();
}
