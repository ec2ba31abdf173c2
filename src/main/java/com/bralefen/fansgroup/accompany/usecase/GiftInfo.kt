/*
 * One gift entry: its icon, its count and its name.
 */
package com.bralefen.fansgroup.accompany.usecase

data class GiftInfo(val icon: String,
                    val count: Int,
                    val name: String)
