/*
 * An extension on Any that treats only empty strings as empty.
 */
package com.bralefen.network

fun Any.isNotEmpty(): Boolean {
    return if (this is String) {
        !this.isEmpty()
    } else {
        // Any non-String value counts as not empty.
        true
    }
}
