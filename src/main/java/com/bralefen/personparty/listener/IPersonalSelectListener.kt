/*
 * A callback that reports either a chosen type, or a chosen key together with its value.
 */
package com.bralefen.personparty.listener

interface IPersonalSelectListener {
    fun onTypeSelected(type: String)
    fun onValueSelected(key: String, value: String)
}
