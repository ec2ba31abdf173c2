package com.bralefen.main.newuserhelper

/**
 *    desc   : Params
 */
data class NewUserUseCaseParams(
        val name: String,
        val tagApi: String,
        var offset: Int = 0,
        val num: Int = 30
)
